/*
 * Wraps a result code, a message and a payload for a JavaScript callback. One constructor takes
 * the code and message from a CallBackCode, and toString serializes the whole object with Gson.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

import com.google.gson.Gson;

/**
 * JS回调参数，toString()为JSON：{"code":..,"msg":..,"data":..}（值为null的字段不输出）
 */
public class CallBackData<T> {
    public int code;

    public String msg;

    public T data;

    public CallBackData(CallBackCode callBackCode, T data) {
        this(callBackCode.getCode(), callBackCode.getMsg(), data);
    }

    public CallBackData(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // A default Gson is created on each call, and it leaves out null fields while the int code
        // always appears: code 0 with null msg and data gives {"code":0}.
        return new Gson().toJson(this);
    }
}
