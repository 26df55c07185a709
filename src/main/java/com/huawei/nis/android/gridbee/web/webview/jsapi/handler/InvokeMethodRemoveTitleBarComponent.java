/*
 * Forwards the page's parameter map to the proxy's removeTitleBarComponent. Any failure, including
 * parameters that are not a parsed map, is only logged at warning level, and the page gets no
 * callback.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.log.Log;

public class InvokeMethodRemoveTitleBarComponent extends InvokeMethodBase {
    public static final String TAG = "InvokeMethodRemoveTitleBarComponent";

    @Override
    public boolean execute(InvokeParameter param, InvokeMethodListener listener) {

        try {
            LinkedTreeMap parameter = (LinkedTreeMap) param.getParameters();

            listener.getProxy().removeTitleBarComponent(parameter);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }
        return false;
    }
}
