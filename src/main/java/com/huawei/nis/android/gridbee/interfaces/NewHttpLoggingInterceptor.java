package com.huawei.nis.android.gridbee.interfaces;

import com.huawei.nis.android.log.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 记录请求方法、地址、响应码和耗时（不记录请求头和内容）
 */
public class NewHttpLoggingInterceptor implements Interceptor {
    public String tag;

    public NewHttpLoggingInterceptor(String tag) {
        this.tag = tag;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Log.d(tag, "--> " + request.method() + " " + request.url());
        long startTime = System.currentTimeMillis();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            Log.e(tag, "<-- HTTP FAILED: " + request.url() + " " + e.getMessage());
            throw e;
        }
        long time = System.currentTimeMillis() - startTime;
        Log.d(tag, "<-- " + response.code() + " " + response.message() + " " + request.url() + " (" + time + "ms)");
        return response;
    }
}
