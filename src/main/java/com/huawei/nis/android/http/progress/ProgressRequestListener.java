package com.huawei.nis.android.http.progress;

/**
 * Called from inside writeTo, on the thread that writes the body, once for each chunk.
 */
public interface ProgressRequestListener {
    /**
     * 请求，进度回调
     *
     * @param currentBytes  当前写入字节大小
     * @param contentLength 总字节大小
     * @param speed         请求速度
     * @param done          是否写入完成
     */
    void onRequestProgress(long currentBytes, long contentLength, String speed, boolean done);
}
