/*
 * String constants used as callback types; the callback manager compares them ignoring case, so
 * GPS also matches a callback registered with type gps.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

public class JsApiCallBackType {
    /**
     * 默认类型
     */
    public static final String NONE = "NONE";

    /**
     * gps回调方法
     */
    public static final String GPS = "GPS";

    /**
     * 手机状态回调方法
     */
    public static final String PHONE_STATUS = "PHONE_STATUS";

    /**
     * 人员回调方法
     */
    public static final String PERSONNEL = "PERSONNEL";

    /**
     * 相机拍摄照片回调方法
     */
    public static final String CAMERA = "CAMERA";

    /**
     * 相册回调方法
     */
    public static final String GALLERY = "GALLERY";
}
