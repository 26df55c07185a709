/*
 * Takes one photo with the system camera and returns it to the calling activity as Base64 text in
 * the "image2base64" extra. onCreate fixes a cache file path and asks for camera permission with
 * request code 81. Once permission is granted, startInfoCollect launches the camera writing to
 * that file: through a plain file URI below API 24, or a FileProvider URI from 24 up.
 * onActivityResult compresses and encodes the picture, sets the result and finishes, and onStop
 * deletes the cache file.
 */
package io.cordova.hellocordova.activity.pluginclass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import io.cordova.hellocordova.activity.CheckPermissionActivity;
import io.cordova.hellocordova.util.ImageUtil;
import io.cordova.hellocordova.util.PictureUtils;
import io.cordova.hellocordova.util.ToastUtil;

import java.io.File;

/**
 * 调用Android的拍照功能
 */

public class TakePhotoClass extends CheckPermissionActivity {
    private static final int REQUEST_PHOTO_CAMERA = 4;
    /**
     * Static, so it is built from getExternalFilesDir once per process and reused by every later
     * instance.
     */
    private static String IMAGE_PATH;
    private File mImageFile;

    private String mPublicPhotoPath;
    private Uri photoURI;// android 7.0 launch camera need

    private int currentapiVersion = Build.VERSION.SDK_INT;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        if (null == IMAGE_PATH) {
            // getExternalFilesDir can return null, which string concatenation would turn into the
            // text "null".
            IMAGE_PATH = this.getExternalFilesDir(null) + "/imagecache.jpg";
            Log.d("img path", IMAGE_PATH);
        }

        mImageFile = new File(IMAGE_PATH);
        // Creates the missing parent directories so the camera has somewhere to write the file.
        if (!mImageFile.getParentFile().exists()) mImageFile.getParentFile().mkdirs();
        // The 81 is the request code matched in onRequestPermissionsResult below.
        checkPermission(Manifest.permission.CAMERA,81);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 81:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    ToastUtil.alertToast(TakePhotoClass.this,"相机权限已经被打开");
                    startInfoCollect();
                } else {
                    ToastUtil.alertToast(TakePhotoClass.this,"相机权限已被禁用，请设置后重试");
                    showMissingPermissionDialog(81);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    public void startInfoCollect(){//启动相机拍照
       Uri uri = Uri.fromFile(mImageFile);

       Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion < 24) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            this.startActivityForResult(intent, REQUEST_PHOTO_CAMERA);
        } else {
           startTake();
        }
    }
    private void startTake() {
        Intent intent = new Intent();
        // The authority string must match a provider declared in the app manifest for
        // getUriForFile to resolve the file.
        photoURI = FileProvider.getUriForFile(TakePhotoClass.this,
                "com.asiainfo.hnwsl.fileprovider", mImageFile);
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        this.startActivityForResult(intent, REQUEST_PHOTO_CAMERA);
    }

    /**
     * Any result for the camera request finishes the activity. Only RESULT_OK paths that produce
     * an image call setResult, so a cancel or a failed decode leaves the default cancelled result.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PHOTO_CAMERA) {
            if (resultCode == RESULT_OK) {
                // currentapiVersion starts at the device's API level, so a new instance picks the same branch.
                if(currentapiVersion < 24) {
                    // A null return means no file was written. The code then falls back to the
                    // small thumbnail Bitmap the camera put in the "data" extra.
                    String image2byte = getImageBinary(IMAGE_PATH);
                    if (TextUtils.isEmpty(image2byte)) {
                        Bitmap bm = (Bitmap) data.getExtras().get("data");
                        image2byte = getImageBinary(bm);
                    }
                    Intent backintent = new Intent();
                    backintent.putExtra("image2base64",image2byte);
                    setResult(RESULT_OK,backintent);
                }else {
                    photoURI = FileProvider.getUriForFile(TakePhotoClass.this,
                            "com.asiainfo.hnwsl.fileprovider", mImageFile);
                    // Reads through the content URI, so the compression works on the same file the
                    // camera wrote via FileProvider.
                    Bitmap compressBitmap = PictureUtils.getCompressBitmap(TakePhotoClass.this, photoURI);
                    if (compressBitmap != null){
                        String binary = getImageBinary(compressBitmap);
                        Intent backintent = new Intent();
                        backintent.putExtra("image2base64",binary);
                        setResult(RESULT_OK,backintent);
                    }else {
                        ToastUtil.alertToast(TakePhotoClass.this,"图片获取错误，请重新拍照");
                    }
                }
            }
            finish();
        }
    }

    private String getImageBinary(String mImagePath) {
        // Checks mImageFile rather than the path argument; both point to IMAGE_PATH.
        if (!mImageFile.exists()) {
            return null;
        }

        Bitmap compBm = PictureUtils.getCompressBitMap(mImagePath);
        Log.d("REQUEST_PHOTO_CAMERA", "#### bm width = " + compBm.getWidth());

        byte[] bytes = ImageUtil.Bitmap2Bytes(compBm);
        // Base64.DEFAULT inserts line breaks into the output, so the receiver must accept wrapped
        // Base64.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    private String getImageBinary(Bitmap bitmap) {
        // A null bitmap returns null, which is then put into the result extra as is.
        if (bitmap == null) {
            return null;
        } else {
            byte[] bytes = ImageUtil.Bitmap2Bytes(bitmap);
            return Base64.encodeToString(bytes, Base64.DEFAULT);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes the cached capture whenever the activity stops, so the photo file does not stay
        // in app storage.
        if (mImageFile.exists()) {
            mImageFile.delete();
        }
    }
    @Override
    protected void permissionHasGranted(int requestCode) {
        // Called by CheckPermissionActivity for this request code; it starts the capture the same
        // way a granted result does.
        startInfoCollect();
    }
}
