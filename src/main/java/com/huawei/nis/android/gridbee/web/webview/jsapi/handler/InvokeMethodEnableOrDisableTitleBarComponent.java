/*
 * Passes the parameter map to the web view proxy so it can update title-bar components; the page
 * gets no callback.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.log.Log;

/**
 * 更新组件的可用状态
 *
 */
public class InvokeMethodEnableOrDisableTitleBarComponent extends InvokeMethodBase {
    public static final String TAG = InvokeMethodEnableOrDisableTitleBarComponent.class.getSimpleName();

    public InvokeMethodEnableOrDisableTitleBarComponent() {
    }

    @Override
    public boolean execute(InvokeParameter parameter, InvokeMethodListener listener) {
        // A cast failure or any error in the proxy is only logged as a warning, and execute still
        // returns false.
        try {
            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) parameter.getParameters();
            listener.getProxy().enableOrDisableTitleBarComponent(linkedTreeMap);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return false;
    }

}
