/*
 * Builds the web-page intent through PageManager and starts it, asking for a result only when
 * requestCode is 0 or more.
 */
package com.huawei.nis.android.gridbee.system;

import android.app.Activity;
import android.content.Intent;

import com.huawei.nis.android.gridbee.manager.ActionResult;
import com.huawei.nis.android.gridbee.manager.PageManager;

/**
 * @声明：打开web页面
 */
public class WebPageFactory {

    public static ActionResult startActivityForResult(Activity activity, String strTarget, int requestCode) {
        Intent intent = PageManager.getIntentOfWebActivity(activity, strTarget, false, "");
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
        // Success is reported whenever the start call returns; an exception from starting the
        // activity is not caught and reaches the caller.
        ActionResult actionResult = new ActionResult();
        actionResult.setSuccessed(true);
        return actionResult;
    }
}
