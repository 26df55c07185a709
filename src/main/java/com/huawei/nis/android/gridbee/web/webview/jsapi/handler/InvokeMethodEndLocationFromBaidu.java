/*
 * Asks the third-party bridge to run its endLocationFromBd action with an empty parameter map.
 * When that action completes, whatever result it gives is forwarded to the page's callback under a
 * Success code.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.jsapi.JsApiFacade;
import com.huawei.nis.android.gridbee.web.webview.jsapi.JsApiThirdParty;

public class InvokeMethodEndLocationFromBaidu extends InvokeMethodBase {
    public static final String TAG = InvokeMethodEndLocationFromBaidu.class.getSimpleName();

    public InvokeMethodEndLocationFromBaidu() {

    }

    @Override
    public boolean execute(final InvokeParameter param, final InvokeMethodListener listener) {
        // The page's own parameters are not passed on; this map is always empty.
        LinkedTreeMap<String, Object> parameter = new LinkedTreeMap<>();
        JsApiThirdParty.execute(listener.getContext(), "endLocationFromBd", parameter, new JsApiFacade.JsApiFacadeListener() {
            @Override
            public void executeCompleted(Object result) {
                // The result is not checked, so a null result is also reported as Success.
                CallBackData<Object> callBackData = new CallBackData<>(CallBackCodeManager.Success, result);
                listener.getCallBackManager().immediateCallBackByName(param.getCallback(), callBackData);
            }
        });
        return false;
    }
}
