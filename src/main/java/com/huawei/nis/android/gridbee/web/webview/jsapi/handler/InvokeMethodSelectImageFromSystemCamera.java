/*
 * Takes one photo with the system camera and uploads it. execute saves the call and parses the
 * upload options first, answering ParameterException on failure. It then checks the camera and
 * storage-write permissions; once they are granted, either at once or as confirmed by
 * onAccessPermissionsFinished, handleCamera builds a capture intent that writes to a timestamped
 * JPEG in the app's external cache and launches it under code 10700. onActivityResult uploads that
 * file path and answers the page, or answers a close code on cancel, closing the method by name in
 * both cases.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.utils.FileUtils;
import com.huawei.nis.android.gridbee.utils.PermissionUtils;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.manager.ImageUploadListener;
import com.huawei.nis.android.gridbee.web.webview.manager.ImageUploadParameter;
import com.huawei.nis.android.gridbee.web.webview.manager.ImageUploadmanager;

import java.io.File;
import java.util.ArrayList;

public class InvokeMethodSelectImageFromSystemCamera extends InvokeMethodBase {
    public InvokeParameter invokeParameter;
    public InvokeMethodListener listener;
    public ImageUploadmanager imageUploadmanager;
    /**
     * Stays null when parsing fails; onActivityResult then skips the upload.
     */
    public ImageUploadParameter parameter = null;
    /**
     * Set only when the capture intent is built; onActivityResult uploads this path and skips the
     * upload while it is empty.
     */
    public String cameraPath;
    public Uri cameraUri;

    /**
     * onAccessPermissionsFinished checks these by index 0 and 1.
     */
    public static final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public boolean execute(InvokeParameter param, InvokeMethodListener listener) {
        this.invokeParameter = param;
        this.listener = listener;
        imageUploadmanager = new ImageUploadmanager(listener.getContext());
        try {
            // Unlike the album handler, parameters are parsed before the permission check, and the
            // exception message, not the raw parameters, is returned.
            parameter = ImageUploadParameter.convertParameter(ImageUploadParameter.class, (LinkedTreeMap) param.getParameters());
        } catch (Exception e) {
            listener.getCallBackManager().immediateCallBackByName(param.getCallback(), new CallBackData<>(CallBackCodeManager.ParameterException, e.getMessage()));
            return false;
        }

        boolean result = PermissionUtils.checkPermission((Activity) listener.getContext(), 10600, PERMISSIONS_CAMERA);
        if (result) {
            handleCamera();
        }
        return true;
    }


    @Override
    public void onAccessPermissionsFinished(int requestCode, boolean isSuccess) {
        super.onAccessPermissionsFinished(requestCode, isSuccess);
        // A denial, or a result for another request code, answers PermissionDenied with the
        // message asking for the camera permission.
        if (!isSuccess || requestCode != 10600) {
            listener.getCallBackManager().immediateCallBackByName(invokeParameter.getCallback(), new CallBackData<>(CallBackCodeManager.PermissionDenied, "请先打开相机的权限"));
            return;
        }

        int permissionResult = ContextCompat.checkSelfPermission(listener.getContext(), PERMISSIONS_CAMERA[0]);
        int permissionResult2 = ContextCompat.checkSelfPermission(listener.getContext(), PERMISSIONS_CAMERA[1]);

        // If the callback reports success but either grant is missing, nothing is sent to the
        // page.
        if (PackageManager.PERMISSION_GRANTED == permissionResult && PackageManager.PERMISSION_GRANTED == permissionResult2) {
            handleCamera();
        }

    }

    private void handleCamera() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                // The file name is the current time in milliseconds plus ".jpg", e.g. 1234.jpg for
                // a time of 1234, placed under FileUtils.getBeeGridPath of the external cache
                // directory.
                String fileName = System.currentTimeMillis() + ".jpg";
                cameraPath = FileUtils.getBeeGridPath(listener.getContext().getExternalCacheDir()) + File.separator + fileName;
                File fileUri = new File(cameraPath);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // On Android N and later the file is shared through a FileProvider content URI
                // whose authority is the package name plus ".basefileprovider", e.g.
                // com.example.app.basefileprovider, and read and write grants are added; older
                // versions pass a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = listener.getContext().getPackageName() + ".basefileprovider";

                    cameraUri = FileProvider.getUriForFile(listener.getContext(), authority, fileUri);

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    cameraUri = Uri.fromFile(fileUri);
                }

                // EXTRA_OUTPUT makes the camera write the image to cameraUri, so onActivityResult
                // checks only the result code and uploads from cameraPath instead of reading the
                // returned intent.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                listener.getProxy().startActivityForResult(intent, 10700);
            }
        }, 300);

    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10700) {

            if (resultCode == Activity.RESULT_OK) {

                if (parameter != null && !TextUtils.isEmpty(cameraPath)) {

                    ArrayList<String> list = new ArrayList<>();
                    list.add(cameraPath);

                    imageUploadmanager.upload(list, parameter, new ImageUploadListener() {
                        @Override
                        public void onUploadCompleted(CallBackData callBackData) {
                            listener.getCallBackManager().immediateCallBackByName(invokeParameter.getCallback(), callBackData);
                            listener.close(invokeParameter.getMethodName());
                        }
                    });
                }
            } else {
                // A cancel or failure answers code 2 with the close-page message and a null third
                // argument, then closes the method.
                listener.getCallBackManager().immediateCallBackByName(invokeParameter.getCallback(), new CallBackData<>(2, "关闭页面", null));
                listener.close(invokeParameter.getMethodName());
            }
        }

        return false;
    }
}
