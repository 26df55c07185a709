/*
 * Scans the network interfaces for the one named wlan0 and formats its hardware address as
 * lowercase hex bytes joined by colons. It returns an empty string when no such interface exists,
 * when it has no address, or when the lookup throws.
 */
package com.huawei.nis.android.gridbee.web.webview.util;

import android.content.Context;

import com.huawei.nis.android.log.Log;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * MAC地址工具类
 */
public class MacUtil {
    public static final String TAG = "MacUtil";

    /**
     * WLAN网卡的MAC地址（如"a0:b1:c2:d3:e4:f5"），系统不提供时返回""
     */
    public static String getMac(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                // The name match ignores case, and every other interface is skipped.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                // The interface was found but exposes no address, so the search stops with an
                // empty result.
                if (address == null) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // %02x gives two digits per byte. A negative byte such as (byte) 0xA0 prints
                    // as a0, because the formatter treats byte arguments as unsigned for hex.
                    builder.append(String.format("%02x", b));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "获取MAC地址失败: " + e.getMessage());
        }
        return "";
    }
}
