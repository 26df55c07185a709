package com.huawei.nis.android.gridbee.fileserver;

/**
 * 文件服务的响应：{"code", "msg", "data"}，code为1表示成功（见FileResultCode）
 */
public class FileResultResponse<T> {
    public int code;

    public String msg;

    public T data;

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
        return "FileResultResponse{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
