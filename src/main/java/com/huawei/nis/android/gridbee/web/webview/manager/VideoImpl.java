/*
 * Handles full-screen playback of web video. When the page asks for a custom view, that view is
 * laid over the whole window decor, the WebView is hidden, the window goes full screen and the
 * orientation switches to sensor landscape. onHideCustomView undoes each step and restores the
 * orientation saved at show time. customView also serves as the state read by isVideoState, so
 * show and hide calls are expected to alternate.
 */
package com.huawei.nis.android.gridbee.web.webview.manager;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * 网页视频全屏播放：全屏时把视频View铺满窗口并横屏，退出时恢复
 */
public class VideoImpl implements IVideo {
    public Activity activity;

    public WebView webView;

    public View customView;

    public WebChromeClient.CustomViewCallback customViewCallback;

    public int originalOrientation;

    public VideoImpl(Activity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    @Override
    public boolean isVideoState() {
        return customView != null;
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // Only one custom view at a time: a second request is refused by telling its callback
        // right away that the view is hidden.
        if (customView != null) {
            callback.onCustomViewHidden();
            return;
        }
        customView = view;
        customViewCallback = callback;
        // Saved before landscape is forced, so that onHideCustomView can put it back.
        originalOrientation = activity.getRequestedOrientation();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // MATCH_PARENT on the decor view makes the video cover the whole window, including the
        // area of the hidden WebView.
        decorView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        webView.setVisibility(View.GONE);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void onHideCustomView() {
        // When no view is shown there is nothing to undo, so repeated hide calls do nothing.
        if (customView == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.removeView(customView);
        // From this point isVideoState reports false.
        customView = null;
        webView.setVisibility(View.VISIBLE);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.setRequestedOrientation(originalOrientation);
        // The callback is told only after layout, flags and orientation are restored. It is then
        // dropped so it is not signalled twice.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
            customViewCallback = null;
        }
    }
}
