/*
 * Supplies the per-service Retrofit settings defined by RetrofitConfig. These are a base URL from
 * a string resource, an OkHttp client with a header interceptor first and a logging interceptor
 * last, a lenient Gson converter and an RxJava 3 call adapter. Every client built registers its
 * BGHeaderInterceptor in a shared static list, and each baseUrl call points every registered
 * interceptor at the service being configured. getMessageError turns failure codes into
 * user-facing text.
 */
package com.huawei.nis.android.gridbee.interfaces;

import android.content.Context;

import com.google.gson.GsonBuilder;
import com.huawei.nis.android.core.utils.NetworkUtils;
import com.huawei.nis.android.gridbee.R;
import com.huawei.nis.android.gridbee.web.webview.util.HttpErrorManager;
import com.huawei.nis.android.http.HttpHelper;
import com.huawei.nis.android.http.retrofit.RetrofitConfig;
import com.huawei.nis.android.log.Log;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BGRetrofitConfig implements RetrofitConfig {

    public static final String TAG = "BGRetrofitConfig";

    /**
     * Shared by all instances: client adds one entry per call and nothing in this class removes
     * entries.
     */
    public static ArrayList<BGHeaderInterceptor> bgHeaderInterceptors = new ArrayList<>();

    public static ArrayList<String> acServiceList = new ArrayList<String>();

    public static final String TRUST_CERTIFICATE = "trustCertificate";

    public static final String CERT_HOST_NAME = "certHostName";

    public static final String CERT_FILE_NAME = "certFileName";

    public Context context;

    static {
        acServiceList.add("GCLoginService");
        acServiceList.add("GCRefreshTokenService");
        acServiceList.add("GCTenantService");
        acServiceList.add("GCSMSService");
        acServiceList.add("IArchitectureService");
        acServiceList.add("GCChatService");
        acServiceList.add("ForgetPasswordService");
        acServiceList.add("GCMeUserInfoService");
        acServiceList.add("OrganizationInvitationService");
        acServiceList.add("RegisterService");
        acServiceList.add("GCSettingService");
    }

    private void setInterceptorService(Class<?> service) {
        Log.e(TAG, "setInterceptorService=" + service.getSimpleName());
        // Null entries are skipped. Every interceptor, whichever client owns it, gets the same
        // latest service.
        for (BGHeaderInterceptor interceptor : bgHeaderInterceptors) {
            if (interceptor != null) {
                interceptor.setService(service);
            }
        }
    }

    @Override
    public String baseUrl(Context context, Class<?> service) {
        setInterceptorService(service);
        return context.getString(R.string.server_url);
    }

    @Override
    public OkHttpClient.Builder client(Context context, Class<?> service) {
        int timeout = 60;
        OkHttpClient.Builder builder =
                HttpHelper.createClientBuilder(context, timeout, true, null);
        String serverClassName = service.getSimpleName(); // 获取当前的Server Class名称
        Log.e(TAG, "serverClassName=" + serverClassName);
        BGHeaderInterceptor headInterceptor = new BGHeaderInterceptor(context);
        headInterceptor.setService(service);
        bgHeaderInterceptors.add(headInterceptor);
        OkHttpClient.Builder okHttpClientBuilder = builder;
        // Index 0 makes the header interceptor run before any application interceptor already on
        // the builder and before the logging interceptor added next, so the log shows the added
        // headers.
        okHttpClientBuilder.interceptors().add(0, headInterceptor);

        builder.addInterceptor(new NewHttpLoggingInterceptor("HTTP"));

        return okHttpClientBuilder;
    }

    @Override
    public List<Converter.Factory> converterFactory(Context context, Class<?> service) {
        List<Converter.Factory> converterFactories = new ArrayList<>();
            // setLenient lets Gson accept loosely formed JSON instead of failing the response.
            converterFactories
                    .add(GsonConverterFactory.create(new GsonBuilder()
                            .registerTypeAdapterFactory(new EnumTypeAdapterFactory())
                            .setLenient()
                            .create()));
        return converterFactories;
    }

    @Override
    public List<CallAdapter.Factory> callAdapterFactory(Context context, Class<?> service) {
        List<CallAdapter.Factory> callAdapterFactories = new ArrayList<>();
        callAdapterFactories.add(RxJava3CallAdapterFactory.create());
        return callAdapterFactories;
    }

    @Override
    public String getMessageError(Context context, int code, String msg, Throwable t) {
        Log.e(TAG, "code=" + code);
        Log.e(TAG, "msg=" + msg);
        Log.e(TAG, "throwable=" + t);

        // Checks run in order: no network wins over any code, a 401 gives an empty message, -1000
        // is resolved from the throwable by HttpErrorManager, and anything else returns msg
        // unchanged. With a null context the first two checks are skipped, so a 401 then returns
        // msg.
        if (context != null && !NetworkUtils.isAvailable(context)) {
            return context.getResources().getString(R.string.base_network_unavailable);
        } else if (context != null && code == 401) {
            return "";
        } else if (code == -1000) {
            return HttpErrorManager.getHttpErrorMessage(context, t);
        } else {
            return msg;
        }
    }
}
