/*
 * Lets the page pick images from the album and uploads them. execute saves the call and checks
 * camera and storage permissions; if they are already granted it opens the picker, otherwise
 * onAccessPermissionsFinished re-checks all three grants first. handleCamera parses the upload
 * options, builds a picker intent limited to maxNumber images and launches it 300 ms later under
 * request code 10300. onActivityResult uploads the selected paths through ImageUploadmanager and
 * answers the page, or answers Close on cancel; both paths then close the method by name.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v4.content.ContextCompat;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.intent.SecurityIntentDecorator;
import com.huawei.nis.android.gridbee.utils.PermissionUtils;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.manager.ImageUploadListener;
import com.huawei.nis.android.gridbee.web.webview.manager.ImageUploadParameter;
import com.huawei.nis.android.gridbee.web.webview.manager.ImageUploadmanager;
import com.huawei.nis.android.gridbee.web.webview.util.DataUtil;
import com.huawei.nis.android.gridbee.web.webview.util.ImagePicker;

import java.util.ArrayList;

public class InvokeMethodSelectImageFromAlbum extends InvokeMethodBase {
    public InvokeParameter invokeParameter;
    public Dialog dialog;
    public InvokeMethodListener listener;
    public ImagePicker imagePicker;
    public ImageUploadmanager imageUploadmanager;
    /**
     * Stays null until handleCamera parses the parameters; onActivityResult skips the upload while
     * it is null.
     */
    public SelectImageFromAlbumParameter parameter = null;

    public static final int REQUEST_PERMISSION = 101;
    /**
     * Order matters: onAccessPermissionsFinished checks indexes 0, 1 and 2 of this array.
     */
    public String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};


    @Override
    public boolean execute(InvokeParameter param, InvokeMethodListener listener) {
        this.invokeParameter = param;
        this.listener = listener;
        // When this reports true the picker opens at once; otherwise execute does nothing further.
        boolean result = PermissionUtils.checkPermission((Activity) listener.getContext(), REQUEST_PERMISSION, permissions);
        if (result) {
            handleCamera();
        }
        return true;
    }


    @Override
    public void onAccessPermissionsFinished(int requestCode, boolean isSuccess) {
        super.onAccessPermissionsFinished(requestCode, isSuccess);
        // A denial, or a result for another request code, answers PermissionDenied with a message
        // asking the user to enable the camera permission.
        if (!isSuccess || requestCode != REQUEST_PERMISSION) {
            listener.getCallBackManager().immediateCallBackByName(invokeParameter.getCallback(), new CallBackData<>(CallBackCodeManager.PermissionDenied, "请先打开相机的权限"));
            return;
        }

        int permissionResult1 = ContextCompat.checkSelfPermission(listener.getContext(), permissions[0]);
        int permissionResult2 = ContextCompat.checkSelfPermission(listener.getContext(), permissions[1]);
        int permissionResult3 = ContextCompat.checkSelfPermission(listener.getContext(), permissions[2]);
        // If the callback reports success but any of the three permissions is still not granted,
        // nothing is sent to the page.
        if (PackageManager.PERMISSION_GRANTED == permissionResult1 && PackageManager.PERMISSION_GRANTED == permissionResult2 && PackageManager.PERMISSION_GRANTED == permissionResult3) {
            handleCamera();
        }
    }

    private void handleCamera() {
        // Created before parsing, so onActivityResult has an uploader once the picker returns.
        imageUploadmanager = new ImageUploadmanager(listener.getContext());
        try {
            parameter = convertParameter(invokeParameter);
        } catch (Exception e) {
            // A bad parameter map answers ParameterException with the raw parameters' text, and
            // the picker is not opened.
            listener.getCallBackManager().immediateCallBackByName(invokeParameter.getCallback(), new CallBackData<>(CallBackCodeManager.ParameterException, invokeParameter.getParameters().toString()));
            return;
        }

        imagePicker = ImagePicker.getInstance();
        // Images only, GIFs filtered out, video hidden, and at most parameter.maxNumber items,
        // which is 1 by default.
        final Intent intent = imagePicker
                .showImage(true)
                .showVideo(false)
                .filterGif(true)
                .setSelectionMode(1)
                .setMaxCount(parameter.maxNumber)
                .setSingleType(true)
                .setBusinessMode(1)
                .newIntent(listener.getContext());
        // The launch is posted 300 ms later on a Handler bound to the calling thread's looper;
        // request code 10300 must match the check in onActivityResult.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listener.getProxy().startActivityForResult(intent, 10300);
            }
        }, 300);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10300) {
            // A cancelled picker or a null result intent goes to the else branch, which answers
            // Close with the close-page message and closes the method.
            if (resultCode == Activity.RESULT_OK && data != null) {
                //上传
                if (parameter != null) {
                    Activity activity = (Activity) (listener.getContext());
                    activity.isFinishing();

                    SecurityIntentDecorator decorator = new SecurityIntentDecorator(data);
                    // The selected paths come from the "imagePicker.selectItems" extra, read
                    // through SecurityIntentDecorator.
                    ArrayList<String> list = decorator.getStringArrayListExtra("imagePicker.selectItems");
                    imageUploadmanager.upload(list, parameter, new ImageUploadListener() {
                        @Override
                        public void onUploadCompleted(CallBackData data) {
                            listener.getCallBackManager().immediateCallBackByName(invokeParameter.getCallback(), data);
                            listener.close(invokeParameter.getMethodName());
                        }
                    });
                }
            } else {
                listener.getCallBackManager().immediateCallBackByName(invokeParameter.getCallback(), new CallBackData<>(CallBackCodeManager.Close, "关闭页面"));
                listener.close(invokeParameter.getMethodName());
            }
        }

        return false;
    }


    /**
     * Upload options plus maxNumber, the picker's item limit, which stays 1 unless the page sends
     * "maxNumber".
     */
    public static class SelectImageFromAlbumParameter extends ImageUploadParameter {

        public int maxNumber = 1;

    }

    private SelectImageFromAlbumParameter convertParameter(InvokeParameter param) throws Exception {
        LinkedTreeMap map = (LinkedTreeMap) param.getParameters();
        SelectImageFromAlbumParameter parameter = (SelectImageFromAlbumParameter) ImageUploadParameter.convertParameter(SelectImageFromAlbumParameter.class, map);

        //maxNumber
        if (map.containsKey("maxNumber")) {
            // Parsed through Float, so "3" or "3.0" gives 3 and "2.7" truncates to 2; a
            // non-numeric value throws, and handleCamera then reports ParameterException.
            parameter.maxNumber = (int) Float.parseFloat(DataUtil.getString(map, "maxNumber"));
        }

        return parameter;
    }
}
