/*
 * Performs token-based logins over Retrofit and turns each server reply into a result map whose
 * NEXT_STEP key tells the caller what to do next. loginBySSO and autoRefreshToken each send a
 * parameter map and pass the reply through loginCompletedNotContainer inside flatMap. Both replace
 * any stream error with a STEP_UN_LOGIN map, so once the call is built their observables end in a
 * map rather than an error. loginCompletedNotContainer chooses between a successful login, a
 * server-reported failure whose message comes from GCLoginError, and a generic failure.
 */
package com.huawei.nis.android.gridbee.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import com.google.gson.Gson;
import com.huawei.nis.android.gridbee.R;
import com.huawei.nis.android.gridbee.entity.GCAccount;
import com.huawei.nis.android.gridbee.entity.GCLoginError;
import com.huawei.nis.android.gridbee.interfaces.GCLoginService;
import com.huawei.nis.android.http.HttpHelper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHandler {

    public Context context;

    public String TAG = "ADOSDK";

    public LoginHandler(Context context) {
        this.context = context;
    }

    /**
     * Adapts the synchronous mapping to flatMap's ObservableSource contract by emitting the single
     * result map.
     */
    private ObservableSource wrapLoginCompletedForSso(Object gcAccount) throws Throwable {
        Map<String, Object> loginResultMap = loginCompletedNotContainer(gcAccount);
        return Observable.just(loginResultMap);
    }

    private ObservableSource wrapLoginCompletedForRefresh(Object gcAccount) throws Throwable {
        Map<String, Object> loginResultMap = loginCompletedNotContainer(gcAccount);
        return Observable.just(loginResultMap);
    }

    /**
     * Exceptions thrown while creating the Retrofit service become an error observable. Everything
     * after that is turned into a STEP_UN_LOGIN map by onErrorReturn, including HTTP failures and
     * exceptions thrown inside loginCompletedNotContainer.
     */
    public Observable<Map<String, Object>> loginBySSO(String token, String tokenType) {
        try {
            Map<String, Object> params = new ArrayMap<>();
            params.put("token", token);
            params.put("tokenType", tokenType);
            Observable<Map<String, Object>> loginObservable = HttpHelper.createRetrofit(context, GCLoginService.class)
                .loginBySSO(params)
                .flatMap(gcAccount -> wrapLoginCompletedForSso(gcAccount))
                .onErrorReturn((throwable) -> {
                    // This fallback map carries only NEXT_STEP, without the error flag or message.
                    Map<String, Object> loginResultMap = new ArrayMap<>();
                    loginResultMap.put("NEXT_STEP", "STEP_UN_LOGIN");
                    return loginResultMap;
                });
            return loginObservable;
        } catch (Exception e) {
            return Observable.error(new Throwable("loginByToken"));
        }
    }

    /**
     * Sends the refresh token to the autoLogin endpoint and maps the reply exactly as loginBySSO
     * does.
     */
    public Observable<Map<String, Object>> autoRefreshToken(String refreshToken) {
        try {
            Map<String, Object> params = new ArrayMap<>();
            params.put("refreshToken", refreshToken);
            Observable<Map<String, Object>> loginObservable = HttpHelper.createRetrofit(context, GCLoginService.class)
                .autoLogin(params)
                .flatMap(gcAccount -> wrapLoginCompletedForRefresh(gcAccount))
                .onErrorReturn((throwable) -> {
                    Map<String, Object> loginResultMap = new ArrayMap<>();
                    loginResultMap.put("NEXT_STEP", "STEP_UN_LOGIN");
                    return loginResultMap;
                });
            return loginObservable;
        } catch (Exception e) {
            return Observable.error(new Throwable("loginByToken"));
        }
    }

    /**
     * 将登录结果转换为下一步骤及相关字段
     */
    public Map<String, Object> loginCompletedNotContainer(Object gcAccount) {
        // 根据结果做处理 gcAccount 透传到上层
        Map<String, Object> loginResultMap = new ArrayMap<>();
        // A null reply is a generic failure: the flag is false and the message is the local
        // login-failed string.
        if (gcAccount == null) {
            Log.d(TAG, "GCAccount为空");
            loginResultMap.put("NEXT_STEP", "STEP_LOGIN_ERROR");
            loginResultMap.put("is_login_server_error", false);
            loginResultMap.put("login_error_msg",
                context.getString(R.string.gc_authmanager_login_failed));
        } else {
            Gson gson = new Gson();
            // The reply is untyped, so it is serialized to JSON and parsed as GCAccount. The same
            // JSON text is reused below to read code and data.
            String jsonResult = gson.toJson(gcAccount);
            GCAccount account = gson.fromJson(jsonResult, GCAccount.class);
            // A non-empty access token is the only test for success. The map then carries the
            // account, its tenant items and its sub-account list.
            if (!TextUtils.isEmpty(account.getAccessToken())) {
                //成功的登录的情况
                loginResultMap.put("NEXT_STEP", "STEP_SUB_ACCOUNT");
                loginResultMap.put("account", account);
                loginResultMap.put("tenants", account.getUserInfo().getTenantItems());
                loginResultMap.put("SubAccounts", account.getSubAccountList());
            } else {
                //未登录的情况
                int code = 0;
                JSONObject data = null;
                try {
                    // Example: a reply of {"code": 42} with no access token gives code 42 and null
                    // data to GCLoginError.
                    JSONObject loginObject = new JSONObject(jsonResult);
                    // If "code" is missing or not an int, the JSONException skips every put below
                    // and the catch reports the generic failure instead.
                    code = loginObject.getInt("code");
                    try {
                        // data is optional. If it is absent or not an object, null is passed on
                        // and the failure is only logged.
                        if (loginObject.has("data")) {
                            data = loginObject.getJSONObject("data");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                    String serverErrorString = getLoginErrorMessage(context, code, data);
                    if (TextUtils.isEmpty(serverErrorString)) {
                        serverErrorString = context.getString(R.string.gc_authmanager_login_failed);
                    }
                    Log.d(TAG, "GCAccount为空");

                    loginResultMap.put("NEXT_STEP", "STEP_LOGIN_ERROR");
                    // True only here, marking the message as derived from the server's code.
                    loginResultMap.put("is_login_server_error", true);
                    loginResultMap.put("login_error_msg", serverErrorString);
                } catch (JSONException e) {
                    Log.e(TAG, "login response parse failed", e);
                    loginResultMap.put("NEXT_STEP", "STEP_LOGIN_ERROR");
                    loginResultMap.put("is_login_server_error", false);
                    loginResultMap.put("login_error_msg",
                        context.getString(R.string.gc_authmanager_login_failed));
                }
            }
        }
        return loginResultMap;
    }

    /**
     * Static, so it works without a handler; a new GCLoginError is created on each call.
     */
    public static String getLoginErrorMessage(Context context, int code, JSONObject data) {
        GCLoginError error = new GCLoginError();
        return error.getMessage(context, code, data);
    }
}
