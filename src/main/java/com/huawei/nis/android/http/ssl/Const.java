package com.huawei.nis.android.http.ssl;

/**
 * Ssl 框架常量
 * 
 */
public class Const {
    /**
     * SSL框架的TAG
     */
    public static final String TAG = "HTTP SSL";

}
