package com.huawei.nis.android.gridbee.interfaces;

import io.reactivex.rxjava3.core.Observable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 登录服务。结果为未指定类型的JSON对象，由LoginHandler转换为GCAccount
 */
public interface GCLoginService {
    /**
     * 单点登录，body：{"token", "tokenType"}
     */
    @POST("ado/auth/api/v1/sso/login")
    Observable<Object> loginBySSO(@Body Map<String, Object> params);

    /**
     * 用refreshToken重新登录，body：{"refreshToken"}
     */
    @POST("ado/auth/api/v1/token/refresh")
    Observable<Object> autoLogin(@Body Map<String, Object> params);
}
