/*
 * Returns account data from the page to the Activity that started this screen. A non-null
 * parameters map goes into a result Intent under "accountJson", and the hosting Activity finishes
 * with RESULT_OK without sending a page callback. A null map instead answers the page callback
 * with ServiceException and an empty message.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;

/**
 * 设置刷新Token
 *
 */
public class InvokeMethodSetRefreshToken extends InvokeMethodBase {

    @Override
    public boolean execute(InvokeParameter invokeParameter, InvokeMethodListener invokeMethodListener) {
        LinkedTreeMap map = (LinkedTreeMap) invokeParameter.getParameters();

        if (map != null) {
            // The listener's context must be an Activity, or this cast fails.
            Activity activity = (Activity) invokeMethodListener.getContext();
            Intent intent = new Intent();
            intent.putExtra("accountJson", map);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            invokeMethodListener.getCallBackManager().immediateCallBackByName(invokeParameter.getCallback(),
                    new CallBackData(CallBackCodeManager.ServiceException, ""));
        }
        return false;
    }
}
