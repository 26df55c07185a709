/*
 * Supplies the default RetrofitConfig: a lenient Gson converter, no call adapter factories, error
 * messages passed through unchanged, a client builder from HttpHelper and an empty base URL. The
 * result is the same whatever the context or service class.
 */
package com.huawei.nis.android.http.retrofit;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.huawei.nis.android.http.HttpHelper;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

public class DefaultRetrofitConfig implements RetrofitConfig {

    @Override
    public List<Converter.Factory> converterFactory(Context context, Class<?> cls) {
        // Lenient Gson accepts JSON that strict parsing rejects, such as unquoted names or
        // single-quoted strings.
        List<Converter.Factory> factories = new ArrayList<>();
        //初始化GSON
        factories.add(GsonConverterFactory.create(new GsonBuilder().setLenient().create()));
        return factories;
    }

    @Override
    public List<CallAdapter.Factory> callAdapterFactory(Context context, Class<?> cls) {
        // Returns null, not an empty list.
        return null;
    }

    @Override
    public String getMessageError(Context context, int code, String message, Throwable tr) {
        return message;
    }

    @Override
    public OkHttpClient.Builder client(Context context, Class<?> cls) {
        return HttpHelper.createClientBuilder(context, 0, false, "");
    }

    /**
     * 返回baseUrl
     *
     * @return baseUrl
     */
    @Override
    public String baseUrl(Context context, Class<?> cls) {
        return "";
    }
}
