package com.huawei.nis.android.gridbee.fileserver;

import java.util.Map;

/**
 * For an enqueued upload, at least one of these is called. Errors before enqueue call neither.
 */
public interface FileCustomListener
{
    /**
     * 上传成功
     *
     * @param responseBody
     */
    void onUploadSuccess(Map<String, Object> responseBody);

    /**
     * 上传失败
     *
     * @param errorCode
     * @param msg
     */
    void onUploadFailed(int errorCode, String msg);
}
