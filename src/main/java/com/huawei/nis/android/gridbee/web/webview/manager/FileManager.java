/*
 * Serves a WebView's file-chooser requests. handleFileChoose stores the WebView and the pending
 * ValueCallback. Then, by accept type, it starts a camera capture, a gallery pick or a generic
 * file pick through the proxy, after a runtime permission check when the WebView sits in an
 * Activity. The host must forward the matching Activity result to onActivityResult, which turns it
 * into a Uri array for the stored callback and clears it, so each request is answered once.
 * cameraUri carries the capture target from openCamera to onActivityResult, because the camera
 * writes its photo there rather than returning it.
 */
package com.huawei.nis.android.gridbee.web.webview.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.huawei.nis.android.gridbee.utils.FileUtils;
import com.huawei.nis.android.gridbee.utils.PermissionUtils;
import com.huawei.nis.android.gridbee.utils.UriUtils;
import com.huawei.nis.android.gridbee.web.webview.AdoWebViewProxy;
import com.huawei.nis.android.gridbee.web.webview.jsapi.handler.RequestCode;

import java.io.File;

/**
 * 文件管理类
 *
 */
public class FileManager {
    public static final String TAG = "FileManager";

    /**
     * Permission request codes differ per action, so a permission result can be told apart.
     * Gallery and file share PERMISSIONS_FILE but use separate codes.
     */
    public static final int PERMISSION_REQUEST_CODE_CAMERA = 101;

    public static final int PERMISSION_REQUEST_CODE_FILE = 102;

    public static final int PERMISSION_REQUEST_CODE_GALLERY = 103;

    public static final String[] PERMISSIONS_CAMERA = {
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static final String[] PERMISSIONS_FILE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Pending answer for the current chooser request. handleFileChoose sets it, it is nulled once
     * answered, and while it is null onActivityResult ignores results.
     */
    public ValueCallback<Uri[]> filePathCallback;

    public AdoWebViewProxy proxy;

    public WebView webView;

    public Uri cameraUri;

    public FileManager(AdoWebViewProxy proxy) {
        this.proxy = proxy;
    }

    private void openCamera() {
        // The permission check runs only for an Activity context; otherwise the launch goes ahead
        // unchecked. On denial the callback is answered with null at once, which ends the page's
        // request instead of leaving it pending.
        if (webView.getContext() instanceof Activity) {
            if (!PermissionUtils.checkPermission((Activity) webView.getContext(), PERMISSION_REQUEST_CODE_CAMERA,
                    PERMISSIONS_CAMERA)) {
                Log.d(TAG, "handleFileChoose, no camera permission");
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
        }

        // The launch runs on the WebView's thread 300 ms later through postDelayed.
        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The capture file is named after the current time in milliseconds, e.g.
                // 1234567890123.jpg, inside the cache directory, so each capture gets a fresh
                // file.
                String name = System.currentTimeMillis() + ".jpg";
                String cacheImageFilePath = FileUtils.getCacheDirStr(webView.getContext(), null) + File.separator + name;
                File cacheImageFile = new File(cacheImageFilePath);

                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    String authority = webView.getContext().getPackageName() + ".basefileprovider";
                    cameraUri = FileProvider.getUriForFile(webView.getContext(), authority, cacheImageFile);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    cameraUri = Uri.fromFile(cacheImageFile);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);

                proxy.startActivityForResult(intent, RequestCode.REQUEST_CODE_OPEN_CAMERA);
            }
        }, 300);
    }

    private void openFile() {
        if (webView.getContext() instanceof Activity) {
            if (!PermissionUtils.checkPermission((Activity) webView.getContext(), PERMISSION_REQUEST_CODE_FILE,
                    PERMISSIONS_FILE)) {
                Log.d(TAG, "handleFileChoose, no file permission");
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
        }

        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Accepts any MIME type, restricted to openable content; the page's accept type is
                // not applied here.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                proxy.startActivityForResult(intent, RequestCode.REQUEST_CODE_OPEN_FILE);
            }
        }, 300);
    }

    private void openGallery() {
        if (webView.getContext() instanceof Activity) {
            if (!PermissionUtils.checkPermission((Activity) webView.getContext(), PERMISSION_REQUEST_CODE_GALLERY,
                    PERMISSIONS_FILE)) {
                Log.d(TAG, "handleFileChoose, no file permission");
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
                return;
            }
        }

        webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Picks only from the shared external image collection.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                proxy.startActivityForResult(intent, RequestCode.REQUEST_CODE_OPEN_GALLERY);
            }
        }, 300);
    }

    /**
     * 文件处理
     *
     * @param acceptType       接受的文件类型
     * @param webView          {@link WebView}
     * @param filePathCallback {@link ValueCallback}
     */
    public void handleFileChoose(String acceptType, WebView webView, ValueCallback<Uri[]> filePathCallback) {
        this.webView = webView;
        this.filePathCallback = filePathCallback;

        // These are exact matches on custom accept types. Anything else opens the file picker,
        // including null, since equals is called on the literal.
        if ("camera/*".equals(acceptType)) {
            openCamera();
        } else if ("picture/*".equals(acceptType)) {
            openGallery();
        } else {
            openFile();
        }
    }

    /**
     * 通过ActivityResult回调结果
     *
     * @param requestCode int
     * @param resultCode  int
     * @param data        {@link Intent}
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (filePathCallback == null) {
            return;
        }
        Uri[] results = null;
        // A cancelled or failed result answers null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case RequestCode.REQUEST_CODE_OPEN_CAMERA:
                    if (cameraUri == null) {
                        return;
                    }
                    results = new Uri[] {cameraUri};
                    filePathCallback.onReceiveValue(results);
                    filePathCallback = null;
                    break;
                case RequestCode.REQUEST_CODE_OPEN_GALLERY:
                case RequestCode.REQUEST_CODE_OPEN_FILE:
                    if (data != null) {
                        Uri uri = data.getData();
                        // The picked Uri is converted by UriUtils.getAvailUriToH5 before it
                        // reaches the page.
                        results = new Uri[] {UriUtils.getAvailUriToH5(webView.getContext(), uri)};
                        filePathCallback.onReceiveValue(results);
                        filePathCallback = null;
                    } else {
                        // With no result Intent the page gets null; the callback is then cleared
                        // after the switch.
                        filePathCallback.onReceiveValue(null);
                    }
                    break;
                // An unrelated request code returns early and leaves the callback pending, so
                // results of other launches do not consume it.
                default:
                    return;
            }
        } else {
            filePathCallback.onReceiveValue(null);
        }
        filePathCallback = null;
    }
}
