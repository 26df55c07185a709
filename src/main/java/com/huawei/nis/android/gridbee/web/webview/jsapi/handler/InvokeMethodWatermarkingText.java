/*
 * Answers the page with the text stored under the "baseinfo.watermarkingText" key of a
 * JsParameterManager built on the listener's context. The call's own parameters are ignored, and
 * the result is sent at once with a Success code, whatever value the lookup returns.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.jsapi.JsParameterManager;

/**
 * 获取水印
 *
 */

public class InvokeMethodWatermarkingText extends InvokeMethodBase {
    @Override
    public boolean execute(InvokeParameter parameter, InvokeMethodListener listener) {

        JsParameterManager jsParameterManager = new JsParameterManager(listener.getContext());
        String jsParameter = jsParameterManager.getParameter("baseinfo.watermarkingText");

        listener.getCallBackManager().immediateCallBackByName(parameter.getCallback(),
                new CallBackData<String>(CallBackCodeManager.Success, jsParameter));
        return false;
    }
}
