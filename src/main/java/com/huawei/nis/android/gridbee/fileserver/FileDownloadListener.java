package com.huawei.nis.android.gridbee.fileserver;

/**
 * Reports one download: a file path on success, a code and message on failure.
 */
public interface FileDownloadListener
{
    /**
     * 文件下载成功
     *
     * @param filePath
     */
    void onDownloadSuccess(String filePath);

    /**
     * 文件下载失败
     *
     * @param errorCode
     * @param msg
     */
    void onDownloadFailed(int errorCode, String msg);
}
