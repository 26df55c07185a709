/*
 * Bridges two JavaScript actions to native photo flows and reports results through the
 * CallbackContext saved by the latest execute call. "PhotoCheck" validates up to sixteen
 * positional arguments and hands them to PicUploadActivity, whose upload_ok extra is returned.
 * "PhotoAlbumDialog" stores share and crop options, then shows a dialog that leads either to the
 * camera or to the system picker. onActivityResult sends the chosen image through an optional crop
 * step into getImageBase64. That method either returns the Base64 text directly or, when sharing
 * is on, uploads it with requestWdImage and returns the server's imgUrl. Options, image file, Uris
 * and the dialog live in fields shared across these asynchronous steps, so each step reads what
 * the previous one stored.
 */
package org.apache.cordova.myplugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.pluginclass.PicUploadActivity;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.ImageUtil;
import io.cordova.hellocordova.util.PictureUtils;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoCheckPlugin extends CordovaPlugin {

    // 上传照片界面的返回码
    private static final int UPLOAD_PHOTO_REQUEST = 1;
    private static final int LIVING_PHOTO_REQUEST = 2;
    private static final int TAKE_PHOTO_REQUEST = 3;
    private static final int FILECHOOSER_RESULTCODE = 101;
    private static final int REQUEST_CROP = 103; // 裁剪图片时的请求码
    private static final int REQUEST_PHOTO_CAMERA = 104;//拍照
    /**
     * Replaced at the start of every execute call, whatever the action, so a result arriving after
     * a newer call is delivered to the newer caller's callback.
     */
    private CallbackContext callbackContext;    // 用于向JS发送返回信息
    private String operType = "";    // 照片操作类型
    private String certName = "";    // 客户姓名
    private String certNum = "";    // 证件号码
    private String mark = "";        //拍摄场景
    private String tradeTypeCode = "";//业务类型标识
    private String serviceNum = "";        // 办理业务应用场景
    private String certType = "";    // 证件类型
    private String entrustCertType = "";    //经办人证件类型
    private String entrustCertName = "";    //经办人证件名称
    private String entrustCertNum = "";    //经办人证件号码
    private String photoUserType = "";    //待拍摄对象类型
    private String certAddr;    //证件地址
    private String certEffectedDate;    //证件生效日期
    private String certExpiredDate;    //证件失效日期
    private String contactPhone;//客户联系电话
    private String externalFlowNo = "";    //外部交易流水号
    private String IMAGE_PATH;
    /**
     * Filled from Build.VERSION.SDK_INT in startInfoCollect and used there to choose between a
     * file Uri and a FileProvider Uri.
     */
    private int currentapiVersion = 0;//系统版本号
    /**
     * Camera output file Pictures/MyApp/imagecache.jpg, set by startInfoCollect; startTake and
     * cropPhoto with flag true both read it, so it must be set before either runs.
     */
    private File mImageFile;
    private Dialog outDialog;
    /**
     * Uri handed to the camera as EXTRA_OUTPUT; on REQUEST_PHOTO_CAMERA the image is read back
     * from this Uri rather than from the result Intent.
     */
    private Uri imageUri;
    /**
     * Holds either the camera/album chooser or the upload progress dialog, and each listener
     * dismisses whichever one it holds at that moment.
     */
    private Dialog dialog;
    /**
     * Compared only against "1": "1" uploads the image and returns its URL, any other value
     * returns the Base64 text itself.
     */
    private String isShare = "0";
    /**
     * Compared only against "1": "1" sends the image through cropPhoto before encoding, any other
     * value skips cropping.
     */
    private String isCrop = "0";
    /**
     * Passed to the crop activity as outputX and outputY; it defaults to the screen size when JS
     * omits it.
     */
    private int cropWith = 0;
    private int cropHeight = 0;
    /**
     * Target where the crop activity writes; the REQUEST_CROP branch reads the cropped image back
     * from here.
     */
    private Uri mCutUri;//裁剪后图片的uri

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.d("action", action);
        this.callbackContext = callbackContext;
        if (action.equals("PhotoCheck")) {
            String message = args.optString(0);
            Log.d("message:", message);
            // Each field takes its argument only when the array is long enough, otherwise a
            // default. For example, with three arguments, tradeTypeCode and the later text fields
            // become empty, mark becomes "05" and certType becomes "11".
            operType = args.length() > 0 ? args.getString(0) : "";
            certName = args.length() > 1 ? args.getString(1) : "";
            certNum = args.length() > 2 ? args.getString(2) : "";
            tradeTypeCode = args.length() > 3 ? args.getString(3) : "";
            serviceNum = args.length() > 4 ? args.getString(4) : "";
            mark = args.length() > 5 ? args.getString(5) : "05";
            certType = args.length() > 6 ? args.getString(6) : "11";
            entrustCertType = args.length() > 7 ? args.getString(7) : "";
            entrustCertName = args.length() > 8 ? args.getString(8) : "";
            entrustCertNum = args.length() > 9 ? args.getString(9) : "";
            photoUserType = args.length() > 10 ? args.getString(10) : "";
            certAddr = args.length() > 11 ? args.getString(11) : "";
            certEffectedDate = args.length() > 12 ? args.getString(12) : "";
            certExpiredDate = args.length() > 13 ? args.getString(13) : "";
            contactPhone = args.length() > 14 ? args.getString(14) : "";
            externalFlowNo = args.length() > 15 ? args.getString(15) : "";

            // An argument that is present but empty also falls back to "11", which the length
            // check above does not catch.
            if (TextUtils.isEmpty(certType)) {
                certType = "11";
            }

            // The three required fields are checked in order, and the first empty one stops with a
            // toast and sends no callback.
            if (TextUtils.isEmpty(operType)) {
                ToastUtil.alertToast(cordova.getActivity(), "照片操作类型不能为空");
                return false;
            }

            if (TextUtils.isEmpty(certName)) {
                ToastUtil.alertToast(cordova.getActivity(), "客户姓名不能为空");
                return false;
            }

            if (TextUtils.isEmpty(certNum)) {
                ToastUtil.alertToast(cordova.getActivity(), "证件号码不能为空");
                return false;
            }

            // Every parsed value is forwarded under its own key; PicUploadActivity's answer comes
            // back under UPLOAD_PHOTO_REQUEST.
            Intent intent = new Intent();
            intent.setClass(cordova.getActivity(), PicUploadActivity.class);
            intent.putExtra("operType", operType);
            intent.putExtra("certName", certName);
            intent.putExtra("certNum", certNum);
            intent.putExtra("tradeTypeCode", tradeTypeCode);
            intent.putExtra("serviceNum", serviceNum);
            intent.putExtra("mark", mark);
            intent.putExtra("certType", certType);
            intent.putExtra("entrustCertType", entrustCertType);
            intent.putExtra("entrustCertName", entrustCertName);
            intent.putExtra("entrustCertNum", entrustCertNum);
            intent.putExtra("photoUserType", photoUserType);
            intent.putExtra("certAddr", certAddr);
            intent.putExtra("certEffectedDate", certEffectedDate);
            intent.putExtra("certExpiredDate", certExpiredDate);
            intent.putExtra("contactPhone", contactPhone);
            intent.putExtra("externalFlowNo", externalFlowNo);
            cordova.startActivityForResult(this, intent, UPLOAD_PHOTO_REQUEST);
            return true;
        } else if (action.equals("PhotoAlbumDialog")) {
            // An empty string counts as missing, so both flags fall back to "0". The getInt calls
            // below throw JSONException on a non-numeric size.
            isShare = (args.length() > 0 && !TextUtils.isEmpty(args.getString(0))) ? args.getString(0) : "0";//是否上传到服务器
            isCrop = (args.length() > 1 && !TextUtils.isEmpty(args.getString(1))) ? args.getString(1) : "0";//是否裁剪
            cropWith = args.length() > 2 ? args.getInt(2) : Utily.getScreenW(cordova.getActivity());//裁剪宽度
            cropHeight = args.length() > 3 ? args.getInt(3) : Utily.getScreenH(cordova.getActivity());//裁剪高度

            // execute is not called on the UI thread, and the dialog must be built there.
            // Exceptions are only printed, so a failure leaves the JS call without a result.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        createSureNoticeDialog(cordova.getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            return true;
        } else {
            return false;
        }
    }

    /**
     * Succeeds only for a non-empty message; null or empty sends nothing and leaves the JS
     * callback pending.
     */
    public void echo(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case UPLOAD_PHOTO_REQUEST:
                if (resultCode == Activity.RESULT_OK) {
                    // The result Intent is dereferenced here, so PicUploadActivity must return
                    // data along with RESULT_OK.
                    String upload_ok = intent.getStringExtra("upload_ok");
                    Log.d("#PicUploadActivity", "###----->:" + upload_ok);
                    echo(upload_ok, callbackContext);
                }
                break;
            case REQUEST_PHOTO_CAMERA:
                if (resultCode == Activity.RESULT_OK) {
                    // Camera images are cropped with flag true, so the cropped output overwrites
                    // imagecache.jpg in place.
                    if ("1".equals(isCrop)) {
                        cropPhoto(imageUri, true);
                    } else {
                        getImageBase64(cordova.getActivity(), imageUri);
                    }
                }
                break;
            case REQUEST_CROP:
                if (resultCode == Activity.RESULT_OK) {
                    getImageBase64(cordova.getActivity(), mCutUri);
                }
                break;
            case FILECHOOSER_RESULTCODE:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = null;
                    // The picker may return no Intent, and a null Uri is dropped without any
                    // callback.
                    if (intent != null && resultCode == Activity.RESULT_OK) {
                        uri = intent.getData();
                    }
                    if (uri != null) {
                        if ("1".equals(isCrop)) {
                            // Picked images are not the app's own file, so flag false sends the
                            // crop output to a separate file.
                            cropPhoto(uri, false);
                        } else {
                            getImageBase64(cordova.getActivity(), uri);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 选择拍照或从相册
     */
    public void createSureNoticeDialog(Activity activity) {
        dialog = MyCustomDialog.createSureNoticeDialog(activity, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                startInfoCollect();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                take();
            }
        });
        dialog.show();
    }

    /**
     * 开始拍照
     */
    public void startInfoCollect() {
        // Creates Pictures/MyApp on shared storage if needed. The file name is fixed, so each
        // capture replaces the previous one.
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "MyApp");
        if (!file.exists()) {
            file.mkdirs();
        }
        Log.d("startInfoCollect", "##相机拍照路径--> " + file + File.separator + "imagecache.jpg");
        mImageFile = new File(file + File.separator + "imagecache.jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        currentapiVersion = Build.VERSION.SDK_INT;
        // Below API 24 a plain file Uri goes to the camera. From 24 on, passing a file Uri to
        // another app throws FileUriExposedException, so startTake uses a FileProvider content Uri
        // instead.
        if (currentapiVersion < 24) {
            imageUri = Uri.fromFile(mImageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            cordova.startActivityForResult(this,intent, REQUEST_PHOTO_CAMERA);
        } else {
            startTake();
        }
    }
    /**
     * Needs mImageFile already set by startInfoCollect, and the authority string must match a
     * FileProvider declared for the app.
     */
    private void startTake() {
        Intent intent = new Intent();
        imageUri = FileProvider.getUriForFile(cordova.getActivity(), "com.asiainfo.hnwsl.fileprovider", mImageFile);
        intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        cordova.startActivityForResult(this, intent, REQUEST_PHOTO_CAMERA);
    }

    /**
     * 系统相册选择
     */
    private void take() {
        // ACTION_GET_CONTENT with CATEGORY_OPENABLE offers only images that can be opened as
        // streams. The pick returns under FILECHOOSER_RESULTCODE with its Uri in getData.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent destinationIntent = Intent.createChooser(intent, "Image Chooser");
        cordova.startActivityForResult(this, destinationIntent, FILECHOOSER_RESULTCODE);
    }

    /**
     * 压缩图片并转化Base64
     */
    private void getImageBase64(Context context, Uri data) {
        // When the Uri cannot be turned into a bitmap, the method shows a toast and sends no
        // callback.
        Bitmap bitmap = PictureUtils.getUriToBitmap(context, data);
        if (bitmap != null) {
            Bitmap bm = ImageUtil.resizeBitmap(bitmap, 540);
            Log.d("getImageBase64", "bm : w=" + bm.getWidth() + " h= " + bm.getHeight());
            byte[] baseImgData = ImageUtil.Bitmap2Bytes(bm);
            // NO_WRAP keeps the Base64 text on a single line, without the usual line breaks, so JS
            // receives one continuous string.
            String base64String = Base64.encodeToString(baseImgData, Base64.NO_WRAP);
            Integer imgSize = ImageUtil.imageSize(base64String);
            Log.d("#getImageBase64", "###----->base64String-length:" + base64String.length() + " --- base64String-byte:" + imgSize + " --- base64String-size:" + ImageUtil.bytesToKB(imgSize));
            // Only "1" uploads the image and returns the server URL; otherwise the Base64 string
            // itself goes back through echo.
            if ("1".equals(isShare)) {
                requestWdImage(context, base64String);
            } else {
                echo(base64String, callbackContext);
            }
        } else {
            ToastUtil.alertToast(context, "图片获取错误，请重试。");
        }
    }

    //裁剪
    private void cropPhoto(Uri uri, boolean flag) {
        // Launches the system crop action, whose result returns as REQUEST_CROP. The read and
        // write grants let the crop app open a content Uri and write its output.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("scale", true);
        // Huawei and Honor brands get different aspect extras from the 1:1 ratio used for all
        // other brands.
        if (Build.BRAND.contains("HUAWEI") || Build.BRAND.contains("HONOR")) {
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", cropWith);
        intent.putExtra("outputY", cropHeight);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // With return-data false the cropper writes to EXTRA_OUTPUT instead of putting a bitmap in
        // the result Intent, which is why mCutUri is read afterwards.
        intent.putExtra("return-data", false);
        // Flag true reuses the camera file. Flag false writes to photo_chace.jpeg in the app's
        // external files directory, replacing any earlier crop there.
        if (flag) {
            mCutUri = Uri.fromFile(mImageFile);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
            String time = sdf.format(new Date());
            File file = new File(cordova.getActivity().getExternalFilesDir(null), "photo_chace" + ".jpeg");
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            mCutUri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCutUri);
        Toast.makeText(cordova.getActivity(), "剪裁图片", Toast.LENGTH_SHORT).show();
        // Broadcasts a media scan of the source Uri just before the crop activity starts.
        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanIntent.setData(uri);
        cordova.getActivity().sendBroadcast(scanIntent);
        cordova.startActivityForResult(this,intent, REQUEST_CROP);
    }

    /**
     * 上传图片并返回图片地址
     */
    private void requestWdImage(Context context, String base64String) {
        // Wraps the image in a JSON payload, then RequestUtil builds the request body from the
        // access token, the service name and that payload. The body is posted as form-encoded text
        // to Global.IP.
        JSONObject rqObj = new JSONObject();
        try {
            rqObj.put("Uid", "YOUR_UID");
            rqObj.put("ImgBase64", base64String);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress dialog takes over the dialog field and is dismissed in both the error and
        // the response callback.
        dialog = MyCustomDialog.createProgressDialog(context, "图片上传中...");
        dialog.show();
        String params = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.datatransferwd", RequestUtil.wslRequestData("Z30064", rqObj).toString());
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(params).build().connTimeOut(15000).readTimeOut(100000).writeTimeOut(300000).execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUtil.alertToast(cordova.getActivity(), "网络或服务器异常");
            }

            @Override
            public void onResponse(String response) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                try {
                    JSONObject backObj = new JSONObject(response);
                    if (backObj.getString("code").equals("0000")) {
                        JSONObject result = GsonFriend.parseJSONObject(backObj.getString("resp_data"));
                        Log.d("requestWdImage", "#### result:" + result.toString());
                        String imgUrl = result.getString("imgUrl");
                        if (!TextUtils.isEmpty(imgUrl)) {
                            echo(imgUrl, callbackContext);
                        }
                    } else {
                        RequestUtil.requestError(cordova.getActivity(), backObj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.alertToast(cordova.getActivity(), "接收数据异常");
                }

            }
        });
    }
}
