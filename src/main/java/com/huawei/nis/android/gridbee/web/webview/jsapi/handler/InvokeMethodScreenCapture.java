/*
 * Captures the current screen through BlurUtils.getScreenAllBitmap and returns its string result
 * to the page straight away with Success. The listener's context must be an Activity, or the cast
 * throws ClassCastException.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.app.Activity;

import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.util.BlurUtils;

public class InvokeMethodScreenCapture extends InvokeMethodBase {
    @Override
    public boolean execute(InvokeParameter param, InvokeMethodListener listener) {
        String data = BlurUtils.getScreenAllBitmap((Activity) listener.getContext());
        listener.getCallBackManager().immediateCallBackByName(param.getCallback(), new CallBackData<>(CallBackCodeManager.Success, data));
        return false;
    }
}
