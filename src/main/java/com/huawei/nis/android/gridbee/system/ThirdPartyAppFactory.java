/*
 * Static entry points that build a ThirdPartyApp from a target URL and open it, with -1 standing
 * for a launch that expects no result.
 */
package com.huawei.nis.android.gridbee.system;

import android.app.Activity;

import com.huawei.nis.android.gridbee.manager.ActionResult;

/**
 * @声明：跳转第三方原生控件工厂
 */
public class ThirdPartyAppFactory {

    public static final String TAG = "ThirdPartyAppFactory";

    public static ActionResult startActivity(Activity activity, String strTarget) {
        return startActivityForResult(activity, strTarget, -1);
    }

    public static ActionResult startActivityForResult(Activity activity, String strTarget, int requestCode) {
        // A new ThirdPartyApp is made on every call; nothing is kept between launches.
        ThirdPartyApp thirdPartyApp = new ThirdPartyApp(strTarget);
        return thirdPartyApp.open(activity, requestCode);
    }
}
