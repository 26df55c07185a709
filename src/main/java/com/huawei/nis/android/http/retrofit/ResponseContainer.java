/*
 * Generic envelope for server replies: a success flag, a numeric code, a message and a payload of
 * type T. Serializing it also serializes result, so T has to be serializable for that to work.
 */
package com.huawei.nis.android.http.retrofit;

import java.io.Serializable;

/**
 * 响应结果通用封装：{successed, code, msg, result}
 */
public class ResponseContainer<T> implements Serializable {
    public boolean successed;

    public int code;

    public String msg;

    public T result;

    public boolean isSuccessed() {
        return successed;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResult() {
        return result;
    }
}
