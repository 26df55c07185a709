/*
 * Handles the setTitleBarText JS call by passing the call's parameters, as a string, to the
 * proxy's setTitleBarText; a null parameter is ignored, no callback is sent, and it returns false.
 */
package com.huawei.nis.android.gridbee.web.webview.activity.jsapi.handler;

import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.jsapi.handler.InvokeMethodBase;
import com.huawei.nis.android.gridbee.web.webview.jsapi.handler.InvokeMethodListener;

/**
 * <功能描述>JSApi接口，设置TitlebarText
 *
 */
public class InvokeMethodSetTitleBarText extends InvokeMethodBase {

    @Override
    public boolean execute(InvokeParameter parameter, InvokeMethodListener listener) {
        if (parameter.getParameters() != null) {
            listener.getProxy().setTitleBarText(parameter.getParameters().toString());
        }
        return false;
    }
}
