/*
 * OkHttp interceptor that rebuilds every outgoing request with session headers read from
 * AccountInfo at call time. It adds the access token when the stored account has one, and the
 * current tenant's code under both tenantCode and tenant-code. It also sets this call's connect
 * and read timeouts to 60 seconds before proceeding.
 */
package com.huawei.nis.android.gridbee.interfaces;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.nis.android.gridbee.entity.AccountInfo;
import com.huawei.nis.android.log.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BGHeaderInterceptor implements Interceptor {

    public Context context;

    public Class<?> service;

    public BGHeaderInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request oldRequsest = chain.request();
        if (service != null) {
            service.getSimpleName();
        }
        // withConnectTimeout returns a new chain, so the reassignment is what makes proceed use
        // the 60-second limits.
        chain = chain.withConnectTimeout(60, TimeUnit.SECONDS).withReadTimeout(60, TimeUnit.SECONDS);
        Log.e("---------->NOT BGUserBehaviorService");
        Request.Builder newRequestBuilder = oldRequsest.newBuilder();
        newRequestBuilder.addHeader("Cookie", "Domain=.corp.example;MaxAge=0");
        if (AccountInfo.getGCAccount(context) != null) {
            String accessToken = AccountInfo.getGCAccount(context).getAccessToken();
            if (!TextUtils.isEmpty(accessToken)) {
                newRequestBuilder.addHeader("gc-authentication", accessToken);
            }
        }
        if (AccountInfo.getCurrentTenant(context) != null) {
            String tenantCode = AccountInfo.getCurrentTenant(context).getCode();
            if (!TextUtils.isEmpty(tenantCode)) {
                newRequestBuilder.addHeader("tenantCode", tenantCode);
                newRequestBuilder.addHeader("tenant-code", tenantCode);
            }
        }
        // addHeader appends, so a Content-Type already on the request is kept alongside this one.
        newRequestBuilder.addHeader("Content-Type", "application/json");
        newRequestBuilder.addHeader("app-code", "");
        Request newRequest = newRequestBuilder.build();
        return chain.proceed(newRequest);
    }

    public void setService(Class<?> service) {
        this.service = service;
    }
}
