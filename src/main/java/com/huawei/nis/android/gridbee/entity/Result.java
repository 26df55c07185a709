package com.huawei.nis.android.gridbee.entity;

import java.io.Serializable;

/**
 * 接口返回结果：{"success", "code", "message", "data"}
 */
public class Result<T> implements Serializable {
    public boolean success;

    public int code;

    public String message;

    public T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
