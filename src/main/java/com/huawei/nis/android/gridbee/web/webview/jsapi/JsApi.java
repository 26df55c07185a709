/*
 * Base of the JavaScript bridge. invoke parses a JSON InvokeParameter, validAppId gates it, and
 * executeMethod asks InvokeMethodFactory for a handler by method name. Handlers that ask to stay
 * alive are kept in invokeMethodMap, keyed by method name. They receive later activity results,
 * permission results and location updates until close removes them. Dispatch failures reach JS
 * through immediateCallBackByName with AppIdError or NoMethod.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.ArrayMap;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.GsonBuilder;
import com.huawei.nis.android.gridbee.web.webview.AdoWebViewProxy;
import com.huawei.nis.android.gridbee.web.webview.jsapi.handler.InvokeMethod;
import com.huawei.nis.android.gridbee.web.webview.jsapi.handler.InvokeMethodFactory;
import com.huawei.nis.android.gridbee.web.webview.jsapi.handler.InvokeMethodListener;

public abstract class JsApi implements InvokeMethodListener {
    public static final String TAG = "JsApi";

    public static final String ADO_JSAPI_TYPE = "ADO";

    public static final String ANDROID_JSAPI_TYPE = "ANDROID";

    public static final String KEY_JSAPI_TYPE = "JSAPI_TYPE";

    public static final String KEY_CALLBACK_MAP = "CALLBACK_MAP";

    public Context context;

    public JsParameterManager parameterManager;

    /**
     * Guarded by synchronizing on the map itself, because bridge calls and activity callbacks can
     * arrive on different threads.
     */
    public ArrayMap<String, InvokeMethod> invokeMethodMap = new ArrayMap<>();

    public JsApiCallBackManager callBackManager;

    public AdoWebViewProxy proxy;

    /**
     * 验证AppId
     * 
     * @param appId 客户端身份
     * @return true为有效，false为无效
     */
    public abstract boolean validAppId(@NonNull String appId);

    /**
     * Constructor
     * 
     * @param context context of webview
     * @param proxy AdoWebViewProxy
     */
    public JsApi(Context context, AdoWebViewProxy proxy) {
        this.context = context;
        this.proxy = proxy;
        this.parameterManager = new JsParameterManager(getContext());

        // 有可能之前已经创建了
        if (proxy.getJsApiCallBackkManager() != null) {
            // proxy must be non-null in this constructor, because it is dereferenced without a
            // check. An existing manager on the proxy is reused so pending callbacks are shared.
            callBackManager = proxy.getJsApiCallBackkManager();
        } else {
            callBackManager = new JsApiCallBackManager(proxy);
        }
    }

    /**
     * <b>[必须使用@JavascriptInterface]</b>外部调用方法，交给invokeJsApiMethod(InvokeParameter inParam)处理
     *
     * @param param
     *            InvokeParameter的json串
     */
    @JavascriptInterface
    public void invoke(String param) {
        try {
            GsonBuilder builder = new GsonBuilder();
            // 解析null值
            InvokeParameter inParam = builder.serializeNulls().create().fromJson(param, InvokeParameter.class);
            // Gson returns null for empty input, in which case nothing is dispatched and no
            // callback fires. Malformed JSON is caught and only logged.
            if (null != inParam) {
                invokeJsApiMethod(inParam);
            }
        } catch (Exception e) {
            Log.e(TAG, "invoke的json出错:" + e.getMessage());
        }
    }

    /**
     * 外部调用方法
     * 
     * @param inParam 参数
     */
    private void invokeJsApiMethod(@NonNull InvokeParameter inParam) {
        CallBackCode callBack;
        // The appId check runs before method lookup. An unknown method with a bad appId therefore
        // reports AppIdError rather than NoMethod.
        if (!validAppId(inParam.getAppId())) {
            // appId验证失败
            callBack = CallBackCodeManager.AppIdError;
            callBackManager.immediateCallBackByName(inParam.getCallback(), new CallBackData(callBack, null));
        } else {
            // true only means a handler exists for the name. Whatever the handler does afterwards
            // is left to it to report.
            if (executeMethod(inParam)) {
                return;
            }

            // 没有此方法
            callBack = CallBackCodeManager.NoMethod;
            callBackManager.immediateCallBackByName(inParam.getCallback(), new CallBackData(callBack, null));
        }
    }

    public boolean executeMethod(@NonNull InvokeParameter inParam) {
        // A fresh handler is created on every call. If execute returns true, the handler is stored
        // under the method name and replaces any earlier handler with that name. If it returns
        // false, the handler is not kept. Either way this method returns true once a handler
        // exists.
        InvokeMethod invokeMethod = InvokeMethodFactory.create(inParam.getMethodName());
        if (invokeMethod != null) {
            if (invokeMethod.execute(inParam, this)) {
                // 需保存对象的方法
                synchronized (invokeMethodMap) {
                    invokeMethodMap.put(inParam.getMethodName(), invokeMethod);
                }
            }
        } else {
            return false;
        }
        return true;
    }

    public JsParameterManager getParameterManager() {
        // Recreated lazily from the context if the field was cleared.
        if (null == this.parameterManager) {
            this.parameterManager = new JsParameterManager(context);
        }
        return this.parameterManager;
    }

    public boolean onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Iterates over a snapshot so a handler can call close during dispatch without disturbing
        // the loop. Always returns false, so the caller cannot tell whether any handler used the
        // result.
        for (InvokeMethod invokeMethod : snapshotMethods()) {
            invokeMethod.onActivityResult(requestCode, resultCode, data);
        }
        return false;
    }

    public void onAccessPermissionsFinished(int requestCode, boolean result) {
        for (InvokeMethod invokeMethod : snapshotMethods()) {
            invokeMethod.onAccessPermissionsFinished(requestCode, result);
        }
    }

    public void onLocationResult(int result, Location previous, Location current) {
        for (InvokeMethod invokeMethod : snapshotMethods()) {
            invokeMethod.onLocationResult(result, previous, current);
        }
    }

    @Override
    public JsApiCallBackManager getCallBackManager() {
        return callBackManager;
    }

    @Override
    public Context getContext() {
        return this.context;
    }

    @Override
    public AdoWebViewProxy getProxy() {
        return this.proxy;
    }

    @Override
    public void close(String methodName) {
        // Called when a handler no longer needs events. Removing a name that is absent does
        // nothing.
        synchronized (invokeMethodMap) {
            invokeMethodMap.remove(methodName);
        }
    }

    private InvokeMethod[] snapshotMethods() {
        // Copies the values under the lock. An empty map gives an empty array, so dispatch then
        // does nothing.
        synchronized (invokeMethodMap) {
            return invokeMethodMap.values().toArray(new InvokeMethod[0]);
        }
    }
}
