/*
 * Handles a page request to fetch a file whose address is the request parameter's string form. A
 * copy already found on the device is returned at once; otherwise a download is started, and its
 * saved path is sent back when it succeeds. Both branches reply through callBackFilePath with a
 * Success code and return false.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.text.TextUtils;

import com.huawei.nis.android.gridbee.web.webview.download.WebViewDownLoadManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.util.FileUtil;

public class InvokeMethodDownFile extends InvokeMethodBase {
    public InvokeMethodDownFile() {

    }

    @Override
    public boolean execute(final InvokeParameter param, final InvokeMethodListener listener) {
        String url = param.getParameters().toString();
        // An empty result means no local copy, so the download branch below runs.
        String loc = FileUtil.isExitFile(listener.getContext(),url);
        if (!TextUtils.isEmpty(loc)) {

            callBackFilePath(param, listener, loc);
            return false;
        }
        WebViewDownLoadManager manager = new WebViewDownLoadManager();
        // Only success is reported, and the listener receives the final file path.
        manager.setOnDownLoadSucceedListener(new WebViewDownLoadManager.DownLoadSucceedListener() {
            @Override
            public void onDownLoadSucceed(String filePath) {
                callBackFilePath(param, listener, filePath);
            }
        });
        manager.downloadFile(listener.getContext(), false, param.getParameters().toString());
        return false;
    }

    private void callBackFilePath(InvokeParameter param, InvokeMethodListener listener,String filePath){
        CallBackData<String> callBackData = new CallBackData<>(CallBackCodeManager.Success,filePath);
        listener.getCallBackManager().immediateCallBackByName(param.getCallback(),callBackData);

    }

}
