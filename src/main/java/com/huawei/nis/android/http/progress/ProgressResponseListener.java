package com.huawei.nis.android.http.progress;

/**
 * Called on the thread that reads the body, once per read, including the final end-of-stream read.
 */
public interface ProgressResponseListener {

    /**
     * 响应，进度回调
     *
     * @param currentBytes  当前读取字节大小
     * @param contentLength 总字节大小
     * @param speed         响应速度
     * @param done          是否读取完成
     */
    void onResponseProgress(long currentBytes, long contentLength, String speed, boolean done);
}
