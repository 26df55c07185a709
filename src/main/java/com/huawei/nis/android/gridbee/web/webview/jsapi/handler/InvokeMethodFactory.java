/*
 * Maps each page method name to the handler that serves it. The table is filled lazily on the
 * first create call and then reused, so every request for a name gets the same handler object. Any
 * fields that handler keeps are therefore shared by all callers.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.util.ArrayMap;

public class InvokeMethodFactory {
    /**
     * Public and static, so code outside the factory can read or change the table, and an entry
     * put in before the first create stops init from running.
     */
    public static ArrayMap<String, InvokeMethod> items = new ArrayMap<String, InvokeMethod>();

    public static InvokeMethod create(String name) {
        // Unknown names return null from the lookup, so callers must check the result before
        // executing it.
        if (items.size() == 0) {
            init();
        }
        return items.get(name);
    }

    public InvokeMethodFactory() {

    }

    /**
     * put replaces an existing entry, so calling init again swaps in fresh handler objects and
     * drops any state the old ones held.
     */
    public static void init() {
        items.put("parameters", new InvokeMethodParameters());//参数封装
        items.put("mobileInfo", new InvokeMethodMobileInfo());
        items.put("phoneDesensitization", new InvokeMethodPhoneDesensitization()); //手机号脱敏
        items.put("emailDesensitization", new InvokeMethodEmailDesensitization()); //邮箱脱敏


        items.put("watermarkingText", new InvokeMethodWatermarkingText()); // 添加水印
        items.put("open", new InvokeMethodOpen()); // 原应用原页面跳转
        items.put("openForResult", new InvokeMethodOpenForResult()); // 原应用原页面跳转, 并等待返回
        items.put("getLatLng", new InvokeMethodGetLatLng());
        items.put("systemOpenFile", new InvokeMethodSystemOpenFile());
        items.put("downFile", new InvokeMethodDownFile());
        items.put("downImage", new InvokeMethodDownImage());
        items.put("openApp", new InvokeMethodOpenApp());

        items.put("selectImageFromAlbum", new InvokeMethodSelectImageFromAlbum());
        items.put("selectImageFromSystemCamera", new InvokeMethodSelectImageFromSystemCamera());

        items.put("screenCapture", new InvokeMethodScreenCapture());
        items.put("endLocationFromBaidu", new InvokeMethodEndLocationFromBaidu());

        items.put("refreshToken", new InvokeMethodRefreshToken());

        items.put("getAddressBook", new InvokeMethodGetAddressBook());
        items.put("setRefreshToken", new InvokeMethodSetRefreshToken());
        items.put("exection", new InvokeMethodExection());

        items.put("setSearchTitleBar", new InvokeMethodSetSearchTitleBar());
        items.put("setTitleBar", new InvokeMethodSetTitleBar());
        items.put("setTitleBarComponentCornerMark", new InvokeMethodSetTitleBarComponentCornerMark());
        items.put("removeTitleBarComponent", new InvokeMethodRemoveTitleBarComponent());
        items.put("enableOrDisableTitleBarComponent", new InvokeMethodEnableOrDisableTitleBarComponent());

    }
}
