/*
 * Abstract FileCallBack for the OkHttpUtils download flow that adds a startDownLoad hook fired
 * from onBefore.
 */
package io.cordova.hellocordova.tools;

import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.FileCallBack;

/**
 * 文件下载回调：下载内容保存为 dir/fileName，请求发出前回调 startDownLoad()
 */
public abstract class DownCallBack extends FileCallBack {

    public DownCallBack(String dir, String fileName) {
        super(dir, fileName);
    }

    @Override
    public void onBefore(Request request) {
        // The parent's onBefore runs first, so its setup is done before the subclass hook runs.
        super.onBefore(request);
        startDownLoad();
    }

    /**
     * 开始下载（主线程）
     */
    public abstract void startDownLoad();
}
