package com.huawei.nis.android.gridbee.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具类
 */
public class NetStateUtils {
    public static final int NETWORK_NONE = 0;

    public static final int NETWORK_WIFI = 1;

    public static final int NETWORK_MOBILE = 2;

    public static final int NETWORK_OTHER = 3;

    /**
     * 当前网络类型：0无网络，1 WIFI，2移动网络，3其他
     */
    public static int getAPNType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_MOBILE;
        }
        return NETWORK_OTHER;
    }
}
