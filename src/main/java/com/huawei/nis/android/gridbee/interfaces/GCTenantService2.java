package com.huawei.nis.android.gridbee.interfaces;

import com.huawei.nis.android.gridbee.entity.GCUserPermissions;
import com.huawei.nis.android.gridbee.entity.Result;

import io.reactivex.rxjava3.core.Observable;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 租户服务
 */
public interface GCTenantService2 {
    /**
     * 用户的租户列表，结果为Result&lt;List&lt;GCTenant&gt;&gt;的JSON
     */
    @GET("ado/tenant/api/v1/users/{userId}/tenants")
    Observable<Object> getTenantList(@Path("userId") String userId);

    /**
     * 用户在租户下的组织、区域和角色
     */
    @GET("ado/tenant/api/v1/users/{userId}/permissions")
    Observable<Result<GCUserPermissions>> getPermissions(@Path("userId") String userId,
            @Query("tenantCode") String tenantCode);
}
