package com.huawei.nis.android.http.download;

import android.content.Context;

/**
 * 响应监听器，用来监听下载结果
 * 
 */
public interface DownloadListener {
    /**
     * 下载成功
     * 
     * @param context 上下文
     * @param message 下载结果保存的文件路径
     */
    void onDownloadSuccessed(Context context, String message);

    /**
     * 下载失败的时候回调
     * 
     * @param context 上下文
     * @param errorMessage 失败提示
     */
    void onDownloadFailed(Context context, String errorMessage);
}
