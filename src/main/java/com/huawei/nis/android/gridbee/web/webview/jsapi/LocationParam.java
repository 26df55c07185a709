/*
 * Holds the options of a location request parsed from JSON with Gson.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

import com.google.gson.annotations.SerializedName;

public class LocationParam {
    /**
     * Accepts either duration or timeout as the JSON key; fields without an annotation, such as
     * key, methodName and callResult, use their own names as keys.
     */
    @SerializedName(value = "duration", alternate = {"timeout"})
    public long timeOut;
    @SerializedName("loop")
    public boolean loop;
    public String key;
    public String methodName;
    public boolean callResult;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public boolean isLoop() {
        return loop;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public long getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(long timeOut) {
        this.timeOut = timeOut;
    }

    public boolean isCallResult() {
        return callResult;
    }

    public void setCallResult(boolean callResult) {
        this.callResult = callResult;
    }
}
