/*
 * The contract a hosting page implements so that the web clients and JS APIs can act on it:
 * starting activities and returning results, building and changing the title bar from JSON maps,
 * reporting page-load outcomes, running JavaScript and exposing shared helpers. AdoWebViewClient
 * calls loadPageFinish and loadError. AdoWebChromeClient reads isRoundBar, isAutoTitleBarText and
 * both bars, and may set the title text.
 */
package com.huawei.nis.android.gridbee.web.webview;

import android.content.Intent;
import android.widget.ProgressBar;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.location.GlobalGps;
import com.huawei.nis.android.gridbee.web.webview.jsapi.JsApiCallBackManager;

/**
 * WebView容器（页面）对JSAPI、WebViewClient和WebChromeClient提供的能力
 */
public interface AdoWebViewProxy {
    void startActivityForResult(Intent intent, int requestCode);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setResult(int resultCode, Intent data);

    /**
     * Title-bar arguments are Gson LinkedTreeMaps, the type Gson produces when it parses a JSON
     * object into a raw Map.
     */
    void setTitleBar(LinkedTreeMap titleBarJson);

    void setSearchTitleBar(LinkedTreeMap searchTitleBarJson);

    void removeTitleBarComponent(LinkedTreeMap removeTitleBarComponentJson);

    void enableOrDisableTitleBarComponent(LinkedTreeMap customizedTitleBarMenuJson);

    void setTitleBarComponentCornerMark(LinkedTreeMap titleBarCornerMarkJson);

    void setTitleBarText(CharSequence text);

    void setTitleBarVisibility(boolean isVisible);

    /**
     * 是否用网页标题作为标题栏文字
     */
    boolean isAutoTitleBarText();

    /**
     * 圆形（加载中）进度条
     */
    ProgressBar getRoundBar();

    /**
     * 水平进度条
     */
    ProgressBar getProgressBar();

    void loadPageFinish();

    void loadError();

    /**
     * 执行javascript，可在任意线程调用
     */
    void executeJavascript(String jsMethod);

    JsApiCallBackManager getJsApiCallBackkManager();

    boolean isGoBack();

    void setGoBack(boolean goBack);

    /**
     * 当前是否使用圆形进度条显示加载进度
     */
    boolean isRoundBar();

    GlobalGps getGlobalGps();
}
