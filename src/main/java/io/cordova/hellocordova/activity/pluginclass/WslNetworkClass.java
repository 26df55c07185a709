/*
 * Sends form-encoded POST requests to the single endpoint Global.IP through OkHttpUtils and turns
 * the replies into JSON strings or NetBackPack results. sendPostRequest builds its body with
 * RequestUtil from the stored access token and can show a progress dialog. Its callbacks store the
 * outcome in the result field: code "0000" has its resp_data re-parsed into a nested object,
 * "0090" prompts a re-login, and other codes go to RequestUtil.requestError. sendImgByStr checks a
 * JSON parameter string, copies four fields into a map and passes it to update, which posts them
 * through encodeForm and records a NetBackPack in the backpack field.
 */
package io.cordova.hellocordova.activity.pluginclass;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.LoginActivity;
import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.tools.pack.NetBackPack;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WslNetworkClass {

    /**
     * Progress dialog created anew by each sendPostRequest or sendImgByStr call, replacing the
     * previous one. Callbacks dismiss it only if it is still showing, and update dismisses
     * whichever dialog the last of those calls left here.
     */
    private Dialog loadingDialog;
    /**
     * Outcome of update: cleared to null at the start of each update call and set by its
     * callbacks.
     */
    private NetBackPack backpack = null;
    /**
     * Response JSON written by sendPostRequest's callbacks; a "0090" reply leaves it unchanged.
     */
    private String result = "";
    private Dialog outDialog;

    /**
     * The dialog is shown only when iftureLoading is exactly "1"; any other value, such as "0",
     * posts without it, while a null value throws before any request is built. srvid and payload
     * are used only to build the body through RequestUtil.requestParams.
     */
    public String sendPostRequest(final Context context, String srvid, String payload, String iftureLoading) {
        String params = RequestUtil.requestParams(WslApplication.accessToken, srvid, payload);
        loadingDialog = MyCustomDialog.createProgressDialog(context, "");
        if (iftureLoading.equals("1")) {
            loadingDialog.show();
        }
        // Timeouts are in milliseconds: 15 s to connect, 100 s to read, 300 s to write.
        OkHttpUtils
                .postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(params)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    // A transport failure becomes the fixed JSON with code "404", so callers see
                    // the same code/msg shape for network and server errors.
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.d("回传数据", "网络异常");
                        result = "{\"code\":\"404\",\"msg\":\"网络异常\"}";
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {

                        Log.d("回传数据", response);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        try {
                            // A reply that is not JSON or has no "code" key throws JSONException,
                            // which is turned into code "444" below.
                            JSONObject data = new JSONObject(response);
                            String code = data.getString("code");
                            if (code.equals("0000")) {
                                // resp_data arrives as a string holding JSON; putting the parsed
                                // object back nests it, e.g.
                                // {"code":"0000","resp_data":"{\"a\":1}"} becomes
                                // {"code":"0000","resp_data":{"a":1}}.
                                JSONObject obj=GsonFriend.parseJSONObject(data.getString("resp_data"));
                                data.put("resp_data",obj);
                                Log.d("回传数据obj",data.toString());
                                result =data.toString();
                            } else if (code.equals("0090")) { //重新登录
                                // Expired login: result is not set. Confirming the dialog pops
                                // every activity tracked by ActivitysManager and then starts
                                // LoginActivity from the caller's context.
                                outDialog = MyCustomDialog.createSureNoticeDialog(context, "提示", "您的登录标识已经过期，请重新登录", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        outDialog.dismiss();
                                        ActivitysManager.getInstance().popAllActivity();
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        context.startActivity(intent);
                                    }
                                });
                                outDialog.show();
                            } else {
                                // Any other code is passed through unchanged and also handed to
                                // RequestUtil.requestError together with the caller's context.
                                result = data.toString();
                                RequestUtil.requestError(context, data);
                            }
                        } catch (JSONException e) {
                            result = "{\"code\":\"444\",\"msg\":\"Json解析异常\"}";
                            e.printStackTrace();
                        }
                    }
                });
        return result;
    }

    /**
     * 图片上传
     */
    public NetBackPack update(Map<String, String> params, String srvid) {
        // Resetting backpack keeps an earlier upload's outcome out of this one. The callbacks
        // later set it to success with the raw response text, or to failure with a fixed message.
        // srvid is not read, and unlike sendPostRequest no write timeout is set.
        backpack = null;
        OkHttpUtils
                .postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(encodeForm(params))
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        backpack = new NetBackPack(false, "图片上传失败");
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        backpack = new NetBackPack(true, response);
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
        return backpack;
    }

    /**
     * base64 图片 上传
     */
    public NetBackPack sendImgByStr(Context context, String url, String params, String iftureLoading) {

        // Same rule as sendPostRequest: the dialog is shown only for iftureLoading "1".
        loadingDialog = MyCustomDialog.createProgressDialog(context, "");
        if (iftureLoading.equals("1")) {
            loadingDialog.show();
        }
        Map<String, String> data = new HashMap<>();
        try {
            // params must be a JSON object with regionId, operationId, imgName and imgStr. A
            // missing key or malformed JSON skips the upload below.
            JSONObject obj = new JSONObject(params);
            data.put("regionId", obj.getString("regionId"));
            data.put("operationId", obj.getString("operationId"));
            data.put("imgName", obj.getString("imgName"));
            data.put("imgStr", obj.getString("imgStr"));
        } catch (JSONException e) {
            e.printStackTrace();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // On a parse failure update is never called, so the dialog is closed here instead of
            // by its callbacks.
            return new NetBackPack(false, "图片上传失败");
        }
        // url is passed as update's srvid, which update does not read; the upload always goes to
        // Global.IP.
        NetBackPack backPack = update(data, url);
        return backPack;
    }

    /**
     * Joins entries as key=value pairs separated by '&', URL-encoding both sides as UTF-8. For
     * example, {imgName: "a b.jpg"} gives "imgName=a+b.jpg". Pair order follows the map's
     * iteration order, which a HashMap does not fix. An empty map yields "", and a null key or
     * value makes URLEncoder throw.
     */
    private static String encodeForm(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes only before the second and later pairs, so the body never
                // starts with '&'.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this wrap only turns the checked
            // exception into an unchecked one.
            throw new RuntimeException(e);
        }
        return sb.toString();
    }

}
