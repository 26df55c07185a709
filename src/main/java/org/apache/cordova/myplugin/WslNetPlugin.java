/*
 * Forwards requests from the web layer to the backend and returns the reply as a JSON string
 * through the callback. `wsl_post` takes a url, a JSON payload and an optional progress message.
 * If the in-memory access token is empty, it first restores login state from shared preferences.
 * It then builds the body with `RequestUtil.requestParams` and posts it asynchronously to
 * `Global.IP`. The reply's `code` decides what follows: normalised data, a re-login prompt, a
 * token refresh, or an exit dialog. Every completed response, and every network failure, ends in
 * `echo`.
 */
package org.apache.cordova.myplugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.LoginActivity;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.view.MyCustomDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WslNetPlugin extends CordovaPlugin {
    public static final int WSL_POST_CODE = 257;
    public static final int WSL_UPDATE_CODE = 258;
    /**
     * Holds the string about to be passed to `echo`; each network callback overwrites it before
     * echoing.
     */
    private String result = "";
    /**
     * Static, so it is shared by every instance: a new request with a message dismisses any
     * progress dialog still showing, and the first request to finish dismisses whatever dialog is
     * current.
     */
    private static Dialog dialog;
    private Dialog outDialog;
    private WslApplication app;
    private String userInfo, loginStr;
    private SharedPreferences spref;
    private MLoginInfo.MUserInfo user;
    private MLoginInfo loginInfo;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        if (action.equals("wsl_post")) {
            final WslNetPlugin plugin = this; //这里要保存住this才能在接口中使用
            Log.d("Action:", action);
            Log.d("message:", args.getString(0));
            Log.d("message:", args.getString(1));
            String url = args.getString(0);
            String key = args.getString(1);
            String msg = "";
            // The third argument is optional; when it is absent or empty, no progress dialog is
            // shown.
            if(args.length() > 2)
                msg = args.getString(2);
            Log.d("WslNetPlugin", "#url:" + url + " --- data:" + key);
            //该服务器地址下不上传ShowNumber
            if("http://203.0.113.10:16322/tstapp/wslappserver/route".equals(Global.IP)) {
                // The payload must be JSON text on this branch, otherwise the `JSONException`
                // leaves `execute`. For that one server address with BizCode B30022, `ShowNumber`
                // is stripped from `ReqBusiJson` before sending.
                JSONObject jobj = new JSONObject(key);
                if(jobj.has("BizCode") && !TextUtils.isEmpty(jobj.getString("BizCode"))
                        && "B30022".equals(jobj.getString("BizCode"))) {
                    JSONObject reqjobj = jobj.getJSONObject("ReqBusiJson");
                    reqjobj.remove("ShowNumber");
                    key = jobj.toString();
                }
            }
            // When the token is empty, the stored user and login info are read back from the
            // "spref" preferences. Tokens and `Global.SECRET` are restored only when both parse to
            // non-null objects; otherwise the request goes out with the token still empty.
            if(TextUtils.isEmpty(WslApplication.accessToken)) {
                spref = cordova.getActivity().getSharedPreferences("spref", Context.MODE_PRIVATE);
                userInfo = spref.getString("userInfo", "");
                user = new GsonFriend<MLoginInfo.MUserInfo>(MLoginInfo.MUserInfo.class).parseObjectFree(userInfo);
                loginStr = spref.getString("loginInfo", "");
                loginInfo = new GsonFriend<MLoginInfo>(MLoginInfo.class).parseObjectFree(loginStr);
                if(null != user && null != loginInfo) {
                    WslApplication.getInstance().setLoginUser(user);
                    WslApplication.getInstance().setLoginInfo(loginInfo);
                    WslApplication.accessToken = spref.getString("accessToken", "");
                    WslApplication.refreshToken = spref.getString("refreshToken", "");
                    Global.SECRET = loginInfo.getSignSecret();
                }
            }
            // The url argument is used only here, to build the body; the POST itself always
            // targets `Global.IP`.
            key = RequestUtil.requestParams(WslApplication.accessToken, url, key);
            if(!TextUtils.isEmpty(msg)) {
                // "0" means show the progress dialog without text.
                if(msg.equals("0")) msg = "";
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                dialog = MyCustomDialog.createProgressDialog(cordova.getActivity(), msg);
                dialog.show();
            }
            // The body is sent as UTF-8 form-encoded content, with timeouts of 15 s to connect,
            // 100 s to read and 300 s to write.
            OkHttpUtils.postString()
                    .url(Global.IP)
                    .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                    .content(key)
                    .build()
                    .connTimeOut(15000)
                    .readTimeOut(100000)
                    .writeTimeOut(300000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if(dialog != null) dialog.dismiss();
                            Log.d("回传数据", "网络异常");
                            // Builds a reply with code 404 in the same shape as a server reply, so
                            // the web side can handle both alike.
                            result = "{\"code\":\"404\",\"msg\":\"网络异常\",\"body\":{\"errorTip\": \"网络异常\",\"suggestion\": \"\"}}";
                            plugin.echo(result, callbackContext);
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d("回传数据", response);
                            if(dialog != null) dialog.dismiss();
                            result = response;
                            JSONObject jobj = null;
                            try {
                                jobj = new JSONObject(response);
                                String code = jobj.getString("code");
                                if(code.equals("0000")) { //请求成功
                                    // `resp_data` arrives as a string. It is parsed as an object,
                                    // or as an array when the object parse returns null, and put
                                    // back as nested JSON. For example, the text "[1,2]" becomes
                                    // the array [1,2] rather than an escaped string.
                                    JSONObject jreq = GsonFriend.parseJSONObject(jobj.getString("resp_data"));
                                    if(jreq == null) jobj.put("resp_data",GsonFriend.parseJSONArray(jobj.getString("resp_data")));
                                    else jobj.put("resp_data", jreq);
                                    Log.d("回传数据obj", jobj.toString());
                                    result = jobj.toString();
                                } else if(code.equals("0090") || "0020".equals(code)) {
                                    outDialog = MyCustomDialog.createSureNoticeDialog(cordova.getActivity(), "提示", "您的登录标识已经过期，请重新登录\n" + " 失效token = " + WslApplication.accessToken, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            outDialog.dismiss();
                                            ActivitysManager.getInstance().popAllActivity();
                                            Intent intent = new Intent(cordova.getActivity(), LoginActivity.class);
                                            cordova.getActivity().startActivity(intent);
                                        }
                                    });
                                    outDialog.show();
                                } else if("0023".equals(code)) { //用户标识超时
                                    // Replaces the reply with a fixed 0023 message and asks
                                    // `RequestUtil` to refresh the token, so the web side can
                                    // retry afterwards.
                                    result = "{\"code\":\"0023\",\"msg\":\"用户标识已超时，刷新后请重试\",\"body\":{\"errorTip\": \"用户标识已超时，刷新后请重试\",\"suggestion\": \"\"}}";
                                    RequestUtil.sendRefreshToken(cordova.getActivity());
                                } else if("0025".equals(code)) {
                                    // Code 0025 shows the server's `msg` in the exit dialog; the
                                    // raw reply is still echoed.
                                    exit(cordova.getActivity(), jobj.getString("msg"));
                                } else {
                                    result = jobj.toString();
                                }
                            } catch (JSONException e) {
                                // A reply that is not JSON, or has no `code`, becomes a code 444
                                // result.
                                result = "{\"code\":\"444\",\"msg\":\"Json解析异常\",\"body\":{\"errorTip\": \"Json解析异常\",\"suggestion\": \"\"}}";
                                e.printStackTrace();
                            }
                            // Every path through `onResponse` reaches this call.
                            plugin.echo(result, callbackContext);
                        }
                    });
            return true;
        } else if (action.equals("wsl_update")) {
            return true;
        }
        // Unknown action names return false.
        return false;
    }

    /**
     * Re-serialises the JSON and always answers with `success`, whatever the code, so the web side
     * must read `code` itself. If the text is not JSON or lacks `code`, the exception is only
     * logged and the callback receives nothing.
     */
    public void echo(String response, CallbackContext callbackContext) {
        try {
            JSONObject jobj = new JSONObject(response);
            if(jobj.getString("code").equals("0000")) {
                if (jobj.toString().length() > 0) {
                    callbackContext.success(jobj.toString());
                }
            } else {
                if (jobj.toString().length() > 0) {
                    callbackContext.success(jobj.toString());
                } else {
                    callbackContext.success("{\"code\":\"414\",\"msg\":\"数据异常\",\"body\":{\"errorTip\": \"数据异常\",\"suggestion\": \"\"}}");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the message in a dialog with a single confirm button. Tapping it dismisses and clears
     * `outDialog`, pops every activity tracked by `ActivitysManager`, and finishes the given
     * activity.
     */
    public void exit(final Activity context, String message) {
        outDialog = MyCustomDialog.createSureNoticeDialog(context, "提示", message
                , new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != outDialog) {
                    outDialog.dismiss();
                    outDialog = null;
                }
                ActivitysManager.getInstance().popAllActivity();
                context.finish();
            }

        });
        outDialog.show();
    }
}
