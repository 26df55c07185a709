/*
 * Verifies a previously drawn unlock pattern to restore a saved session, or records a new pattern
 * by having the user draw it twice. onCreate picks the mode from the user held by the application
 * or, failing that, from user and login JSON persisted in the "spref" preferences. In verification
 * mode a match starts a chain of three posts: sendRefreshToken, then requestGestureLogin, then
 * requestConfigInfo, which opens MainTabActivity. Each step runs only after the previous one
 * succeeds. The steps share the single dialog field, the static token fields on WslApplication and
 * the static errorCount, so a failure count survives the activity being recreated within the same
 * process.
 */
package io.cordova.hellocordova.activity.shoushimima;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.asiainfo.hnwsl.R;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.LoginActivity;
import io.cordova.hellocordova.activity.MainTabActivity;
import io.cordova.hellocordova.activity.WslHtmlActivity;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on the two text links itself; each mode swaps in its own
 * Lock9View.GestureCallback, so which of the two callbacks is active decides how a drawing is
 * handled.
 */
public class GesturePwdActivity extends AppCompatActivity implements View.OnClickListener {
    private Lock9View lock9View;
    private ImageView userIconIv;
    private TextView hintTv;
    private TextView hintDescTv;
    private TextView hintForgetPwd;
    private TextView hintNotSetPwd;
    private SharedPreferences spref;
    private Dialog dialog;
    private WslApplication app;
    /**
     * user is the stored or session user the pattern belongs to; mUser is the entry picked from
     * the gesture login response and becomes the new session user.
     */
    private MLoginInfo.MUserInfo user,mUser;
    private MLoginInfo loginInfo,mLogin;
    /**
     * Raw JSON read back from "spref" when the application holds no logged-in user.
     */
    private String loginStr,userInfo;
    /**
     * Holds one pattern string per operator id; an empty or absent entry means no pattern is set
     * for that operator.
     */
    private SharedPreferences gesInfo;
    /**
     * Stored pattern, compared as the node numbers of a drawing concatenated as decimal text.
     */
    private String getGesture;
    /**
     * Live preview of the drawing, shown only while setting a pattern.
     */
    private LinkageGroup linkageParentView;
    /**
     * Static, so it is shared by every instance in the process and is not reset by recreating the
     * activity; it is restored to 5 on success, on lockout, after a new pattern is saved and when
     * the user declines to set one.
     */
    private static int errorCount = 5;
    private boolean isChange = false; // 是否是重置手势;
    private boolean isResetting = false;
    /**
     * Set from the response's operator type; types "03" and "04" count as phone login and change
     * how a user entry is chosen.
     */
    private boolean isPhoneLogin = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = WslApplication.getInstance();
        setContentView(R.layout.layout);
        user = app.getLoginUser();
        loginInfo = app.getLoginInfo();
        // When true, setting mode is used even if a pattern already exists, and finishing does not
        // open the main screen.
        isChange = getIntent().getBooleanExtra("isChange", false);
        userIconIv = (ImageView) findViewById(R.id.user_icon_iv);
        linkageParentView = (LinkageGroup) findViewById(R.id.linkage_parent_view);
        hintTv = (TextView) findViewById(R.id.hint_tv);
        hintDescTv = (TextView) findViewById(R.id.hint_desc_tv);
        lock9View = (Lock9View) findViewById(R.id.lock_9_view);

        hintForgetPwd = (TextView) findViewById(R.id.forget_pwd_login);
        hintNotSetPwd = (TextView) findViewById(R.id.not_set_gesture);
        hintForgetPwd.setOnClickListener(this);
        hintNotSetPwd.setOnClickListener(this);

        // Mode 0 is Context.MODE_PRIVATE; "spref" holds the credentials, tokens and the temporary
        // first drawing.
        spref = getSharedPreferences("spref", 0);
        if (user != null) {
            gesInfo = getSharedPreferences("spGesturePwd", 0);
            getGesture = gesInfo.getString(user.getOperatorId(), "");
            // A user with a stored pattern is asked to verify it; a user without one, or one who
            // is resetting, goes straight to setting mode.
            if ((!getGesture.isEmpty()) && (!isChange)) {
                gestureLogin();
            } else {
                settingGesturePwd();
            }
        } else {
            // No session in memory, so the user and login info are rebuilt from the JSON saved by
            // earlier runs; either parse may yield null.
            userInfo = spref.getString("userInfo", "");
            user = new GsonFriend<MLoginInfo.MUserInfo>(MLoginInfo.MUserInfo.class).parseObjectFree(userInfo);
            loginStr = spref.getString("loginInfo", "");
            loginInfo = new GsonFriend<MLoginInfo>(MLoginInfo.class).parseObjectFree(loginStr);
            if (!TextUtils.isEmpty(userInfo) && (user != null) && !TextUtils.isEmpty(loginStr) && (loginStr != null)) {
                gesInfo = getSharedPreferences("spGesturePwd", 0);
                // In this path the pattern is looked up by the login info's operator id, and
                // without a stored pattern the user is sent to the password login instead of being
                // offered setting mode.
                getGesture = gesInfo.getString(loginInfo.getOperatorId(), "");
                if (!getGesture.isEmpty()) {
                    gestureLogin();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                    finish();
                }
            } else {
                startActivity(new Intent(this, LoginActivity.class));
                finish();
            }
        }
    }

    /**
     * Switches the shared views to verification mode and installs the callback that checks
     * drawings; it reads loginInfo for the operator name, so loginInfo must be non-null when this
     * runs.
     */
    private void gestureLogin() {
        lock9View.setSettingMode(false);
        linkageParentView.setVisibility(View.GONE);
        userIconIv.setVisibility(View.VISIBLE);
        hintForgetPwd.setVisibility(View.VISIBLE);
        hintNotSetPwd.setVisibility(View.GONE);
        hintTv.setText(loginInfo.getOperatorName());
        hintTv.setTextColor(Color.GRAY);
        hintDescTv.setText("请输入密码");
        lock9View.setGestureCallback(new Lock9View.GestureCallback() {
            @Override
            public void onNodeConnected(@NonNull int[] numbers) {
            }

            @Override
            public boolean onGestureFinished(@NonNull int[] pattern) {
                // Flattens the drawing into digits, e.g. nodes 0, 1, 2, 5 become "0125", the same
                // form saved by settingGesturePwd.
                StringBuilder sb = new StringBuilder();
                for (int i : pattern) {
                    sb.append(i);
                }
                String getPwd = sb.toString();
                if (!getGesture.equals(getPwd)) {
                    hintDescTv.setTextColor(Color.RED);
                    // The count drops before the message is shown. Starting from 5, the first miss
                    // shows 4 left and the fifth miss brings it to 0, so errorCount - 1 < 0 holds
                    // and the lockout branch runs.
                    GesturePwdActivity.errorCount -= 1;
                    hintDescTv.setText("手势密码不正确,剩余尝试次数" + GesturePwdActivity.errorCount + "次");
                    if (GesturePwdActivity.errorCount - 1 < 0) {
                        Toast.makeText(getApplicationContext(), "手势密码超过5次,请用账号密码登录后重置手势密码", Toast.LENGTH_SHORT).show();
                        // Lockout wipes the saved passwords, user and login JSON and both tokens,
                        // so the next onCreate finds no stored session and routes to
                        // LoginActivity.
                        spref.edit().putString("password", "").commit();
                        spref.edit().putString("tmp_password", "").commit();
                        GesturePwdActivity.errorCount = 5;
                        spref.edit().putString("userInfo", "").commit();
                        spref.edit().putString("loginInfo", "").commit();
                        spref.edit().putString("accessToken", "").commit();
                        spref.edit().putString("refreshToken", "").commit();
                        // Also removes this operator's pattern, so a new one has to be set after a
                        // password login.
                        gesInfo.edit().putString(user.getOperatorId(), "").commit();
                        startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                        finish();
                    }

                } else {
                    hintDescTv.setTextColor(Color.GRAY);
                    hintDescTv.setText("手势密码正确,欢迎回来~");
                    GesturePwdActivity.errorCount = 5;
                    // The session is restored into the application and the static token fields
                    // before the network chain starts, because sendRefreshToken reads refreshToken
                    // and the gesture login post is built with accessToken.
                    app.setLoginUser(user);
                    app.setLoginInfo(loginInfo);
                    WslApplication.accessToken = spref.getString("accessToken", "");
                    WslApplication.refreshToken = spref.getString("refreshToken", "");
                    Global.SECRET = loginInfo.getSignSecret();
                    sendRefreshToken(GesturePwdActivity.this);
                }

                // Lock9View decides what the return value means; this mode returns false whether
                // or not the drawing matched, while settingGesturePwd returns true for drawings it
                // rejects.
                return false;
            }
        });
    }

    /**
     * First network step: it posts the refresh token together with device and optional location
     * data. On code "0000" with a non-empty accessToken it replaces WslApplication.accessToken and
     * moves on to requestGestureLogin. Code "0024" shows the device dialog and "0025" is handed to
     * RequestUtil.requestErrorFinish. Any other code, and any transport error, ends in againLogin.
     */
    public void sendRefreshToken(final Activity context) {
        dialog = MyCustomDialog.createProgressDialog(context, "登录中...");
        dialog.show();
        JSONObject json = new JSONObject();
        try {
            // Location is optional; a null or empty map leaves lat, lng and address out of the
            // body, and when present the values are cast to Double and String.
            if (WslApplication.location != null) {
                if (WslApplication.location.size() > 0) {
                    double longitude = (Double) WslApplication.location.get("Longitude");
                    double latitude = (Double) WslApplication.location.get("Latitude");
                    String address = (String) WslApplication.location.get("ADDRESS");
                    json.put("lat", latitude + "");
                    json.put("lng", longitude + "");
                    json.put("address", address);
                }
            }
            String imei = Utily.getIMEI(context);
            // An empty IMEI falls back to the generated UUID as the device code; the same rule is
            // used in requestGestureLogin.
            json.put("equipCode", TextUtils.isEmpty(imei) ? Utily.getUUId(context) : imei);
            json.put("equipInfo", Utily.getDeviceInfo(context));
            json.put("refreshToken", WslApplication.refreshToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The envelope is built with the access token held before the refresh, together with the
        // service method name and the JSON body.
        String request = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.refreshtoken", json.toString());
        Log.d("Service", "##pamas:refreshToken");
        // All three calls in this activity use the same timeouts, given in milliseconds: 15 s to
        // connect, 100 s to read and 300 s to write.
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(request)
                .build()
                .connTimeOut(1000 * 15)
                .readTimeOut(1000 * 100)
                .writeTimeOut(1000 * 300)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.d("Service", "##onResponse:error--->" + e.getMessage());
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        againLogin(context, "用户授权已失效，请用账号密码登录。");
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d("Service", "##onResponse:response");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(response);
                            String code = jObj.getString("code");
                            if (code.equals("0000")) {
                                // If the returned accessToken is empty, nothing further happens:
                                // the progress dialog is already dismissed and the pattern screen
                                // stays up.
                                JSONObject json = GsonFriend.parseJSONObject(jObj.getString("resp_data"));
                                String accessToken = json.getString("accessToken");
                                Log.d("RequestUtil", "##response-Success: accessToken received");
                                if (!TextUtils.isEmpty(accessToken)) {
                                    WslApplication.accessToken = accessToken;
                                    requestGestureLogin();
                                }

                            } else if (code.equals("0024")) {
                                settingLoginDeviceDialog(jObj);
                            } else if (code.equals("0025")) {
                                RequestUtil.requestErrorFinish(context, jObj);
                            } else {
                                againLogin(context, "用户授权已失效，请用账号密码登录。");
                            }
                        } catch (JSONException e) {
                            // A response body that is not the expected JSON only shows a toast;
                            // the gesture callback stays installed, so the user can draw again.
                            ToastUtil.alertToast(context, "登录失败,请重试。");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Shown when the server reports the account as active on another device. The exit button only
     * finishes this activity; the view button opens WslHtmlActivity on the login-device page and
     * leaves this screen underneath. A missing msg throws JSONException back into the caller's
     * catch block.
     */
    private void settingLoginDeviceDialog(JSONObject jObj) throws JSONException {
        String msg = jObj.getString("msg");
        // An empty msg is replaced by a fixed notice text; the dialog field is reassigned, so the
        // button listeners dismiss this dialog and not the earlier progress one.
        dialog = MyCustomDialog.createNoticeDialog3(this, "退出", "去查看", TextUtils.isEmpty(msg) ? "该账号已在其他设备登录，请注销其他设备登录信息后再次登录" : msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(GesturePwdActivity.this, WslHtmlActivity.class);
                intent.putExtra("code", "pzlsb");
                intent.putExtra("url", Global.LOGIN_DEVICE_PAGE + user.getOperatorId());
                // putExtra with the same key replaces the earlier value, so the page receives the
                // URL with the operator id and an equipCode parameter holding the IMEI.
                intent.putExtra("url", Global.LOGIN_DEVICE_PAGE + user.getOperatorId() + "&equipCode=" + Utily.getIMEI(GesturePwdActivity.this));
                intent.putExtra("menuId", "400003");
                intent.putExtra("menuName", "登录设备管理");
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Second step, run only after a successful token refresh: it logs in again with the operator
     * id and saved password hashes and then chooses the session user from the response.
     */
    private void requestGestureLogin() {
        String phone = "";
        String userType = "";
        // Operator types "03" and "04" send the stored user's type; any other type sends the
        // stored user code as the phone value, and the field that is not used stays an empty
        // string.
        if ("04".equals(loginInfo.getOperatorType()) || "03".equals(loginInfo.getOperatorType())) {
            userType = user.getUserType();
        } else {
            phone = user.getUserCode();
        }
        dialog = MyCustomDialog.createProgressDialog(this, "手势登录中");
        dialog.show();
        JSONObject json = new JSONObject();
        try {
            String imei = Utily.getIMEI(GesturePwdActivity.this);
            json.put("equipCode", TextUtils.isEmpty(imei) ? Utily.getUUId(GesturePwdActivity.this) : imei);
            json.put("equipInfo", Utily.getDeviceInfo(GesturePwdActivity.this));
            json.put("userName", loginInfo.getOperatorId());
            json.put("userCode", phone);
            json.put("password", loginInfo.getMd5Pwd());
            // A null DES password is sent as an empty string, and the same value fills both
            // ocPassWord and cbssPassWord.
            json.put("ocPassWord", loginInfo.getDesPwd() == null ? "" : loginInfo.getDesPwd());
            json.put("cbssPassWord", loginInfo.getDesPwd() == null ? "" : loginInfo.getDesPwd());
            json.put("userType", userType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String request = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.gestureLogin", json.toString());
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(request)
                .build()
                .connTimeOut(1000 * 15)
                .readTimeOut(1000 * 100)
                .writeTimeOut(1000 * 300)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // A transport failure only shows a toast; the session written into the
                        // application before the chain started stays in place.
                        ToastUtil.alertToast(GesturePwdActivity.this, "网络异常:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(response);
                            String code = jObj.getString("code");
                            // Both "0000" and "1000" count as success here.
                            if (code.equals("0000") || code.equals("1000")) {
                                GsonFriend<MLoginInfo> gfl = new GsonFriend<MLoginInfo>(MLoginInfo.class);
                                mLogin = gfl.parseObject(jObj.getString("resp_data"));
                                if (mLogin == null || mLogin.getUserInfo() == null) {
                                    loginFailedDialog("获取数据异常,用户信息为空,请用账号密码登录。");
                                    return;
                                }
                                // The signing secret, user type "0" and both password forms are
                                // set on the fresh login object from the stored one before it
                                // becomes the session login info.
                                mLogin.setSignSecret(loginInfo.getSignSecret());
                                Global.SECRET = mLogin.getSignSecret();
                                mLogin.setUserType("0");
                                mLogin.setMd5Pwd(loginInfo.getMd5Pwd());
                                mLogin.setDesPwd(loginInfo.getDesPwd());

                                if ("04".equals(mLogin.getOperatorType()) || "03".equals(mLogin.getOperatorType())) {
                                    isPhoneLogin = true;
                                } else {
                                    isPhoneLogin = false;
                                }

                                // An entry is accepted when the response has exactly one user, or
                                // when it is a phone login with several. For example, a non-phone
                                // login returning two users gets the failure dialog, and an empty
                                // list fails for both kinds.
                                if (mLogin.getUserInfo().size() == 1 || (isPhoneLogin && mLogin.getUserInfo().size() > 1)) {
                                    mUser = mLogin.getUserInfo().get(0);
                                } else {
                                    loginFailedDialog("获取的用户信息异常,请用账号密码登录。");
                                    return;
                                }

                                // With several entries, a phone login replaces the first entry
                                // with the last one whose user type and depart id match the stored
                                // user. A null field on an entry throws and ends in the generic
                                // catch below.
                                if (mLogin.getUserInfo().size() > 1 && user != null) {
                                    for (MLoginInfo.MUserInfo mUserInfo : mLogin.getUserInfo()) {
                                        if (isPhoneLogin) {
                                            if (mUserInfo.getUserType().equals(user.getUserType()) && mUserInfo.getDepartId().equals(user.getDepartId())) {
                                                mUser = mUserInfo;
                                            }
                                        } else {
                                            if (mUserInfo.getUserCode().equals(user.getUserCode())) {
                                                mUser = mUserInfo;
                                            }
                                        }
                                    }
                                }

                                String countryId = mUser.getCountryId();
                                if (!isPhoneLogin) {
                                    // Non-phone logins need a station county: an empty id or "0"
                                    // stops the login with a dialog before any session state is
                                    // written.
                                    if (TextUtils.isEmpty(countryId) || "0".equals(countryId)) {
                                        loginFailedDialog("该登录工号的工位所属区县为空,请修改后再登录。");
                                        return;
                                    }
                                }
                                // Only at this point is the application session replaced, and the
                                // chosen user entry receives the operator id, name and type from
                                // the login object.
                                app.setLoginInfo(mLogin);
                                mUser.setOperatorId(mLogin.getOperatorId());
                                mUser.setOperatorName(mLogin.getOperatorName());
                                mUser.setOperatorType(mLogin.getOperatorType());
                                app.setLoginUser(mUser);

                                requestConfigInfo();
                            } else if (code.equals("0025")) {
                                RequestUtil.requestErrorFinish(GesturePwdActivity.this, jObj);
                            } else {
                                String msg = jObj.getString("msg");
                                ToastUtil.alertToast(GesturePwdActivity.this, "手势登录失败:" + msg + ".请用账号密码登录。");
                            }
                        } catch (JSONException e) {
                            ToastUtil.alertToast(GesturePwdActivity.this, "手势登录失败,请重试。");
                            e.printStackTrace();
                        } catch (Exception e) {
                            ToastUtil.alertToast(GesturePwdActivity.this, "手势登录失败,请重试。");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Last step: it fetches all static configuration. On "0000" the config JSON is stored in the
     * application and the main screen opens; any other outcome leaves the already updated session
     * in place and only shows a toast.
     */
    private void requestConfigInfo() {
        dialog = MyCustomDialog.createProgressDialog(GesturePwdActivity.this, "获取配置参数...");
        dialog.show();
        JSONObject json = new JSONObject();
        try {
            json.put("allStaticConf", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String request = RequestUtil.requestParams(WslApplication.accessToken,"api.wsl.app.wslserver.cacheconfigqry",json.toString());
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(request)
                .build()
                .connTimeOut(1000 * 15)
                .readTimeOut(1000 * 100)
                .writeTimeOut(1000 * 300)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (dialog != null){
                            dialog.dismiss();
                        }
                        ToastUtil.alertToast(GesturePwdActivity.this,e.getMessage());
                    }

                    @Override
                    public void onResponse(String response) {
                        if (dialog != null){
                            dialog.dismiss();
                        }
                        JSONObject jObj = null;
                        try {
                            jObj = new JSONObject(response);
                            String code = jObj.getString("code");
                            if (code.equals("0000")){
                                JSONObject json = GsonFriend.parseJSONObject(jObj.getString("resp_data"));
                                // 动态ip
                                json.put("NEW_IP", WslApplication.NEW_IP);
                                // NEW_IP and PAY_IP are added to the server's config object before
                                // it is stored as a string, so the stored config also carries the
                                // application's current values.
                                json.put("PAY_IP", WslApplication.PAY_IP);
                                String configJson = json.toString();
                                app.setConfigJson(configJson);
                                ToastUtil.alertToast(GesturePwdActivity.this, "登录成功，欢迎回来");
                                Intent intent = new Intent(GesturePwdActivity.this, MainTabActivity.class);
                                startActivity(intent);
                                finish();
                            }else{
                                ToastUtil.alertToast(GesturePwdActivity.this, "获取配置参数异常,请重试。");
                            }
                        } catch (JSONException e) {
                            ToastUtil.alertToast(GesturePwdActivity.this, "获取配置参数异常,请重试。");
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Confirmation dialog for a failed gesture login. Confirming pops every activity known to
     * ActivitysManager, opens LoginActivity only when both the POSMN and RWX flags are false, and
     * then finishes this screen.
     */
    private void loginFailedDialog(String message){
        dialog = MyCustomDialog.createSureNoticeDialog(this, "", message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                ActivitysManager.getInstance().popAllActivity();
                if (!ShareprenceUtil.getPOSMN(GesturePwdActivity.this) && !ShareprenceUtil.getRWX(GesturePwdActivity.this)) {
                    Intent intent = new Intent(GesturePwdActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Like loginFailedDialog, except that LoginActivity opens unless both flags are true, and
     * context must be an Activity because it is finished at the end.
     */
    public void againLogin(final Context context, String tips) {
        dialog = MyCustomDialog.createSureNoticeDialog(context, "提示", tips, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ActivitysManager.getInstance().popAllActivity();
                if (!ShareprenceUtil.getPOSMN(context) || !ShareprenceUtil.getRWX(context)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
                ((Activity) context).finish();
            }
        });
        dialog.show();
    }

    /**
     * Switches the views to setting mode. The first accepted drawing is kept in "tmp_password" in
     * preferences, not in a field, so it survives the activity being recreated. The second drawing
     * must match it exactly before the pattern is saved.
     */
    private void settingGesturePwd() {
        linkageParentView.setVisibility(View.VISIBLE);
        userIconIv.setVisibility(View.GONE);
        hintForgetPwd.setVisibility(View.GONE);
        hintNotSetPwd.setVisibility(View.VISIBLE);
        lock9View.setGestureCallback(new Lock9View.GestureCallback() {

            @Override
            public void onNodeConnected(@NonNull int[] numbers) {
                // Mirrors each connected node in the preview so the user can see the pattern being
                // drawn.
                if (linkageParentView.getVisibility() == View.VISIBLE) {
                    linkageParentView.autoLinkage(numbers, lock9View.lineColor);
                }
            }

            @Override
            public boolean onGestureFinished(@NonNull int[] pattern) {

                StringBuilder sb = new StringBuilder();
                for (int i : pattern) {
                    sb.append(i);
                }
                String gesturePwd = sb.toString();

                String dbGesturePwd = spref.getString("tmp_password", "");
                if (dbGesturePwd.isEmpty()) {
                    // Drawings with fewer than 4 nodes are rejected; for example 0, 1, 2 shows the
                    // red hint and returns true without storing anything.
                    if (pattern.length < 4) {
                        hintDescTv.setTextColor(Color.RED);
                        hintDescTv.setText("至少链接4个点,请重新绘制");

                        if (linkageParentView.getVisibility() == View.VISIBLE) {
                            linkageParentView.clearLinkage();
                        }
                        return true;
                    } else {

                        if (linkageParentView.getVisibility() == View.VISIBLE) {
                            linkageParentView.clearLinkage();
                        }

                        hintDescTv.setTextColor(Color.GRAY);
                        hintDescTv.setText("请再次绘制解锁图案");
                        // First step accepted; the next drawing is compared against this value.
                        spref.edit().putString("tmp_password", gesturePwd).commit();// 设置临时密码
                    }
                } else {
                    if (pattern.length < 4) {
                        // A short second drawing also throws away the first one, so the user
                        // starts over from the first step.
                        spref.edit().putString("tmp_password", "").commit();
                        hintDescTv.setTextColor(Color.RED);
                        hintDescTv.setText("至少链接4个点,请重新绘制");
                        if (linkageParentView.getVisibility() == View.VISIBLE) {
                            linkageParentView.clearLinkage();
                        }
                        return true;
                    } else {
                        if (dbGesturePwd.equals(gesturePwd)) {
                            hintDescTv.setText("设置手势密码成功");
                            hintDescTv.setTextColor(Color.GRAY);
                            spref.edit().putString("tmp_password", "").commit();// 清除临时记录
                            spref.edit().putString("password", gesturePwd).commit();
                            // Persists the user JSON that the no-session path of onCreate reads
                            // back.
                            spref.edit().putString("userInfo", user.toJsonString()).commit();
                            GesturePwdActivity.errorCount = 5;
                            // gesInfo is only assigned in the branch of onCreate that leads here,
                            // so it is non-null; the pattern is saved under the user's operator
                            // id, the key that the branch with a live session later reads.
                            gesInfo.edit().putString(user.getOperatorId(), gesturePwd).commit();
                            if (linkageParentView.getVisibility() == View.VISIBLE) {
                                linkageParentView.clearLinkage();
                            }
                            // When resetting, the toast and finish return to the previous screen;
                            // for first-time setup the main screen is opened instead.
                            if (isChange) {
                                ToastUtil.alertToast(GesturePwdActivity.this, "手势密码重置成功");
                            } else {
                                Intent intent = new Intent(GesturePwdActivity.this, MainTabActivity.class);
                                startActivity(intent);
                            }
                            finish();

                        } else {
                            if (linkageParentView.getVisibility() == View.VISIBLE) {
                                linkageParentView.clearLinkage();
                            }
                            // Any mismatch clears the first drawing, so both drawings have to be
                            // repeated.
                            hintDescTv.setText("两次绘制不一致,请重新绘制");
                            hintDescTv.setTextColor(Color.RED);
                            spref.edit().putString("tmp_password", "").commit();
                            return true;
                        }
                    }
                }
                // Reached after the first drawing is accepted and after a successful save.
                return false;

            }
        });
    }

    /**
     * The forget link goes to LoginActivity without clearing any stored data. The not-set link
     * asks for confirmation first, then clears the saved and temporary pattern values and resets
     * the error count. The per-operator entry in spGesturePwd is left as it is.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_pwd_login:
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
                break;
            case R.id.not_set_gesture:
                dialog = MyCustomDialog.createNoticeDialog(this, "提示", "是否不设置手势密码", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        spref.edit().putString("password", "").commit();
                        spref.edit().putString("tmp_password", "").commit();
                        GesturePwdActivity.errorCount = 5;
                        if (!isChange) {
                            Intent intent = new Intent(GesturePwdActivity.this, MainTabActivity.class);
                            startActivity(intent);
                        }
                        finish();
                    }
                });
                dialog.show();
                break;
        }
    }
}
