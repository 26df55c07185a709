/*
 * Handles the close JS call by finishing the Activity behind the listener's context, which must be
 * an Activity or the cast throws ClassCastException; it returns false and sends no callback.
 */
package com.huawei.nis.android.gridbee.web.webview.activity.jsapi.handler;

import android.app.Activity;

import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.jsapi.handler.InvokeMethodBase;
import com.huawei.nis.android.gridbee.web.webview.jsapi.handler.InvokeMethodListener;

/**
 * <功能描述>JSApi接口，关闭当前Activity
 *
 */
public class InvokeMethodClose extends InvokeMethodBase {
    @Override
    public boolean execute(InvokeParameter parameter, InvokeMethodListener listener) {
        ((Activity)listener.getContext()).finish();
        return false;
    }
}
