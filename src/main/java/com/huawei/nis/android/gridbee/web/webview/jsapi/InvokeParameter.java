/*
 * Gson target for the JSON string passed to JsApi.invoke. appId is checked first, methodName
 * selects the handler from InvokeMethodFactory, and callback names the JS function that receives
 * the result. Because invoke parses with the raw type, parameters holds whatever Gson builds for
 * untyped JSON.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

import java.io.Serializable;

/**
 * invoke调用参数的实体类
 * 
 * @param <T> 参数类型
 *
 * @see JsApi#invoke(String)
 */
public class InvokeParameter<T> implements Serializable {
    // 应用标识
    public String appId;

    // 方法名
    public String methodName;

    // 结果回调
    public String callback;

    // 参数
    public T parameters;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public T getParameters() {
        return parameters;
    }

    public void setParameters(T parameters) {
        this.parameters = parameters;
    }
}
