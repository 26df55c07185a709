/*
 * Forwards the page's map for a title-bar component's corner mark to the proxy's
 * setTitleBarComponentCornerMark. Exceptions, including a parameters object that is not a
 * LinkedTreeMap, are logged and swallowed, and the page receives no callback.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.log.Log;

public class InvokeMethodSetTitleBarComponentCornerMark extends InvokeMethodBase {

    public static final String TAG = InvokeMethodSetTitleBarComponentCornerMark.class.getSimpleName();

    @Override
    public boolean execute(InvokeParameter parameter, InvokeMethodListener listener) {

        try {
            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) parameter.getParameters();
            listener.getProxy().setTitleBarComponentCornerMark(linkedTreeMap);
        } catch (Exception e) {
            Log.w(TAG, e.getMessage());
        }

        return false;
    }
}
