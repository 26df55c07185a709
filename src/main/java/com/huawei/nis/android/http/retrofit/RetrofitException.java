/*
 * Checked exception that carries a numeric error code next to its message. The Response
 * constructor takes the HTTP status code and reason phrase of a Retrofit response.
 */
package com.huawei.nis.android.http.retrofit;

import retrofit2.Response;

/**
 * 请求失败异常，带错误码
 */
public class RetrofitException extends Exception {
    public int code;

    public RetrofitException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public RetrofitException(Response<?> response) {
        this(response.code(), response.message());
    }

    public int getCode() {
        return code;
    }
}
