package com.huawei.nis.android.gridbee.web.webview.manager;

import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;

/**
 * 图片上传回调
 *
 */
public interface ImageUploadListener {

    /**
     * 上传完成
     *
     * @param result {@link CallBackData}
     */
    void onUploadCompleted(CallBackData result);
}
