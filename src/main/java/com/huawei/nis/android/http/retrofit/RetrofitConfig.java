package com.huawei.nis.android.http.retrofit;

import android.content.Context;

import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;

/**
 * 配置基类，用于初始化配置，如HttpClient、GSON等
 */
public interface RetrofitConfig {

    /**
     * 转换器工厂，如GSON
     *
     * @return Converter
     */
    List<Converter.Factory> converterFactory(Context context, Class<?> cls);

    /**
     * @return CallAdapter
     */
    List<CallAdapter.Factory> callAdapterFactory(Context context, Class<?> cls);

    /**
     * 网络错误提示
     *
     * @param context 上下文
     * @param code    错误码
     * @param message 错误信息
     * @return 错误信息
     */
    String getMessageError(Context context, int code, String message, Throwable tr);

    /**
     * 创建HttpClient.Builder
     *
     * @return OkHttpClient
     */
    OkHttpClient.Builder client(Context context, Class<?> cls);

    /**
     * 返回baseUrl
     *
     * @return baseUrl
     */
    String baseUrl(Context context, Class<?> cls);
}
