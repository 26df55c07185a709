/*
 * Builds Retrofit service proxies from a pluggable RetrofitConfig. A config class name is stored,
 * instantiated by reflection on first use and cached. For each service interface the config then
 * supplies the base URL, the OkHttp client, the converter factories and the call adapter
 * factories. Changing the class name drops the cached instance, so the next call creates the new
 * one. createClientBuilder separately builds an OkHttpClient.Builder with optional timeouts and a
 * trust store made from one certificate in assets.
 */
package com.huawei.nis.android.http;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.nis.android.http.retrofit.DefaultRetrofitConfig;
import com.huawei.nis.android.http.retrofit.RetrofitConfig;
import com.huawei.nis.android.log.Log;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit入口：按配置类（RetrofitConfig）创建Retrofit、服务接口和OkHttpClient.Builder
 */
public class HttpHelper {
    public static final String TAG = "HttpHelper";

    /** 配置类的完整类名，默认DefaultRetrofitConfig */
    public static String configName = DefaultRetrofitConfig.class.getName();

    /**
     * Cached config instance. It is null until loadConfig first succeeds and again after
     * setConfigName switches class. setConfigName and loadConfig read and write it under the class
     * lock.
     */
    public static RetrofitConfig config;

    /**
     * 设置配置类（必须实现RetrofitConfig并有无参构造方法），下次使用时按类名创建
     *
     * @param configClassName 配置类完整类名
     */
    public static synchronized void setConfigName(String configClassName) {
        // An equal name keeps the cached instance; TextUtils.equals also treats two nulls as
        // equal. Only a different name resets it.
        if (!TextUtils.equals(configName, configClassName)) {
            configName = configClassName;
            config = null;
        }
    }

    private static synchronized RetrofitConfig loadConfig()
            throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        if (config == null) {
            // Needs a public no-argument constructor. Any failure propagates before the
            // assignment, so config stays null and the next call tries again.
            config = (RetrofitConfig) Class.forName(configName).newInstance();
        }
        return config;
    }

    /**
     * 获取当前配置，配置类无法创建时使用DefaultRetrofitConfig
     */
    public static RetrofitConfig getConfig() {
        try {
            return loadConfig();
        } catch (Exception e) {
            Log.e(TAG, "创建配置类失败: " + configName, e);
            // The fallback is a new DefaultRetrofitConfig on each call and is not cached. A broken
            // class name is therefore retried and logged every time.
            return new DefaultRetrofitConfig();
        }
    }

    public static <T> T createRetrofit(Context context, Class<T> cls)
            throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        // Unlike getConfig, this path has no fallback: a config class that cannot be created
        // throws to the caller.
        return createRetrofitBuilder(context, cls).build().create(cls);
    }

    public static Retrofit.Builder createRetrofitBuilder(Context context, Class<?> cls)
            throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        RetrofitConfig retrofitConfig = loadConfig();
        // The config receives the service class for both the base URL and the client. This lets it
        // give different interfaces different hosts or clients.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(retrofitConfig.baseUrl(context, cls))
                .client(retrofitConfig.client(context, cls).build());
        // Factories are added in list order, and Retrofit uses the first one that can handle a
        // type, so the order in the list matters. A null list adds nothing.
        List<Converter.Factory> converterFactories = retrofitConfig.converterFactory(context, cls);
        if (converterFactories != null) {
            for (Converter.Factory factory : converterFactories) {
                builder.addConverterFactory(factory);
            }
        }
        List<CallAdapter.Factory> callAdapterFactories = retrofitConfig.callAdapterFactory(context, cls);
        if (callAdapterFactories != null) {
            for (CallAdapter.Factory factory : callAdapterFactories) {
                builder.addCallAdapterFactory(factory);
            }
        }
        return builder;
    }

    /**
     * 创建OkHttpClient.Builder
     *
     * @param context          上下文
     * @param timeout          连接、读、写超时（秒），0为OkHttp默认值
     * @param trustCertificate 是否只信任assets中的证书certFileName
     * @param certFileName     assets中的证书文件名，为空时使用系统证书
     * @return OkHttpClient.Builder
     */
    public static OkHttpClient.Builder createClientBuilder(Context context, int timeout, boolean trustCertificate,
            String certFileName) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Zero or a negative value leaves all three timeouts at OkHttp's defaults. For example, 30
        // sets connect, read and write to 30 seconds each.
        if (timeout > 0) {
            builder.connectTimeout(timeout, TimeUnit.SECONDS)
                    .readTimeout(timeout, TimeUnit.SECONDS)
                    .writeTimeout(timeout, TimeUnit.SECONDS);
        }
        // Custom trust needs the flag, a non-empty file name and a context. Otherwise the builder
        // keeps the platform's default trust.
        if (trustCertificate && !TextUtils.isEmpty(certFileName) && context != null) {
            try (InputStream in = context.getAssets().open(certFileName)) {
                Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(in);
                KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // load(null, null) creates an empty key store, so the certificate from assets is
                // its only entry.
                keyStore.load(null, null);
                keyStore.setCertificateEntry("ca", certificate);
                TrustManagerFactory factory =
                        TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A trust manager factory built from that store accepts only chains that end at
                // this certificate.
                factory.init(keyStore);
                TrustManager[] trustManagers = factory.getTrustManagers();
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, trustManagers, null);
                // OkHttp takes the X509TrustManager together with the socket factory. The default
                // algorithm yields one for an X.509 key store, and the first trust manager is
                // used.
                builder.sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustManagers[0]);
            } catch (Exception e) {
                // A missing asset or an unreadable certificate is only logged. The builder is
                // still returned, carrying the timeouts and the default trust.
                Log.e(TAG, "加载证书失败: " + certFileName, e);
            }
        }
        return builder;
    }

    public static String getMessageError(Context context, int code, String message, Throwable tr) {
        // Goes through getConfig, so a config class that cannot be created falls back to
        // DefaultRetrofitConfig instead of throwing.
        return getConfig().getMessageError(context, code, message, tr);
    }
}
