/*
 * Reads an ID card for JavaScript through the OCR action. execute chooses the reader activity from
 * the saved binding type and starts it for a result. onActivityResult takes the person_info JSON,
 * starts a background upload of a converted copy to the idCardUpload API, and echoes the raw JSON
 * at once without waiting for the upload. showLoading can show a notice dialog whose button ends
 * the pending call with an error.
 */
package org.apache.cordova.myplugin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.view.View;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.bluetooth.BtBindingActivity;
import io.cordova.hellocordova.activity.pluginclass.BluetoothReadClass;
import io.cordova.hellocordova.activity.pluginclass.PosNFCReaderClass;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.util.ImageUtil;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.io.UnsupportedEncodingException;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sunrise.IDImageUtil;

/**
 * 身份证读卡插件
 */
@SuppressLint("NewApi")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class OcrPlugin extends CordovaPlugin {
    /**
     * Request code passed to startActivityForResult. onActivityResult does not compare against it.
     */
    private static final int OCR_SCAN_INFO = 1;
    /**
     * Set by execute. onActivityResult and the showLoading dialog both answer through it, so
     * execute must have run first.
     */
    private CallbackContext callbackContext;
    private Dialog dialog;

    public static OcrPlugin lastInstance;

    @Override
    public boolean execute(String action, JSONArray data, CallbackContext callbackContext) throws JSONException {
        if (action.equals("OCR")) {
            android.util.Log.d("收到Action:", action);
            this.callbackContext = callbackContext;

            // Binding type 0 opens the Bluetooth reader, 1 opens the POS NFC reader, and any other
            // value opens the binding screen so a reader can be chosen.
            int cardType = ShareprenceUtil.getBindingType(cordova.getActivity());
            Intent intent = new Intent();
            if (cardType == 0) {
                intent.setClass(cordova.getActivity(), BluetoothReadClass.class);
            } else if (cardType == 1) {
                intent.setClass(cordova.getActivity(), PosNFCReaderClass.class);
            } else {
                intent.setClass(cordova.getActivity(), BtBindingActivity.class);
            }
            //正常操作
            intent.putExtra("getType", 0);
            // Passing this plugin makes Cordova deliver the reader's result to onActivityResult
            // below.
            this.cordova.startActivityForResult((CordovaPlugin) this, intent, OCR_SCAN_INFO);
            return true;
        }
        return false;
    }

    public void echo(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    @Override
    @SuppressLint("LongLogTag")
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i("OcrPlugin onActivityResult", "执行了");
        // Any RESULT_OK result is handled whatever its request code, and the intent must carry a
        // person_info extra. A cancelled read sends no callback.
        if (resultCode == Activity.RESULT_OK) {
            String person_info = intent.getExtras().getString("person_info");
            Log.i("OcrPlugin onActivityResult", person_info);
            // The upload runs asynchronously and only logs its outcome, so the card data reaches
            // JavaScript even when the upload fails.
            requestCheckData(person_info);
            echo(person_info, callbackContext);
        }
    }

    /**
     * 上传读取到的身份证信息
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void requestCheckData(String person_info) {
        try {
            // Reader field names are mapped to server names, and sex becomes "1" for "男" and "0"
            // for any other value. A missing field makes getString throw, which skips the whole
            // upload through the JSONException catch.
            JSONObject result = new JSONObject(person_info);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("operType", "04");
            jsonObject.put("cardno", result.getString("id"));
            jsonObject.put("name", result.getString("userName"));
            jsonObject.put("sex", result.getString("sex").equals("男") ? "1" : "0");
            jsonObject.put("nation", result.getString("ethnicity"));
            jsonObject.put("born", result.getString("birth"));
            jsonObject.put("address", result.getString("address"));
            jsonObject.put("issuedat", result.getString("authority"));
            jsonObject.put("effecteddate", result.getString("effDate"));
            jsonObject.put("expireddate", result.getString("expDate"));
            // The avatar is optional. ISO-8859-1 maps each character 0–255 to one byte, so
            // getBytes turns the string back into raw image bytes for IDImageUtil, and the decoded
            // bitmap is sent as Base64.
            if (result.has("avatar")) {
                Bitmap photobmp = IDImageUtil.dealIDImage(result.getString("avatar").getBytes("ISO-8859-1"));
                jsonObject.put("imgBase64", ImageUtil.bitmapToBase64(photobmp));
            }
            final String version = "api.wsl.app.wslserver.idCardUpload";
            // RequestUtil wraps the access token, the API name and the JSON payload into the form
            // body that is posted to Global.IP.
            String params = RequestUtil.requestParams(WslApplication.accessToken, version, jsonObject.toString());
            OkHttpUtils
                    .postString()//
                    .url(Global.IP)//
                    .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))//
                    .content(params)//
                    .build()//
                    .connTimeOut(15 * 1000)
                    .readTimeOut(100 * 1000)
                    .writeTimeOut(300 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            android.util.Log.d("身份信息上传", "---身份信息上传失败-网络异常");
                        }

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject resultJson = new JSONObject(response);
                                String code = resultJson.getString("code");
                                // "0000" marks success. Any other code is logged with the server's
                                // msg, and an unparsable reply is logged as a failure.
                                if (code.equals("0000")) {
                                    android.util.Log.d("身份信息上传", "---身份信息上传成功!!!");
                                } else {
                                    android.util.Log.d("身份信息上传", "---身份信息上传失败:" + resultJson.getString("msg"));
                                }
                            } catch (Exception e) {
                                android.util.Log.d("身份信息上传", "---身份信息上传失败");
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private Dialog outDialog;

    /**
     * The notice dialog's button closes it and ends the pending JavaScript call with an empty
     * error. outDialog is a field so the listener can reach the dialog it belongs to.
     */
    public void showLoading(String msg, final boolean isFinish) {
        outDialog = MyCustomDialog.createSureNoticeDialog(cordova.getActivity(), "提示", msg, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outDialog.dismiss();
                callbackContext.error("");
            }
        });
        outDialog.show();
    }
}
