package com.huawei.nis.android.gridbee.fileserver;

import com.huawei.nis.android.http.progress.ProgressRequestBody;
import com.huawei.nis.android.http.progress.ProgressRequestListener;

import okhttp3.RequestBody;

/**
 * 上传文件时报告进度的请求体，即ProgressRequestBody
 */
public class FileProgressRequestBody extends ProgressRequestBody {

    public FileProgressRequestBody(RequestBody delegate, ProgressRequestListener listener) {
        super(delegate, listener);
    }
}
