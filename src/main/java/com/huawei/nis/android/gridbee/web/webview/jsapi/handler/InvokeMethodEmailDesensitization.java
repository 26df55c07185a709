/*
 * Masks an e-mail address taken from the parameters' string form with DesensitizeUtils.dEmail,
 * then sends the result back at once with a Success code and returns false.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import com.huawei.nis.android.gridbee.utils.DesensitizeUtils;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;

/**
 * 邮箱脱敏
 *
 */
public class InvokeMethodEmailDesensitization extends InvokeMethodBase {
    public InvokeMethodEmailDesensitization() {
    }

    @Override
    public boolean execute(InvokeParameter parameter, InvokeMethodListener listener) {
        // A null parameters object throws here, before any reply is sent.
        String email=parameter.getParameters().toString();
        String data = DesensitizeUtils.dEmail(true,email);
        CallBackData<String> result = new CallBackData<>(CallBackCodeManager.Success, data);
        listener.getCallBackManager().immediateCallBackByName(parameter.getCallback(), result);
        return false;
    }
}
