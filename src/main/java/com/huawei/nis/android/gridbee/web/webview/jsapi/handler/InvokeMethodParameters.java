/*
 * Answers the page at once with Success and whatever JsParameterManager, built from the listener's
 * context, returns for the parameters' text; nothing here runs asynchronously.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.jsapi.JsParameterManager;

public class InvokeMethodParameters extends InvokeMethodBase {

    /**
     * 获取、处理标准参数
     */
    @Override
    public boolean execute(InvokeParameter param, InvokeMethodListener listener) {

        JsParameterManager parameterManager = new JsParameterManager(listener.getContext());


        // Parameters are passed as text, so a parsed object arrives in its toString form.
        listener.getCallBackManager().immediateCallBackByName(param.getCallback(), new CallBackData<>(CallBackCodeManager.Success, parameterManager.getParameters(param.getParameters().toString())));

        return false;

    }
}
