/*
 * Opens a file named by the page in an external app, downloading it first when no local copy is
 * found. execute either opens an existing local file at once or starts a download whose success
 * listener opens the saved path. openFile launches the system viewer and then answers the page
 * callback with Success and the path, so the page hears back only once the file is handed off.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.text.TextUtils;

import com.huawei.nis.android.gridbee.web.webview.Utils;
import com.huawei.nis.android.gridbee.web.webview.download.WebViewDownLoadManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.util.FileUtil;

/**
 * 使用第三方应用打开文件，本地不存在时先下载
 *
 */
public class InvokeMethodSystemOpenFile extends InvokeMethodBase {

    private void openFile(final InvokeMethodListener listener, final InvokeParameter parameter, String filePath) {
        Utils.callSystemOpenFile(listener.getContext(), filePath);
        listener.getCallBackManager().immediateCallBackByName(parameter.getCallback(),
                new CallBackData<String>(CallBackCodeManager.Success, filePath));

    }

    @Override
    public boolean execute(final InvokeParameter parameter, final InvokeMethodListener listener) {
        // Whatever object the page sent is used through its string form, both for the local lookup
        // and as the download argument.
        String parameters = parameter.getParameters().toString();

        String fileName = FileUtil.isExitFile(listener.getContext(), parameters);
        if (!TextUtils.isEmpty(fileName)) {
            openFile(listener, parameter, fileName);
            return false;
        }

        WebViewDownLoadManager webViewDownLoadManager = new WebViewDownLoadManager();
        webViewDownLoadManager.setOnDownLoadSucceedListener(new WebViewDownLoadManager.DownLoadSucceedListener() {
            @Override
            public void onDownLoadSucceed(String path) {
                openFile(listener, parameter, path);
            }
        });
        webViewDownLoadManager.downloadFile(listener.getContext(), false, parameters);

        return false;
    }
}
