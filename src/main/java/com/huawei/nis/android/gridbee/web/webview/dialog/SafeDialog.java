/*
 * A Dialog whose show and dismiss log and swallow any Exception the framework raises. show first
 * walks the Context wrappers to find the owning Activity, and does nothing when that Activity is
 * finishing.
 */
package com.huawei.nis.android.gridbee.web.webview.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.NonNull;

import com.huawei.nis.android.log.Log;

/**
 * 所属Activity已结束时不显示、不因窗口已失效而崩溃的Dialog
 */
public class SafeDialog extends Dialog {
    public static final String TAG = "SafeDialog";

    public SafeDialog(@NonNull Context context) {
        super(context);
    }

    public SafeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private boolean isActivityFinishing() {
        Context context = getContext();
        // A dialog context is often a theme wrapper around the Activity, so wrappers are peeled
        // off until an Activity is found or the chain reaches a non-wrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return ((Activity) context).isFinishing();
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        // With no Activity in the chain, such as an application context, the dialog is treated as
        // showable and any failure is caught in show.
        return false;
    }

    @Override
    public void show() {
        if (isActivityFinishing()) {
            return;
        }
        // Covers errors such as BadTokenException when the window token has already gone.
        try {
            super.show();
        } catch (Exception e) {
            Log.e(TAG, "show dialog failed: " + e.getMessage());
        }
    }

    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            Log.e(TAG, "dismiss dialog failed: " + e.getMessage());
        }
    }
}
