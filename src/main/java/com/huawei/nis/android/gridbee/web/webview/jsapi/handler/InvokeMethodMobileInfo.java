/*
 * Turns the parameters' string form into a reply string through a JsParameterManager built on the
 * listener's context, then sends it at once with a Success code.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.jsapi.JsParameterManager;

public class InvokeMethodMobileInfo extends InvokeMethodBase {
    public InvokeMethodMobileInfo() {
    }

    @Override
    public boolean execute(InvokeParameter parameter, InvokeMethodListener listener) {
        JsParameterManager parameterManager =new JsParameterManager(listener.getContext());
        String data =parameterManager.parametersToString(parameter.getParameters().toString());
        CallBackData<String> address = new CallBackData<>(CallBackCodeManager.Success, data);
        listener.getCallBackManager().immediateCallBackByName(parameter.getCallback(), address);
        // Returns true after the reply has already been sent from this call.
        return true;
    }
}
