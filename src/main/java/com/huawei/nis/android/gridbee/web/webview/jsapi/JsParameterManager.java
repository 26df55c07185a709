/*
 * Answers device, network, account and screen queries from the web page by key. getParameters
 * splits a semicolon-separated key list and resolves each key through initKey into a map, and
 * parametersToString turns that map into a JSON object with Gson. Unknown keys resolve to null.
 * cutout_height needs an Activity context on Android P and above, and navigation_height is
 * non-zero only for an AdoWebViewActivity.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.huawei.nis.android.core.utils.StringUtils;
import com.huawei.nis.android.gridbee.R;
import com.huawei.nis.android.gridbee.activity.AdoWebViewActivity;
import com.huawei.nis.android.gridbee.entity.AccountInfo;
import com.huawei.nis.android.gridbee.web.webview.util.MacUtil;
import com.huawei.nis.android.gridbee.web.webview.util.ScreenUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class JsParameterManager {
    public Context context;

    public JsParameterManager(Context context) {
        this.context = context;
    }

    /**
     * On mobile data returns the first non-loopback IPv4 address of any network interface; on
     * Wi-Fi converts the Wi-Fi manager's integer address; no connection, another network type, a
     * SocketException or no matching address all give null.
     */
    private String getIPAddress(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) { //当前使用2G/3G/4G网络
                try {
                    Enumeration<NetworkInterface> en = NetworkInterface
                            .getNetworkInterfaces();
                    while (en.hasMoreElements()) {
                        NetworkInterface intf = en.nextElement();
                        Enumeration<InetAddress> enumIpAddress = intf.getInetAddresses();
                        while (enumIpAddress.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddress.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                return inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                }
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) { //当前使用无线网络
                WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                String ipAddress = intIP2StringIP(wifiInfo.getIpAddress());    //得到IPV4地址
                return ipAddress;
            }
        } else {
            //当前无网络连接
            return null;
        }
        return null;

    }

    /**
     * Every call reads live values with nothing cached; keys are case-sensitive, language is
     * always zh, and keys not listed return null.
     */
    private String initKey(String key) {
        switch (key) {
            case "token":
                return AccountInfo.getGCAccount(context).getAccessToken();
            case "language":
                return "zh";
            case "mobile_model":
                return Build.MODEL;
            case "sys_version":
                return Build.VERSION.RELEASE;
            case "ip":
                return getIPAddress(context);
            case "tenant_name":
                return AccountInfo.getCurrentTenant(this.context).getName();
            case "tenant_code":
                return AccountInfo.getCurrentTenant(this.context).getCode();
            case "user_id":
                return AccountInfo.getGCAccount(this.context).getUserInfo().getUserId();
            case "user_name":
                return AccountInfo.getGCAccount(this.context).getUserInfo().getUserName();
            case "user_mobile":
                return AccountInfo.getGCAccount(this.context).getUserInfo().getPhone();
            case "user_email":
                return AccountInfo.getGCAccount(this.context).getUserInfo().getEmail();
            case "tenant_regions":
                // Region, role and organization data are JSON text inside a string value, so after
                // parametersToString they appear as escaped strings rather than nested objects.
                return new Gson().toJson(AccountInfo.getRegion(context));
            case "tenant_roles":
                return new Gson().toJson(AccountInfo.getRole(context));
            case "tenant_orgs":
                return new Gson().toJson(AccountInfo.getOrganization(context));
            case "mobile_mac":
                String mac = MacUtil.getMac(context);
                // A missing MAC becomes an empty string so the key still carries a value.
                return TextUtils.isEmpty(mac) ? "" : mac;
            case "resolution_width":
                int currentScreenWidth = ScreenUtil.getScreenWidthInPX(context);
                return String.valueOf(currentScreenWidth);
            case "resolution_height":
                int currentScreenHeight = ScreenUtil.getScreenHeightInPX(context);
                return String.valueOf(currentScreenHeight);
            case "cutout_height":
                // Stays 0 below Android P or on screens without a notch; the cast requires the
                // context to be an Activity.
                int notchHeight = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if (ScreenUtil.isNotchScreen(((Activity) context).getWindow())) {
                        notchHeight = ScreenUtil.getNotchHeight(((Activity) context).getWindow());
                    }
                }
                return String.valueOf(notchHeight);
            case "statusbar_height":
                //获取状态栏高度
                int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
                return String.valueOf(statusBarHeight);
            case "navigation_height":
                // Any context other than the web view activity reports a height of 0.
                if (!(context instanceof AdoWebViewActivity)) {
                    return String.valueOf(0);
                }
                RelativeLayout toolbar = ((AdoWebViewActivity) context).findViewById(R.id.webview_toolbar_container);
                // The measured height is 0 until the toolbar has gone through layout measurement.
                int height = toolbar.getMeasuredHeight();
                return String.valueOf(height);
        }
        return null;
    }

    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                (ip >> 8 & 0xFF) + "." +
                (ip >> 16 & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    public String getParameter(String key) {
        return initKey(key);
    }

    public ArrayMap<String, String> getParameters(String keyText) {
        ArrayMap<String, String> maps = new ArrayMap<>();
        // "ip;language" gives two keys and a trailing semicolon adds no empty key, but "a;;b"
        // yields an empty key that maps to null; a repeated key keeps one map entry.
        String[] keys = keyText.split(";");

        for (String key : keys) {
            String value = initKey(key);
            maps.put(key, value);
        }

        return maps;
    }

    public String parametersToString(String keyText) {
        // An empty key list short-circuits to an empty JSON object without querying anything.
        if (StringUtils.isEmpty(keyText)) {
            return "{}";
        }
        ArrayMap<String, String> parameters = this.getParameters(keyText);
        String json = new Gson().toJson(parameters);
        return json;
    }
}
