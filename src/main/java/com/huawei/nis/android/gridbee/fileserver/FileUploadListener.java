/*
 * Receives upload outcomes: parsed file info on success, otherwise a code and message.
 */
package com.huawei.nis.android.gridbee.fileserver;

import java.util.List;

/**
 * 上传监听
 */
public interface FileUploadListener {
    void onUploadSuccess(List<FileInfoResult> data);
    void onUploadFailed(int code, String errorMsg);
}
