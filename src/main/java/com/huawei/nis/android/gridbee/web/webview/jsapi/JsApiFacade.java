/*
 * Contract for pluggable JS API handlers: call receives the method name and parsed parameters and
 * reports its outcome through executeCompleted.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

import android.content.Context;

import com.google.gson.internal.LinkedTreeMap;

/**
 * 自定义JSAPI接口
 */
public interface JsApiFacade {
    void call(Context context, String method, LinkedTreeMap<String, Object> param, JsApiFacadeListener listener);

    interface JsApiFacadeListener {
        void executeCompleted(Object result);
    }
}
