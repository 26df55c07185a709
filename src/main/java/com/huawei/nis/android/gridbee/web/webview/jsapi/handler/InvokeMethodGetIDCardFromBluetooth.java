/*
 * Forwards the page's parameter map to the third-party bridge's getIDCard action. When the action
 * completes, the handler replies Success with the result, or IDCardException with an empty string
 * if the result is null.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.jsapi.JsApiFacade;
import com.huawei.nis.android.gridbee.web.webview.jsapi.JsApiThirdParty;

public class InvokeMethodGetIDCardFromBluetooth extends InvokeMethodBase{
    public InvokeMethodGetIDCardFromBluetooth(){

    }

    @Override
    public boolean execute(final InvokeParameter param, final InvokeMethodListener listener) {
        // Parameters that are not a Gson map throw ClassCastException here, before the bridge is
        // called.
        LinkedTreeMap parameter = (LinkedTreeMap)param.getParameters();
        JsApiThirdParty.execute(listener.getContext(), "getIDCard", parameter, new JsApiFacade.JsApiFacadeListener() {
            @Override
            public void executeCompleted(Object result) {
                if (result != null) {
                    CallBackData<Object> callBackData = new CallBackData<>(CallBackCodeManager.Success, result);
                    listener.getCallBackManager().immediateCallBackByName(param.getCallback(), callBackData);
                } else {
                    CallBackData<String> parameterException = new CallBackData<>(CallBackCodeManager.IDCardException, "");
                    listener.getCallBackManager().immediateCallBackByName(param.getCallback(), parameterException);
                }
            }
        });
        // Returns true; the reply is sent from the bridge listener, not from here.
        return true;
    }

}
