/*
 * Saves an image for the page and replies with the saved path, either by downloading the address
 * under the url key or by writing the base64 key's data to a file. Camera and storage permissions
 * are checked first. When they are missing, the call is parked in pendingParam and pendingListener
 * and execute returns true. For request code 0, onAccessPermissionsFinished clears that pending
 * pair and either re-runs execute or replies PermissionDenied. The factory shares one handler
 * object across calls, so a later parked call replaces an earlier one.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.utils.PermissionUtils;
import com.huawei.nis.android.gridbee.web.webview.download.WebViewDownLoadManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.util.DataUtil;
import com.huawei.nis.android.gridbee.web.webview.util.FileUtil;

public class InvokeMethodDownImage extends InvokeMethodBase {
    public static final String TAG = InvokeMethodDownImage.class.getSimpleName();

    // The call that waits for the permission answer, and its listener
    private InvokeParameter pendingParam;
    private InvokeMethodListener pendingListener;

    public InvokeMethodDownImage() {

    }

    @Override
    public boolean execute(final InvokeParameter param, final InvokeMethodListener listener) {

        // The request code 0 passed with this list is the only one onAccessPermissionsFinished
        // accepts.
        String[] checkPermission = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        if(PermissionUtils.checkPermission((Activity) listener.getContext(),0,checkPermission)) {

            try {
                // A null map returns false with no reply. A parameter of any other type throws
                // ClassCastException and lands in the catch, which replies ParameterException with
                // the parameters' text.
                LinkedTreeMap linkedTreeMap = (LinkedTreeMap) param.getParameters();
                if (linkedTreeMap == null) {
                    return false;
                }

                // The url and base64 keys are handled independently, so a map holding both starts
                // a download and also saves the inline data.
                if (linkedTreeMap.containsKey("url")) {
                    String url = DataUtil.getString(linkedTreeMap, "url");
                    doDownLoad(param, listener, url);
                }

                if (linkedTreeMap.containsKey("base64")) {
                    String base64 = DataUtil.getString(linkedTreeMap, "base64");
                    String loc = FileUtil.saveBase642Loc(listener.getContext(),base64);
                    // An empty saved path sends no reply.
                    if(!TextUtils.isEmpty(loc)) {
                        CallBackData<String> callBackData = new CallBackData<>(CallBackCodeManager.Success, loc);
                        listener.getCallBackManager().immediateCallBackByName(param.getCallback(), callBackData);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "参数转换失败: " + e.getMessage());
                CallBackData<String> parameterException = new CallBackData<>(CallBackCodeManager.ParameterException, param.getParameters().toString());
                listener.getCallBackManager().immediateCallBackByName(param.getCallback(), parameterException);
            }
        } else {
            // Kept (true) so that the permission answer can finish this call
            pendingParam = param;
            pendingListener = listener;
            return true;
        }
        return false;
    }

    @Override
    public void onAccessPermissionsFinished(int requestCode, boolean isSucceed) {
        super.onAccessPermissionsFinished(requestCode, isSucceed);
        InvokeParameter param = pendingParam;
        InvokeMethodListener listener = pendingListener;
        // Answers for other request codes, or with nothing parked, are ignored, and the pending
        // pair is kept.
        if (requestCode != 0 || param == null) {
            return;
        }
        // Both let go, so the shared handler keeps no page after the answer
        pendingParam = null;
        pendingListener = null;
        if (isSucceed) {
            // Re-running execute checks the permissions again, so a grant that is still incomplete
            // parks the call anew.
            execute(param, listener);
        } else {
            CallBackData<String> data = new CallBackData<>(CallBackCodeManager.PermissionDenied, "请先打开相机和存储的权限");
            listener.getCallBackManager().immediateCallBackByName(param.getCallback(), data);
        }
    }

    /**
     * Downloads with the flag true, unlike the file handler's false. It replies Success with the
     * saved path only when the download succeeds.
     */
    private void doDownLoad(final InvokeParameter param, final InvokeMethodListener listener, String url) {
        WebViewDownLoadManager manager = new WebViewDownLoadManager();
        manager.setOnDownLoadSucceedListener(new WebViewDownLoadManager.DownLoadSucceedListener() {
            @Override
            public void onDownLoadSucceed(String filePath) {
                CallBackData<String> callBackData = new CallBackData<>(CallBackCodeManager.Success, filePath);
                listener.getCallBackManager().immediateCallBackByName(param.getCallback(), callBackData);

            }
        });
        manager.downloadFile(listener.getContext(), true, url);
    }

}
