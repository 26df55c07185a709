package com.huawei.nis.android.gridbee.web.webview.dialog;

import android.net.Uri;
import android.webkit.ValueCallback;

/**
 * <文件打开方式选择的监听>
 *
 */

public interface FileChoiceDialogListener {
    void handleFileChoose(String type, ValueCallback<Uri[]> filePathCallback);
}
