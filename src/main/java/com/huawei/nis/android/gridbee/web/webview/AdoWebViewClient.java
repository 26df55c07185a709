/*
 * Routes WebView navigation. http and https links load in place, while every other URL is handed
 * to the system as an ACTION_VIEW intent and kept out of the WebView. Page-finished and error
 * events are reported to AdoWebViewProxy.
 */
package com.huawei.nis.android.gridbee.web.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.huawei.nis.android.log.Log;

/**
 * 把页面加载结果交给AdoWebViewProxy；http(s)以外的链接（tel:、mailto:等）交给系统打开
 */
public class AdoWebViewClient extends WebViewClient {
    public static final String TAG = "AdoWebViewClient";

    public AdoWebViewProxy proxy;

    public AdoWebViewClient(AdoWebViewProxy proxy) {
        this.proxy = proxy;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "无法打开链接: " + url);
        }
        // true even when no app could open the link, so the WebView never tries to load a scheme
        // such as tel: itself.
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The proxy hears about completion only after the default handling has run.
        proxy.loadPageFinish();
    }

    /**
     * Only main-frame errors arrive here; on API 23+ the default of the newer callback forwards
     * them.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        Log.e(TAG, "页面加载失败: " + errorCode + " " + description + " " + failingUrl);
        proxy.loadError();
    }
}
