/*
 * Starts a location fix for the page. execute parses the timeout and loop settings into a fresh
 * LocationParam and clears all pending callbacks for a one-shot request. Once location permission
 * is held, it registers a GPS callback under the page's callback name and starts the proxy's
 * global GPS. A missing permission defers startLocation to onAccessPermissionsFinished, which
 * rechecks the grants itself or replies PermissionDenied. The call, listener and settings live in
 * public fields, so a later call overwrites them.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.utils.PermissionUtils;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.jsapi.JsApiCallBack;
import com.huawei.nis.android.gridbee.web.webview.jsapi.LocationParam;
import com.huawei.nis.android.gridbee.web.webview.util.DataUtil;

public class InvokeMethodGetLatLng extends InvokeMethodBase {
    public static final String TAG = InvokeMethodGetLatLng.class.getSimpleName();
    /**
     * Request code paired with PERMISSIONS_GPS; onAccessPermissionsFinished acts on a grant only
     * for this code.
     */
    public static final int REQUEST_CODE_PERMISSION_GPS = 1000;

    public InvokeParameter invokeParameter;
    public InvokeMethodListener listener;
    public LocationParam locationParam;

    public static final String[] PERMISSIONS_GPS = { //要申请的权限
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    public InvokeMethodGetLatLng() {

    }

    @Override
    public boolean execute(final InvokeParameter invokeParameter, final InvokeMethodListener listener) {
        this.invokeParameter = invokeParameter;
        this.listener = listener;
        this.locationParam = new LocationParam();

        boolean bLoop;
        try {
            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) invokeParameter.getParameters();
            // The timeout falls back to the duration key, then to 0. The text is parsed as a float
            // and truncated, so 2.9 becomes 2, while non-numeric text throws NumberFormatException
            // and the page receives ParameterException.
            String timeout = DataUtil.getString(linkedTreeMap, "timeout");
            if(TextUtils.isEmpty(timeout)){
                timeout = DataUtil.getString(linkedTreeMap, "duration");
            }
            if(TextUtils.isEmpty(timeout)){
                timeout = "0";
            }
            locationParam.setTimeOut((int)Float.parseFloat(timeout));

            String loop = DataUtil.getString(linkedTreeMap, "loop");
            // Only the text true, in any case, turns looping on; a missing value gives false.
            bLoop = Boolean.parseBoolean(loop);
            locationParam.setLoop(bLoop);
        } catch (Exception e) {
            Log.e(TAG, "参数转换失败: " + e.getMessage());
            CallBackData<String> parameterException = new CallBackData<>(CallBackCodeManager.ParameterException, invokeParameter.getParameters().toString());
            this.listener.getCallBackManager().immediateCallBackByName(this.invokeParameter.getCallback(), parameterException);
            return false;
        }
        // For a one-shot request, every callback held by the manager is cleared before the new one
        // is added, not just earlier location callbacks.
        if(!bLoop){
            this.listener.getCallBackManager().clearAllCallBack();
        }

        if(PermissionUtils.checkPermission((Activity) this.listener.getContext(),REQUEST_CODE_PERMISSION_GPS,PERMISSIONS_GPS)) {
            startLocation();
        }

        return true;
    }

    private void startLocation(){

        // The callback is registered before the GPS starts and carries the loop flag.
        listener.getCallBackManager().add(new JsApiCallBack("getLatLng", this.invokeParameter.getCallback(), "GPS", this.locationParam.isLoop()));
        // The timeout is pushed to the shared GPS object before each start, so the latest call's
        // value applies.
        listener.getProxy().getGlobalGps().setTimeout(this.locationParam.getTimeOut());
        listener.getProxy().getGlobalGps().startLocation();

    }

    /**
     * Returns false at the first permission not granted and true only when all are granted, so an
     * empty list gives true.
     */
    public static boolean hasPermission(@NonNull Activity activity, @NonNull String... permissions) {
        boolean allPermissionOk = false;
        for (String permission : permissions) {
            int result = ContextCompat.checkSelfPermission(activity, permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                return allPermissionOk;
            }
        }
        allPermissionOk=true;
        return allPermissionOk;
    }

    @Override
    public void onAccessPermissionsFinished(int resultCode, boolean isSucceed) {
        if(isSucceed&&resultCode==REQUEST_CODE_PERMISSION_GPS){//有权限
            // The grants are checked again with the system, not just through the reported flag,
            // before location starts.
            if( hasPermission((Activity) listener.getContext(),PERMISSIONS_GPS)) {
                startLocation();
            }
        } else {

            CallBackData<String> data =
                    new CallBackData<String>(CallBackCodeManager.PermissionDenied, "请先打开定位的权限");
            this.listener.getCallBackManager().immediateCallBackByName(this.invokeParameter.getCallback(), data);
        }
        // super is the empty base handler, so calling it last changes nothing.
        super.onAccessPermissionsFinished(resultCode, isSucceed);
    }


}
