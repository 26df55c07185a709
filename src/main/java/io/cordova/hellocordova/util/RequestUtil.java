/*
 * Builds the form-encoded, signed request bodies sent to the gateway at Global.IP, and handles
 * error responses according to their code. requestParams draws one random serial and one timestamp
 * and passes both to getPublicInfo, which builds the visible key=value string, and to getPucSign,
 * which hashes the same fields plus a secret; the result is that string followed by "&sign=".
 * Error responses go through requestError or requestErrorFinish, which either show a re-login or
 * exit dialog, start a token refresh, or show an error dialog. The static fields dialog and
 * outDialog hold the most recently shown dialogs across calls. sendRefreshToken posts through
 * OkHttpUtils and writes the new tokens into WslApplication and SharedPreferences.
 */
package io.cordova.hellocordova.util;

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
import io.cordova.hellocordova.activity.shoushimima.GesturePwdActivity;
import io.cordova.hellocordova.bean.MVersionInfo;
import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {
    /**
     * Keys read from response JSON: REQUEST_CODE and REQUEST_MSG are read by the error handlers,
     * and REQUEST_DATA by the refresh-token callback.
     */
    public static final String REQUEST_CODE = "code";
    public static final String REQUEST_DATA = "resp_data";
    public static final String REQUEST_TIME = "resp_time";
    public static final String REQUEST_MSG = "msg";
    public static final String RESPONSE = "response";

    /* ### old api */
    public static final String API_APPVERSION = "api.wsl.app.wslserver.appversion"; //版本更新
    /**
     * Method names are sent as the "method" field and are part of every signed string; in this
     * class only API_REFRESHTOKEN is used, by sendRefreshToken.
     */
    public static final String API_BINDCHNLPWD = "api.wsl.app.wslserver.bindchnlpwd"; // 用户渠道编号密码校验
    public static final String API_BINDUSERCODE = "api.wsl.app.wslserver.bindusercode"; // 用户标识绑定客户号
    public static final String API_UNBINDUSERCODE = "api.wsl.app.wslserver.userCodeRelieveBind"; // 取消绑定客户号
    public static final String API_BINDCHANNELID = "api.wsl.app.wslserver.bindChannelId";   // 绑定百度推送的ID
    public static final String API_LOGIN = "api.wsl.app.wslserver.authtoken"; // 用户登陆
    public static final String API_WZD_TOKEN = "api.wsl.app.wslserver.woknow.token"; // 为知道问 token
    public static final String API_DATATRANSFER_WD = "api.wsl.app.wslserver.datatransferwd"; // 接口调用新的接口 请求新平台
    public static final String API_QUESTION_LIST = "api.wsl.app.wslserver.woknow.orderList"; // 为知道问 问题数据请求-
    public static final String API_AGAIN_QUESTION = "api.wsl.app.wslserver.woknow.continue"; // 再次提问
    public static final String API_CLOSE_QUESTION = "api.wsl.app.wslserver.woknow.finishOrder"; // 关闭问题
    public static final String API_AUTHCODE = "api.wsl.app.wslserver.sendAuthCode"; // 用户登陆的验证码
    public static final String API_USERRIGHT = "api.wsl.app.wslserver.userright"; // 请求用户权限信息
    public static final String API_ADIMGQRY = "api.wsl.app.wslserver.adImgQry"; //广告查询
    public static final String API_IDCAEDUPLOAD = "api.wsl.app.wslserver.idCardUpload"; // API 身份证上传
    public static final String API_NEWSQRY = "api.wsl.app.wslserver.pubilcNewsQuery";// 问题提问新闻查询
    public static final String API_APP_SAVEORDER = "api.wsl.app.wslserver.saveProblemOrder";// 上传问题
    public static final String API_RWXLOGIN = "api.wsl.app.wslserver.rwxlogin";// 融顺信登陆
    public static final String API_REFRESHTOKEN = "api.wsl.app.wslserver.refreshtoken";// 刷新token
    public static final String API_DATATRANSFER = "api.wsl.app.wslserver.datatransfer";// 数据转发

    /* ### new api */
    public static final String API_LOGINOUT = "api.wsl.app.wslserver.loginout";// 退出
    public static final String API_LOGIN_CHECK = "api.wsl.app.wslserver.logincheck";// 检查登录时是否正常
    public static final String API_QUERYRIGHT = "api.wsl.app.wslserver.queryright";// 查询权限
    public static final String API_GESTURELOGIN = "api.wsl.app.wslserver.gestureLogin";// 手势密码登陆
    public static final String API_DEVELOPBIND = "api.wsl.app.wslserver.developbind";// 研发
    public static final String API_DEVELOPQUERY = "api.wsl.app.wslserver.queryDeveloper";// 研发
    public static final String API_CONFIGQRY = "api.wsl.app.wslserver.cacheconfigqry";// 缓存配置查询
    public static final String API_CRASHLOG = "api.wsl.app.wslserver.fatallog";// app崩溃日志

    public static final String API_APP_CHECKNUM = "api.wsl.app.wslserver.menuStatis"; //统计
    public static final String API_APP_ABILITY = "api.wsl.app.wslserver.abilitydatatransfer";
    public static final String API_APP_MICROSERVER = "api.wsl.app.microserver.datatransfer";
    /**
     * Key under which wslRequestData and microserverRequestData nest the business payload;
     * abilityRequestData uses "reqData" instead.
     */
    public static final String WSLSER_REQUEST_DATA = "ReqBusiJson";


    /**
     * Builds the request as a JSON object rather than a query string, with debug_key 1 and
     * req_data as passed in, not encrypted. The sign comes from getZwtPucSign with the same
     * arguments, so timestamp and serial agree between body and signature. If anything throws, the
     * result is an empty string, because signData is only assigned after every put succeeds.
     */
    public static String getZwtPublicInfo(String accessToken, String method, String reqDataBase64, String timestamp, String serialno) {
        String sign;
        String signData = "";
        if (TextUtils.isEmpty(accessToken)) accessToken = "1";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", accessToken);
            // The serial is the timestamp and the random digits joined with no separator:
            // timestamp T with serial "042719" gives T followed by 042719.
            jsonObject.put("busi_serial", timestamp + serialno);
            jsonObject.put("debug_key", 1);
            jsonObject.put("device_type", 1);
            jsonObject.put("method", method);
            jsonObject.put("req_data", reqDataBase64);
            jsonObject.put("timestamp", timestamp);
            sign = getZwtPucSign(accessToken, method, reqDataBase64, timestamp, serialno);
            jsonObject.put("sign", sign);
            signData = jsonObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return signData;
    }

    /**
     * The fields are joined in alphabetical key order with "&". The secret is appended directly,
     * with no separator or key, or "1" if it is empty. The whole string is then hashed with
     * MD5.md5. req_data is not URL-encoded here.
     */
    public static String getZwtPucSign(String accessToken, String method, String reqDataBase64, String timestamp, String serialno) {
        String signData = "";
        String sign;
        if (TextUtils.isEmpty(accessToken)) accessToken = "1";
        try {
            signData = "access_token=" + accessToken
                    + "&busi_serial=" + timestamp + serialno
                    + "&debug_key=1"
                    + "&device_type=1"
                    + "&method=" + method
                    + "&req_data=" + reqDataBase64
                    + "&timestamp=" + timestamp;
            signData += !TextUtils.isEmpty(Global.SECRET) ? Global.SECRET : "1";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The unsigned string contains the secret, so it is logged only in debug builds. The
        // resulting sign is logged in every build.
        if (WslApplication.isDebug)
            Log.d("params", "###待签名串--->" + signData);

        sign = MD5.md5(signData);

        Log.d("params", "###签名--->sign = " + sign);

        return sign;
    }

    /**
     * Returns the visible part of a request body, without the sign. req_data is the DES cipher
     * text of the payload, URL-encoded as UTF-8; appVersion comes from the installed package's
     * versionName. If the package lookup, encryption or encoding throws, the method returns an
     * empty string, and requestParams then sends only "&sign=…".
     */
    public static String getPublicInfo(String accessToken, String method, String reqDataBase64, String timestamp, String serialno) {

        String signData = "";
        if (TextUtils.isEmpty(accessToken)) accessToken = "1";
        try {
            // 公共信息
            WslApplication app = WslApplication.getInstance();
            // 版本控制数据
            MVersionInfo info = ShareprenceUtil.getUpdateVersion(app.getApplicationContext());
            String zipVersion = "";
            // zipVersion is added only in non-debug builds, and only when stored update info
            // exists with a non-empty zip version.
            if (!WslApplication.isDebug && (info != null && !TextUtils.isEmpty(info.getZipVersion())))
                zipVersion = info.getZipVersion();

            String versionName = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), 0).versionName;
            // 请求数据加密
            String params = DesUtil.encrypt(reqDataBase64, "YOUR_DES_KEY");

            // The keys and values must match getPucSign field for field and in the same order. The
            // one difference is that req_data is URL-encoded here, while the signed string uses
            // the raw cipher text.
            signData = "access_token=" + accessToken
                    + "&appVersion=" + versionName
                    + "&busi_serial=" + timestamp + serialno
                    + "&debug_key=0"
                    + "&device_type=1"
                    + "&method=" + method
                    + "&req_data=" + URLEncoder.encode(params, "utf-8")
                    + "&timestamp=" + timestamp;
            if (!TextUtils.isEmpty(zipVersion))
                signData += "&zipVersion=" + zipVersion;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signData;
    }


    /**
     * Rebuilds the getPublicInfo string with req_data left unencoded, appends Global.SECRET
     * directly, and returns its MD5. Unlike getZwtPucSign, an empty secret is not replaced by "1".
     * If an exception occurs before the string is assigned, an empty string is hashed.
     */
    public static String getPucSign(String accessToken, String method, String reqDataBase64, String timestamp, String serialno) {
        String signData = "";
        String sign;
        if (TextUtils.isEmpty(accessToken)) accessToken = "1";
        try {
            // 公共信息
            WslApplication app = WslApplication.getInstance();
            // 版本控制数据
            MVersionInfo info = ShareprenceUtil.getUpdateVersion(app.getApplicationContext());
            String zipVersion = "";
            if (!WslApplication.isDebug && (info != null && !TextUtils.isEmpty(info.getZipVersion())))
                zipVersion = info.getZipVersion();

            String versionName = app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), 0).versionName;
            // 请求数据加密
            String params = DesUtil.encrypt(reqDataBase64, "YOUR_DES_KEY");

            signData = "access_token=" + accessToken
                    + "&appVersion=" + versionName
                    + "&busi_serial=" + timestamp + serialno
                    + "&debug_key=0"
                    + "&device_type=1"
                    + "&method=" + method
                    + "&req_data=" + params
                    + "&timestamp=" + timestamp;
            if (!TextUtils.isEmpty(zipVersion))
                signData += "&zipVersion=" + zipVersion;
            signData += Global.SECRET;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (WslApplication.isDebug)
            Log.d("params", "###待签名串--->" + signData);

        sign = MD5.md5(signData);

        Log.d("params", "###签名--->sign = " + sign);

        return sign;
    }

    /**
     * Generates the serial and timestamp once so that the body and the signature describe
     * identical values. Calling the two builders with separately generated values would produce a
     * sign for different data. The result has the shape
     * "access_token=…&timestamp=…[&zipVersion=…]&sign=<md5>". The request log is written in debug
     * builds or when Global.IP equals one particular route address.
     */
    public static String requestParams(String accessToken, String method, String reqData) {
        if (WslApplication.isDebug || "http://203.0.113.10:16322/tstapp/wslappserver/route".equals(Global.IP))
            Log.d("params", "###请求报文->方法名:" + method + " - Data:" + reqData);

        String serialno = randomNum(6);
        String time = Utily.getNowData();

        String publicParams = RequestUtil.getPublicInfo(accessToken, method, reqData, time, serialno);
        String sign = RequestUtil.getPucSign(accessToken, method, reqData, time, serialno);

        String params = publicParams + "&sign=" + sign;
        return params;
    }

    /**
     * Returns len random decimal digits as a string, keeping leading zeros. For example, len 3 can
     * yield "007", and a len of 0 or less yields "". A new Random is created on each call.
     */
    public static String randomNum(int len) {
        String serialno = "";
        Random rd = new Random();
        for (int i = 0; i < len; i++) {
            serialno += rd.nextInt(10);
        }
        return serialno;

    }

    /**
     * Wraps a payload as {"BizCode": bizCode, "ReqBusiJson": reqData}. On a JSONException the
     * partly filled object is still returned.
     */
    public static JSONObject wslRequestData(String bizCode, JSONObject reqData) {
        JSONObject data = new JSONObject();
        try {
            data.put("BizCode", bizCode);
            data.put(WSLSER_REQUEST_DATA, reqData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Same envelope as wslRequestData, keyed by "ServerName" instead of "BizCode".
     */
    public static JSONObject microserverRequestData(String serverName, JSONObject reqData) {
        JSONObject data = new JSONObject();
        try {
            data.put("ServerName", serverName);
            data.put(WSLSER_REQUEST_DATA, reqData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Envelope for ability calls, using the keys "abilityId" and "reqData", not
     * WSLSER_REQUEST_DATA.
     */
    public static JSONObject abilityRequestData(String abilityId, JSONObject reqData) {
        JSONObject data = new JSONObject();
        try {
            data.put("abilityId", abilityId);
            data.put("reqData", reqData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * Both "code" and "msg" must be present. If either is missing, getString throws, the exception
     * is only printed, and nothing is shown to the user.
     */
    public static void requestError(Context context, JSONObject respData) {
        try {
            String code = respData.getString(RequestUtil.REQUEST_CODE);
            String msg = respData.getString(RequestUtil.REQUEST_MSG);
            // "0020" and "0090" both lead to re-login, with different texts. "0023" triggers a
            // token refresh, "0025" exits with the response's own message, and any other code
            // shows an error dialog.
            if ("0020".equals(code)) {
                againLogin(context, "用户授权已过期，请重新登录。");
            } else if ("0090".equals(code)) {
                againLogin(context, "用户标识错误，请重新登录。");
            } else if ("0023".equals(code)) {
                sendRefreshToken(context);
            } else if ("0025".equals(code)) {
                exit(context, msg);
            } else {
                errorDialog(context, respData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the last error dialog shown. A dialog's click handler clears this field only if it
     * still points to that same dialog, so closing an older dialog cannot null a newer one.
     */
    private static Dialog dialog;
    /**
     * Shared by againLogin and exit. A second call replaces the reference, and a click then
     * dismisses whichever dialog outDialog points to at that moment.
     */
    private static Dialog outDialog;

    /***
     * 显示错误信息弹框
     */
    public static void errorDialog(final Context context, JSONObject respData) {
        try {
            String msg = respData.getString(RequestUtil.REQUEST_MSG);
            String body = msg;
            // "body" takes precedence over "msg" when present, but "msg" is still required because
            // it is read first.
            if (respData.has("body")) body = respData.getString("body");
            // The one-element array lets the anonymous listener reach the dialog it belongs to,
            // since that dialog is created by the same call that takes the listener.
            final Dialog[] own = new Dialog[1];
            dialog = own[0] = MyCustomDialog.appErrorPointDialog(context, body, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    own[0].dismiss();
                    if (dialog == own[0]) dialog = null;
                }
            });
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 错误信息
     *
     * @param context
     * @param respData
     */
    public static void requestErrorFinish(Context context, JSONObject respData) {
        // Same code dispatch as requestError(Context, …), except the fallback dialog also finishes
        // the screen. The context must therefore be an Activity.
        try {
            String code = respData.getString(RequestUtil.REQUEST_CODE);
            String msg = respData.getString(RequestUtil.REQUEST_MSG);
            if ("0020".equals(code)) {
                againLogin(context, "用户授权已过期，请重新登录。");
            } else if ("0090".equals(code)) {
                againLogin(context, "用户标识错误，请重新登录。");
            } else if ("0023".equals(code)) {
                sendRefreshToken(context);
            } else if ("0025".equals(code)) {
                exit(context, msg);
            } else {
                errorDialogFinish(context, respData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /***
     * 显示错误信息
     */
    public static void errorDialogFinish(final Context context, JSONObject respData) {
        // Behaves like errorDialog, and in addition finishes the screen when the dialog is
        // confirmed.
        try {
            String msg = respData.getString(RequestUtil.REQUEST_MSG);
            String body = msg;
            if (respData.has("body")) body = respData.getString("body");
            final Dialog[] own = new Dialog[1];
            dialog = own[0] = MyCustomDialog.appErrorPointDialog(context, body, new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // After dismissing, the handler casts context to Activity and finishes it, so
                    // passing a non-Activity context fails at click time with a
                    // ClassCastException.
                    own[0].dismiss();
                    if (dialog == own[0]) dialog = null;
                    ((Activity) context).finish();
                }
            });
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    // 提示错误信息
    public static void requestError(View view, JSONObject jsonObject) {
        // Overload for inline feedback: it toasts "msg" on the view and does no code dispatch, so
        // expired or invalid tokens are not handled here.
        try {
            String msg = jsonObject.getString(RequestUtil.REQUEST_MSG);
            ToastUtil.showToast(view, msg);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a confirm dialog. On click it clears every tracked activity through ActivitysManager,
     * may open the gesture-password screen, and then finishes context, which must be an Activity.
     */
    public static void againLogin(final Context context, String msg) {
        // 重新登陆
        String title = "提示";
        outDialog = MyCustomDialog.createSureNoticeDialog(context, title, msg, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != outDialog) {
                    outDialog.dismiss();
                    outDialog = null;
                }
                ActivitysManager.getInstance().popAllActivity();

                // The gesture screen is started when either stored flag is false. Only when
                // getPOSMN and getRWX are both true is no new screen opened.
                if (!ShareprenceUtil.getPOSMN(context) || !ShareprenceUtil.getRWX(context)) {
                    Intent intent = new Intent(context, GesturePwdActivity.class);
                    context.startActivity(intent);
                }
                ((Activity) context).finish();

            }
        });

        outDialog.show();
    }

    /***
     * 发送refreshToken的数据
     */
    public static void sendRefreshToken(final Context context) {
        // Sends the current refreshToken together with location and device identity, signed with
        // the current accessToken through requestParams. The failed request is not replayed; on
        // success the user is only asked to retry.
        JSONObject params = new JSONObject();
        try {
            // Location is added only when the map is non-null and non-empty. Longitude and
            // Latitude are unboxed from Double and sent as strings.
            if (null != WslApplication.location && WslApplication.location.size() > 0) {
                double longitude = (Double) WslApplication.location.get("Longitude");
                double latitude = (Double) WslApplication.location.get("Latitude");
                String address = (String) WslApplication.location.get("ADDRESS");
                params.put("lat", latitude + "");
                params.put("lng", longitude + "");
                params.put("address", address);
            }
            String mEquipCode = Utily.getIMEI(context);
            // The IMEI is used as the device code, falling back to a UUID from Utily when the IMEI
            // is empty.
            params.put("equipCode", TextUtils.isEmpty(mEquipCode) ? Utily.getUUId(context) : mEquipCode);
            params.put("equipInfo", Utily.getDeviceInfo(context));
            params.put("refreshToken", WslApplication.refreshToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params2 = RequestUtil.requestParams(WslApplication.accessToken, API_REFRESHTOKEN, params.toString());
        Log.d("Service", "##pamas:refreshToken");

        // The timeouts are 15 s to connect, 100 s to read, and 600 × 500 = 300000 ms (300 s) to
        // write.
        OkHttpUtils.postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(params2)
                .build()
                .connTimeOut(15 * 1000L)
                .readTimeOut(100 * 1000L)
                .writeTimeOut(600 * 500L)
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request arg0, Exception e) {
                        Log.d("Service", "##onResponse:error--->" + e.getMessage());
                        // A network failure ends in the same re-login dialog as a rejected
                        // refresh.
                        againLogin(context, "用户标识刷新失败，请重新登录。");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (WslApplication.isDebug)
                            Log.d("Service", "##onResponse:response--->" + response);
                        try {
                            JSONObject resp = new JSONObject(response);
                            String code = resp.getString(RequestUtil.REQUEST_CODE);
                            // Only "0000" counts as success. A missing "accessToken" in resp_data
                            // throws JSONException, which the catch turns into re-login.
                            if (code.equals("0000")) {
                                String respData = resp.getString(RequestUtil.REQUEST_DATA);
                                JSONObject data = GsonFriend.parseJSONObject(respData);
                                String accessToken = data.getString("accessToken");
                                Log.d("RequestUtil", "##response-Success: accessToken received");
                                // If the code is "0000" but accessToken is empty, nothing happens:
                                // the tokens are left as they were, and there is no toast and no
                                // re-login.
                                if (!TextUtils.isEmpty(accessToken)) {
                                    WslApplication.accessToken = accessToken;

                                    if (data.has("shortToken"))
                                        WslApplication.shortToken = data.getString("shortToken");
                                    SharedPreferences preferences = context.getSharedPreferences("spref", 0);
                                    // commit() writes synchronously, so the new token is on disk
                                    // before the toast appears. shortToken is kept only in memory.
                                    preferences.edit().putString("accessToken", WslApplication.accessToken).commit();

                                    ToastUtil.alertToast(context, "用户标识刷新成功，请重试");
                                }
                            } else {
                                againLogin(context, "用户标识刷新失败，请重新登录。");
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            againLogin(context, "用户标识刷新失败，请重新登录。");
                        }
                    }
                });
    }

    /**
     * 新H5的请求的签名
     *
     * @param token     - token
     * @param time      - 时间
     * @param reqData   - 请求数据
     * @return sign - 签名
     */
    public static String getNewH5Sign(String token, String time, String reqData) {
        // An empty token returns "" without hashing. Otherwise token, req_data and timestamp are
        // joined, Global.SECRET_NEW is appended directly, and the MD5 is returned. This uses a
        // different secret from the other signers.
        String signData = "";
        String sign;
        if (TextUtils.isEmpty(token)) return signData;
        try {
            signData = "token=" + token
                    + "&req_data=" + reqData
                    + "&timestamp=" + time
                    + Global.SECRET_NEW;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (WslApplication.isDebug)
            Log.d("params", "###待签名串--->" + signData);

        sign = MD5.md5(signData);

        Log.d("params", "###签名--->sign = " + sign);
        return sign;
    }

    /**
     * Like againLogin but simpler: it clears all tracked activities, and then finishes context
     * only if it is an Activity, without opening the gesture screen.
     */
    public static void exit(final Context context, String msg) {
        String title = "提示";
        outDialog = MyCustomDialog.createSureNoticeDialog(context, title, msg, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (null != outDialog) {
                    outDialog.dismiss();
                    outDialog = null;
                }
                ActivitysManager.getInstance().popAllActivity();

                if (context instanceof Activity)
                    ((Activity) context).finish();

            }
        });
        outDialog.show();
    }
}
