/*
 * Ado flavour of the JS bridge. It keeps the base invoke dispatch unchanged and accepts any
 * non-empty appId, so a call whose appId is empty or missing gets the AppIdError callback instead
 * of being dispatched.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.huawei.nis.android.gridbee.web.webview.AdoWebViewProxy;

/**
 * Ado JSAPI
 *
 * @see JsApi#invoke(String)
 */
public class AdoApi extends JsApi {
    public static final String TAG = "AdoApi";

    public AdoApi(Context context, AdoWebViewProxy proxy) {
        super(context, proxy);
    }

    /**
     * 执行方法
     *
     * @param parameter InvokeParameter
     * @return 是否找到对应的方法
     */
    @Override
    public boolean executeMethod(@NonNull InvokeParameter parameter) {
        return super.executeMethod(parameter);
    }

    @Override
    public boolean validAppId(@NonNull String appId) {
        return !TextUtils.isEmpty(appId);
    }
}
