/*
 * Record of one pending JS callback. It holds the native method that registered it, the JS
 * function name to call, a type tag such as GPS, GALLERY, NONE or PHONE_STATUS, and a loop flag.
 * AndroidApi sets the loop flag for repeating sources such as call-state events and looping
 * location requests. args holds an optional payload and starts null. callbackType also stays null
 * when the two-argument constructor is used.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

/**
 * JsApi 回调封装对象
 *
 * @see JsApi#invoke(String)
 */
public class JsApiCallBack {
    // 调用方法名
    public String methodName;

    // 回调方法名
    public String callbackName;

    // CallBack类型
    public String callbackType = null;

    // 是否循环发送
    public boolean loop = false;

    // 参数
    public Object args;

    public JsApiCallBack(String methodName, String callbackName) {
        this.methodName = methodName;
        this.callbackName = callbackName;
    }

    public JsApiCallBack(String methodName, String callbackName, String callbackType) {
        this.methodName = methodName;
        this.callbackName = callbackName;
        this.callbackType = callbackType;
    }

    public JsApiCallBack(String methodName, String callbackName, String callbackType, boolean loop) {
        this.methodName = methodName;
        this.callbackName = callbackName;
        this.callbackType = callbackType;
        this.loop = loop;
    }

    public Object getArgs() {
        return args;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public String getCallbackType() {
        return callbackType;
    }

    public String getMethodName() {
        return methodName;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setArgs(Object args) {
        this.args = args;
    }

    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }

    public void setCallbackType(String callbackType) {
        this.callbackType = callbackType;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }
}
