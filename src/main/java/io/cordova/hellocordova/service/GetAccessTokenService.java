/*
 * Started service that refreshes the login token. REFRESH_INTERVAL after its last start, and every
 * interval after that, it posts the stored refreshToken with device and location details to the
 * API. On a 0000 reply it stores the new accessToken, and the shortToken if present, in
 * WslApplication and in the spref preferences. All scheduling runs on a main-looper Handler:
 * onStartCommand resets the timer and onDestroy cancels it. Errors are only logged, and the task
 * reposts itself whether or not the request succeeds.
 */
package io.cordova.hellocordova.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.Utily;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 无感刷新：登录后定时用 refreshToken 换取新的 accessToken
 */
public class GetAccessTokenService extends Service {
    private static final String TAG = "GetAccessTokenService";
    // 刷新间隔 20 分钟
    private static final long REFRESH_INTERVAL = 20 * 60 * 1000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself after each run, so refreshes continue until the callbacks are removed. The
     * HTTP call is asynchronous, so the next delay starts before the reply arrives.
     */
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            refreshToken();
            handler.postDelayed(this, REFRESH_INTERVAL);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 重新登录会再次启动服务，从此刻重新计时
        handler.removeCallbacks(refreshTask);
        handler.postDelayed(refreshTask, REFRESH_INTERVAL);
        // START_NOT_STICKY: if the system kills the process, the service is not recreated, and
        // refreshing stops until the next start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    private void refreshToken() {
        // Nothing is sent until a refresh token exists, but the timer keeps running.
        if (TextUtils.isEmpty(WslApplication.refreshToken)) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // Location fields are added only when a location map is present and non-empty.
            if (null != WslApplication.location && WslApplication.location.size() > 0) {
                double longitude = (Double) WslApplication.location.get("Longitude");
                double latitude = (Double) WslApplication.location.get("Latitude");
                String address = (String) WslApplication.location.get("ADDRESS");
                params.put("lat", latitude + "");
                params.put("lng", longitude + "");
                params.put("address", address);
            }
            String equipCode = Utily.getIMEI(this);
            // Falls back to Utily.getUUId when no IMEI is available.
            params.put("equipCode", TextUtils.isEmpty(equipCode) ? Utily.getUUId(this) : equipCode);
            params.put("equipInfo", Utily.getDeviceInfo(this));
            params.put("refreshToken", WslApplication.refreshToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The current accessToken still goes into the request envelope built by RequestUtil.
        String content = RequestUtil.requestParams(WslApplication.accessToken, RequestUtil.API_REFRESHTOKEN, params.toString());
        OkHttpUtils.postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(content)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.d(TAG, "##refreshToken error: " + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resp = new JSONObject(response);
                            String code = resp.getString(RequestUtil.REQUEST_CODE);
                            // Any code other than 0000 leaves the stored tokens unchanged.
                            if (!"0000".equals(code)) {
                                Log.d(TAG, "##refreshToken failed, code = " + code);
                                return;
                            }
                            JSONObject data = GsonFriend.parseJSONObject(resp.getString(RequestUtil.REQUEST_DATA));
                            if (data == null) {
                                return;
                            }
                            String accessToken = data.getString("accessToken");
                            // An empty accessToken is ignored, so the old one stays in use.
                            if (!TextUtils.isEmpty(accessToken)) {
                                WslApplication.accessToken = accessToken;
                                // shortToken is replaced only when the reply contains it.
                                if (data.has("shortToken"))
                                    WslApplication.shortToken = data.getString("shortToken");
                                SharedPreferences preferences = getSharedPreferences("spref", 0);
                                // commit() writes synchronously before returning.
                                preferences.edit().putString("accessToken", WslApplication.accessToken).commit();
                                Log.d(TAG, "##refreshToken success: accessToken received");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
