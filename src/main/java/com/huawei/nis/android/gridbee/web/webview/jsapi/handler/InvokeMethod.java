package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.content.Intent;
import android.location.Location;

import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;

public interface InvokeMethod {
    /**
     * 调用指定的API
     *
     * @param arg      参数
     * @param listener 请求数据回调
     */
    boolean execute(InvokeParameter arg, InvokeMethodListener listener);

    /**
     * 请求权限完成
     *
     * @param requestCode 请求码
     * @param isSucceed   权限是否申请成功
     */
    void onAccessPermissionsFinished(int requestCode, boolean isSucceed);

    /**
     * 定位结果
     *
     * @param resultCode     结果码
     * @param location1   定位结果1
     * @param location2   定位结果2
     */
    void onLocationResult(int resultCode, Location location1, Location location2);

    /**
     * Activity.OnActivityResult
     *
     * @param requestCode   请求码
     * @param resultCode     结果码
     * @param data     返回的Intent
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
