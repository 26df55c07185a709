/*
 * Gives a handler what it needs from its host: the Android context, the web view proxy, the JS
 * callback manager and a close call that takes a string.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.content.Context;

import com.huawei.nis.android.gridbee.web.webview.AdoWebViewProxy;
import com.huawei.nis.android.gridbee.web.webview.jsapi.JsApiCallBackManager;

public interface InvokeMethodListener {
    void close(String parmater);

    AdoWebViewProxy getProxy();

    /**
     * android上下文
     */
    Context getContext();

    /**
     * 获取JS回调管理类对象
     */
    JsApiCallBackManager getCallBackManager();
}
