/*
 * Exposes native phone features to page JavaScript through @JavascriptInterface methods, on top of
 * JsApi's invoke dispatch. Asynchronous features first register a JsApiCallBack in the shared
 * callBackManager, tagged with a type such as NONE, GALLERY, PHONE_STATUS or GPS, so a later
 * result can be routed back to the named JS function. Synchronous features return a string
 * directly, usually JSON wrapped under a data key. Location features all go through the proxy's
 * global GPS object. Subclasses supply getActivity() for the storage permission check.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.R;
import com.huawei.nis.android.gridbee.activity.AdoWebViewActivity;
import com.huawei.nis.android.gridbee.utils.DesensitizeUtils;
import com.huawei.nis.android.gridbee.utils.PermissionUtils;
import com.huawei.nis.android.gridbee.web.webview.AdoWebViewProxy;
import com.huawei.nis.android.gridbee.web.webview.IntentKeyValue;
import com.huawei.nis.android.gridbee.web.webview.Utils;
import com.huawei.nis.android.gridbee.web.webview.download.ProtocolPreviewManager;
import com.huawei.nis.android.gridbee.web.webview.download.WebViewDownLoadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 供javascript调用的Andorid端接口类
 *
 * @see JsApi#invoke(String)
 */
public abstract class AndroidApi extends JsApi {
    public static final String TAG = "AndroidApi";

    public AndroidApi(Context context, AdoWebViewProxy proxy) {
        super(context, proxy);
    }

    /**
     * 打开新的WebViewActivity
     *
     * @param url 网址
     */
    @JavascriptInterface
    public void open(String url) {
        // Nothing opens when proxy is null. The proxy only acts as a guard here: the intent is
        // built and started from getContext(), and the new page receives url under the "URL"
        // extra.
        if (proxy != null) {
            Intent intent = new Intent(getContext(), AdoWebViewActivity.class);
            intent.putExtra("URL", url);
            getContext().startActivity(intent);
        }
    }

    /**
     * 打开新的WebViewActivity，并且等待返回结果
     *
     * @param url
     * @param callbackName
     */
    @JavascriptInterface
    public void openForResult(String url, String callbackName) {
        if (proxy != null) {
            // The callback is registered before the activity starts, so a result routed back under
            // type NONE can find callbackName. The child page also gets the callback name in a
            // Parcelable list under KEY_CALLBACK_MAP, and KEY_JSAPI_TYPE set to ANDROID.
            callBackManager.add(new JsApiCallBack("openForResult", callbackName, "NONE"));
            Intent intent = new Intent(getContext(), AdoWebViewActivity.class);
            intent.putExtra("URL", url);
            intent.putExtra(KEY_JSAPI_TYPE, ANDROID_JSAPI_TYPE);
            ArrayList<IntentKeyValue> callbackMap = new ArrayList<>();
            callbackMap.add(new IntentKeyValue("callback", callbackName));
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(KEY_CALLBACK_MAP, callbackMap);
            intent.putExtras(bundle);
            // Started through the proxy with request code 81 rather than through the context.
            proxy.startActivityForResult(intent, 81);
        }
    }

    /**
     * 调用系统分享
     *
     * @param shareContent 分享内容
     */
    @JavascriptInterface
    public void share(String shareContent) {
        Utils.callSystemShare(getContext(), shareContent);
    }

    /**
     * 通过文件路径打开文件
     *
     * @param filePath 文件路径
     */
    @JavascriptInterface
    public void openFile(String filePath) {
        // The path goes to the download manager first, and the file is opened only once the
        // success listener reports a local path. Only a success listener is set, so a failed
        // download opens nothing and tells JS nothing.
        WebViewDownLoadManager downLoadManager = new WebViewDownLoadManager();
        downLoadManager.setOnDownLoadSucceedListener(new WebViewDownLoadManager.DownLoadSucceedListener() {
            @Override
            public void onDownLoadSucceed(String localPath) {
                Utils.callSystemOpenFile(getContext(), localPath);
            }
        });
        downLoadManager.downloadFile(getContext(), false, filePath);
    }

    /**
     * 通过协议预览文件
     *
     * @param protocol 协议
     * @return 预览结果
     */
    @JavascriptInterface
    public String protocolPreview(String protocol) {
        // Returns whatever the preview manager produces for the protocol string, synchronously on
        // the JS bridge thread.
        ProtocolPreviewManager previewManager = new ProtocolPreviewManager();
        return previewManager.preview(getContext(), protocol);
    }

    /**
     * 调用相册功能，参数callback返回的地址信息
     *
     * @param callback 回调方法名
     */
    @JavascriptInterface
    public void selectAlbums(String callback) {
        // Delegates with an empty protocol. The two-argument overload never reads protocol, so
        // both overloads behave the same.
        selectAlbums("", callback);
    }

    /**
     * 调用相册功能，参数callback返回的地址信息
     *
     * @param protocol 协议
     * @param callback 回调方法名
     */
    @JavascriptInterface
    public void selectAlbums(String protocol, String callback) {
        // 检查权限
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Proceeds only when the permission check returns true. Otherwise no callback is
        // registered and no picker opens, so the JS callback is not fired by this call.
        if (PermissionUtils.checkPermission(getActivity(), 105, permissions)) {
            callBackManager.add(new JsApiCallBack("selectAlbums", callback, "GALLERY"));

            // The image picker opens after a 300 ms delay through the proxy, with request code 82.
            // A launch failure is only logged, and the GALLERY callback registered above stays in
            // place.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(Intent.ACTION_PICK);
                    i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    try {
                        proxy.startActivityForResult(i, 82);
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }
                }
            }, 300);

        }
    }

    /**
     * Shared listener that turns each call state into a PHONE_STATUS callback. The payload is a
     * single-quoted JS object literal, not strict JSON, with eventName phoneStatusListener and a
     * fixed status text per state. Any other state value sends nothing.
     */
    public PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    callBackManager.callBackByType("PHONE_STATUS",
                        "{eventName: 'phoneStatusListener', eventValue: '空闲中'}");
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    callBackManager.callBackByType("PHONE_STATUS",
                        "{eventName: 'phoneStatusListener', eventValue: '响铃中'}");
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    callBackManager.callBackByType("PHONE_STATUS",
                        "{eventName: 'phoneStatusListener', eventValue: '通话中'}");
                    break;
                default:
                    break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    private void setPhoneStatusListener() {
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    /**
     * 事件监听
     *
     * @param eventType 事件类型
     */
    @JavascriptInterface
    public void addEventListener(String eventType) {
        // eventType must be non-null, because equalsIgnoreCase is called on it. Matching here
        // ignores case.
        if (eventType.equalsIgnoreCase("phoneStatusListener")) {
            // Only one phoneStatusListener entry is ever kept. A repeated call registers the
            // telephony listener again but adds no second callback. The entry is a loop callback
            // aimed at the fixed JS name eventCallBack under type PHONE_STATUS.
            if (!callBackManager.existsByMethodName("phoneStatusListener")) {
                callBackManager.add(new JsApiCallBack("phoneStatusListener", "eventCallBack",
                    "PHONE_STATUS", true));
            }
            TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
        } else if (eventType.equalsIgnoreCase("onLocationListener")) {
            // Starting location here registers no JS callback of its own.
            if (proxy != null) {
                proxy.getGlobalGps().startLocation();
            }
        } else if (eventType.equalsIgnoreCase("selectPersonListener")) {

        }
    }

    @JavascriptInterface
    public void clearEventListener(String eventType) {
        // Unlike addEventListener, matching here is case-sensitive, and a null eventType simply
        // matches nothing. Clearing phone status stops telephony updates but leaves the
        // phoneStatusListener callback registered in callBackManager.
        if ("phoneStatusListener".equals(eventType)) {
            TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            manager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        } else if ("onLocationListener".equals(eventType)) {
            if (proxy != null) {
                proxy.getGlobalGps().stopLocation(false);
            }
        }
    }

    @JavascriptInterface
    public String nativeParameters(String parameterKey) {
        // Same lookup as parameters(). Both return the parameter manager's string form for the
        // key.
        return this.getParameterManager().parametersToString(parameterKey);
    }

    /**
     * 获得参数
     *
     * @param key parameterKey
     * @return 内容
     */
    @JavascriptInterface
    public String parameters(String key) {
        return this.getParameterManager().parametersToString(key);
    }

    /**
     * 手机号码脱敏
     *
     * @param number 手机号码
     * @return 脱敏结果的json串
     */
    @JavascriptInterface
    public String phoneDesensitization(String number) {
        // The masked number is wrapped as {"data": ...} so JS always receives an object. With
        // default Gson settings a null masked value drops the key, giving {}.
        String desensitizePhone = DesensitizeUtils.desensitizePhone(true, number);
        Map<String, String> map = new HashMap<>(1);
        map.put("data", desensitizePhone);
        return new Gson().toJson(map);
    }

    /**
     * 获取窗口水印文字描述
     *
     * @return 水印文字描述
     */
    @JavascriptInterface
    public String watermarkingText() {
        Map<String, Object> map = new HashMap<>(1);
        // Reads the value stored under baseinfo.watermarkingText and wraps it under data, the same
        // way the masking methods do.
        map.put("data", getParameterManager().getParameter("baseinfo.watermarkingText"));
        return new Gson().toJson(map);
    }

    /**
     * 邮箱地址脱敏
     *
     * @param email 地址
     * @return 脱敏结果的json串
     */
    @JavascriptInterface
    public String emailDesensitization(String email) {
        // Same {"data": ...} wrapping as phoneDesensitization, using the email masking rule.
        String desensitizeEmail = DesensitizeUtils.desensitizeEmail(true, email);
        Map<String, String> map = new HashMap<>(1);
        map.put("data", desensitizeEmail);
        return new Gson().toJson(map);
    }

    /**
     * 设置TabBar显示或隐藏
     *
     * @param enable 是否显示TabBar
     */
    @JavascriptInterface
    public void setTabBarVisibility(boolean enable) {
        Activity activity = null;

        Context context = getContext();
        // Returns early unless the context is an Activity, because runOnUiThread is only available
        // on an Activity.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    @JavascriptInterface
    public void startLocation() {
        // Same GPS start as the onLocationListener event, and likewise registers no JS callback.
        if (proxy != null) {
            proxy.getGlobalGps().startLocation();
        }
    }

    @JavascriptInterface
    public void stopLocation() {
        if (proxy != null) {
            proxy.getGlobalGps().stopLocation(false);
        }
    }

    @JavascriptInterface
    public String getPosition() {
        if (proxy != null) {
            // Starts GPS if it is idle but reads the current fix at once. The first call after
            // starting may therefore find no location and fall through to the provider check
            // below.
            if (!proxy.getGlobalGps().isLocationing()) {
                proxy.getGlobalGps().startLocation();
            }
            Location location = proxy.getGlobalGps().getCurLocation();
            // With a fix, the result is JSON such as {"latitude":30.5,"longitude":114.3}, with
            // both values boxed as Double.
            if (location != null) {
                Map<String, Object> map = new HashMap<>();
                map.put("latitude", Double.valueOf(location.getLatitude()));
                map.put("longitude", Double.valueOf(location.getLongitude()));

                return new Gson().toJson(map);
            }
        }

        // GPS未开启时返回提示文字
        LocationManager locationManager =
            (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Without a fix, returns a localized hint string when the GPS provider is off and an empty
        // string otherwise. Callers must therefore handle JSON, plain text or empty.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return getContext().getResources().getString(R.string.base_webview_location_gpsnotopen);
        }
        return "";
    }

    /**
     * 获取经纬度，结果通过js回调返回
     * 
     * @param params 定位参数的json串
     * @param callback 获取位置结果的js回调方法。
     */
    @JavascriptInterface
    public void getLatLng(String params, String callback) {
        // Both arguments are required. If either is missing, the call only logs, and no callback
        // is registered or ever sent.
        if (TextUtils.isEmpty(params) || TextUtils.isEmpty(callback)) {
            // 记录错误日志
            Log.e("JsApiManager", "getLatLng参数出错，jsonParam=" + params + " ,jsMethodName=" + callback);
            return;
        }

        try {
            Gson gson = new Gson();
            // params must be JSON that maps onto LocationParam. Its loop flag becomes the
            // callback's loop flag under type GPS. A parse failure, including the JSON text null,
            // is caught and logged before anything is registered.
            LocationParam locationParam =
                gson.fromJson(params, com.huawei.nis.android.gridbee.web.webview.jsapi.LocationParam.class);
            callBackManager.add(
                new JsApiCallBack("getLatLng", callback, "GPS", locationParam.isLoop()));
            if (proxy != null) {
                // The timeout is set on the shared GPS object before starting, so it also applies
                // to other users of that object.
                proxy.getGlobalGps().setTimeout(locationParam.getTimeOut());
                proxy.getGlobalGps().startLocation();
            }
        } catch (Exception e) {
            Log.e("JS_API", "参数转换失败: " + e.getMessage());
        }
    }

    @JavascriptInterface
    public void startTimingService(String param) {
        // The parameter becomes the single "code" entry of the map handed to the third-party
        // executor. The completion listener only logs, so JS receives no result.
        LinkedTreeMap<String, Object> windowMap = new LinkedTreeMap<>();
        windowMap.put("code", param);
        JsApiThirdParty.execute(getContext(), "startTimingService", windowMap, new JsApiFacade.JsApiFacadeListener() {
            @Override
            public void executeCompleted(Object result) {
                Log.d(TAG, "启动定时服务");
            }
        });
    }

    @JavascriptInterface
    public void stopTimingService(String param) {
        LinkedTreeMap<String, Object> windowMap = new LinkedTreeMap<>();
        windowMap.put("code", param);
        // Mirrors startTimingService, using the stopTimingService action name.
        JsApiThirdParty.execute(getContext(), "stopTimingService", windowMap, new JsApiFacade.JsApiFacadeListener() {
            @Override
            public void executeCompleted(Object result) {
                Log.d(TAG, "停止定时服务");
            }
        });
    }

    @Override
    public boolean validAppId(@NonNull String appId) {
        // Every appId is accepted, so invoke calls on this API never get AppIdError.
        return true;
    }

    /**
     * Supplies the Activity that selectAlbums passes to the permission check.
     */
    public abstract Activity getActivity();
}
