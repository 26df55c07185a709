package com.huawei.nis.android.gridbee.web.webview.manager;

import android.view.View;
import android.webkit.WebChromeClient;

/**
 * 视频接口
 *
 */
public interface IVideo {

    /**
     * 判断是否处于全屏播放视频
     *
     * @return boolean
     */
    boolean isVideoState();

    /**
     * 显示全屏
     *
     * @param view     {@link View}
     * @param callback {@link WebChromeClient.CustomViewCallback}
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    /**
     * 隐藏全屏
     */
    void onHideCustomView();
}
