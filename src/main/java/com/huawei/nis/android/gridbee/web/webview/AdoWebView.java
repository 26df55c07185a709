/*
 * A FrameLayout that stacks a JavaScript-enabled WebView with two progress indicators, a thin bar
 * pinned to the top and a centered spinner, and forwards common WebView calls to the inner view.
 * isRoundBar records which indicator is in use; setRoundBar and setProgressBar switch that flag
 * and both visibilities together, and the chrome client reads the flag on each progress change.
 * isGoBack is only stored and returned here.
 */
package com.huawei.nis.android.gridbee.web.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * WebView容器：一个WebView，加上页面加载时显示的水平进度条和圆形进度条（同一时间只用其中一个）
 */
public class AdoWebView extends FrameLayout {
    public WebView webView;

    public ProgressBar progressBar;

    public ProgressBar roundBar;

    public boolean isRoundBar = true;

    public boolean isGoBack;

    @SuppressLint("SetJavaScriptEnabled")
    public AdoWebView(Activity activity) {
        super(activity);
        webView = new WebView(activity);
        WebSettings settings = webView.getSettings();
        // DOM storage lets pages use localStorage and sessionStorage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        progressBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // Converts 3dp to pixels; at a density of 3.0 that is 9 px.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3,
                getResources().getDisplayMetrics());
        // Children added after the WebView are drawn above it, so both bars overlay the page.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.TOP));

        roundBar = new ProgressBar(activity);
        roundBar.setMax(100);
        addView(roundBar, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // New instances start in round mode, with the spinner visible and the horizontal bar gone.
        setRoundBar();
    }

    public void setWebViewClient(AdoWebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setWebChromeClient(AdoWebChromeClient client) {
        webView.setWebChromeClient(client);
    }

    /**
     * 注册JSAPI对象，网页中通过window.name访问
     */
    @SuppressLint("JavascriptInterface")
    public void addJsApi(String name, Object api) {
        webView.addJavascriptInterface(api, name);
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void reload() {
        webView.reload();
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public void goBack() {
        webView.goBack();
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    /**
     * The WebView is detached from this layout before destroy(). The field still points at the
     * destroyed instance, so the forwarding methods must not be used afterwards.
     */
    public void onDestroy() {
        webView.stopLoading();
        removeView(webView);
        webView.destroy();
    }

    public WebView getWebView() {
        return webView;
    }

    public ProgressBar getRoundBar() {
        return roundBar;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    /**
     * 用圆形进度条显示加载进度
     */
    public void setRoundBar() {
        isRoundBar = true;
        roundBar.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * 用水平进度条显示加载进度
     */
    public void setProgressBar() {
        isRoundBar = false;
        progressBar.setVisibility(View.VISIBLE);
        roundBar.setVisibility(View.GONE);
    }

    public boolean isRoundBar() {
        return isRoundBar;
    }

    public boolean isGoBack() {
        return isGoBack;
    }

    public void setGoBack(boolean goBack) {
        isGoBack = goBack;
    }

    /**
     * Same as evaluateJavascript.
     */
    public void executeJavascript(String script) {
        evaluateJavascript(script);
    }

    /**
     * 在UI线程执行javascript，可在任意线程调用
     */
    public void evaluateJavascript(final String script) {
        // WebView calls belong on the UI thread, so calls from other threads are posted. The null
        // callback discards the script's return value.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.evaluateJavascript(script, null);
                }
            });
        }
    }
}
