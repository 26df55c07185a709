/*
 * Fetches the current user's tenant list and per-tenant permissions through Retrofit. getTenants
 * reads the user id from AccountInfo and requests the list. It converts the untyped reply into
 * Result<List<GCTenant>> with Gson and collapses tenants that share a code before emitting the
 * list; a failed request yields an empty list. updateTenantPermissions returns the permissions
 * stream with failures replaced by an unsuccessful Result.
 */
package com.huawei.nis.android.gridbee.handler;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.nis.android.gridbee.entity.AccountInfo;
import com.huawei.nis.android.gridbee.entity.GCTenant;
import com.huawei.nis.android.gridbee.entity.GCUserPermissions;
import com.huawei.nis.android.gridbee.entity.Result;
import com.huawei.nis.android.gridbee.entity.Tenant;
import com.huawei.nis.android.gridbee.interfaces.GCTenantService2;
import com.huawei.nis.android.http.HttpHelper;
import com.huawei.nis.android.log.Log;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TenantBizHandler {

    public static final String TAG = "TenantBizHandler";

    public Context context;

    public TenantBizHandler(Context context) {
        this.context = context;
    }

    public Observable<List<Tenant>> getTenants() {
        return getTenantsFromServer();
    }

    private Observable<List<Tenant>> getTenantsFromServer() {
        String userId = AccountInfo.getUserId(context);
        try {
            // onErrorReturnItem sits after flatMap, so network errors and parsing errors both end
            // as an empty list; a parsing error includes a null Result.
            return HttpHelper.createRetrofit(context, GCTenantService2.class)
                .getTenantList(userId)
                .flatMap(tenantResult -> parseTenantResult(tenantResult))
                .onErrorReturnItem(new ArrayList<>());
        } catch (Exception e) {
            Log.e("getTenants", e.getMessage());
            return Observable.never();
        }
    }

    private ParameterizedType type(final Class raw, final Type... args) {
        return new ParameterizedType() {
            @Override
            public Type getRawType() {
                return raw;
            }

            @Override
            public Type[] getActualTypeArguments() {
                return args;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }
        };
    }

    private ObservableSource parseTenantResult(Object tenantResult) throws Throwable {
        Gson gson = new Gson();
        // Serializing and reparsing with a TypeToken recovers the generic element type, which the
        // untyped reply does not carry.
        String jsonResult = gson.toJson(tenantResult);
        Type type = new TypeToken<Result<List<GCTenant>>>() {
        }.getType();
        Result<List<GCTenant>> result = gson.fromJson(jsonResult, type);
        List<GCTenant> tenantList = result.getData();
        List<Tenant> tenants = removeDuplicateTenant(tenantList);
        return Observable.just(tenants);
    }

    /**
     * Keys tenants by code in a LinkedHashMap, so first-seen order is kept while a later duplicate
     * replaces the earlier value. Tenants with an empty code are dropped. Example: [A(code x),
     * B(code y), C(code x)] gives [C, B]. Null or empty input returns a new empty list.
     */
    public static <T extends Tenant> List<Tenant> removeDuplicateTenant(List<T> tenantList) {
        if (tenantList == null || tenantList.size() == 0) {
            return new ArrayList<>();
        }
        LinkedHashMap<String, Tenant> tenantLinkedHashMap = new LinkedHashMap<>();
        String tenantCode;
        for (T tenant : tenantList) {
            tenantCode = tenant.getCode();
            if (!TextUtils.isEmpty(tenantCode)) {
                tenantLinkedHashMap.put(tenantCode, tenant);
            }
        }
        return new ArrayList<>(tenantLinkedHashMap.values());
    }

    public Observable<Result<GCUserPermissions>> updateTenantPermissions(
        String userId, String tenantCode)
        throws IllegalAccessException, InstantiationException, ClassNotFoundException {
        return HttpHelper.createRetrofit(context, GCTenantService2.class)
            .getPermissions(userId, tenantCode)
            .onErrorReturn(throwable -> {
                // The fallback has success false and a placeholder object as data, so the stream
                // still emits one Result and callers tell failures apart by success.
                Result errorRet = new Result<>();
                errorRet.setSuccess(false);
                errorRet.setData(new Object());
                return errorRet;
            });
    }
}
