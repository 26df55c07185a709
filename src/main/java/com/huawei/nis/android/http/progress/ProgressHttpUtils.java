/*
 * Attaches byte-level progress reporting to OkHttp traffic. For downloads it adds a network
 * interceptor that swaps each response body for a ProgressResponseBody. For uploads it wraps a
 * RequestBody in a ProgressRequestBody. Progress is counted only as the wrapped bodies are
 * actually read or written.
 */
package com.huawei.nis.android.http.progress;

import com.huawei.nis.android.log.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 下载、上传进度工具类
 */
public class ProgressHttpUtils {

    /**
     * 包装OkHttpClient，用于下载文件的回调
     *
     * @param progressListener 进度回调接口
     * @return 包装完成的OkHttpClient
     */
    public static OkHttpClient.Builder createHttpClient(final ProgressResponseListener progressListener) {
        // Starts from a fresh builder with default settings, so the returned builder carries only
        // the progress interceptor until the caller adds more.
        return createHttpClient(new OkHttpClient.Builder(), progressListener);
    }

    /**
     * 包装OkHttpClient，用于下载文件的回调
     *
     * @param builder          待包装的OkHttpClient.Builder
     * @param progressListener 进度回调接口
     * @return 包装完成的OkHttpClient
     */
    public static OkHttpClient.Builder createHttpClient(OkHttpClient.Builder builder,
            final ProgressResponseListener progressListener) {
        // A network interceptor runs for each network request, including redirects. The one
        // listener receives progress from every response this client fetches, with nothing in the
        // callback to tell them apart.
        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                try {
                    Request request = chain.request();
                    Response originalResponse = chain.proceed(request);
                    //包装响应体并返回
                    return originalResponse.newBuilder()
                            .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                            .build();
                } catch (Exception e) {
                    Log.e("ProgressHttpUtils", "包装响应体失败：" + e.toString());
                    // Rethrown after logging, so the call still fails. Java's precise rethrow lets
                    // this compile because the try block can only throw IOException or unchecked
                    // exceptions.
                    throw e;
                }
            }
        });
        // The same builder is returned after being modified in place, so passing an existing
        // builder changes that builder too.
        return builder;
    }

    /**
     * 包装RequestBody，用于上传时的进度回调
     *
     * @param requestBody     原始的RequestBody
     * @param progressRequest 进度回调接口
     * @return 包装完成的ProgressRequestBody
     */
    public static ProgressRequestBody createRequestBody(RequestBody requestBody,
            ProgressRequestListener progressRequest) {
        return new ProgressRequestBody(requestBody, progressRequest);
    }
}
