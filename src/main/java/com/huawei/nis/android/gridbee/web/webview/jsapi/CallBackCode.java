/*
 * Pairs an int result code with its message; CallBackData copies both into the JSON returned to
 * JavaScript.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

/**
 * JS回调的结果码和说明
 *
 * @see CallBackCodeManager
 */
public class CallBackCode {
    public int code;

    public String msg;

    public CallBackCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
