/*
 * Runs operator sign-in, starting from the form's account, password and SMS code or from a token
 * handed over by the launching Intent. The sign-in then proceeds through a chain of HTTP calls to
 * the backend. Each request shows a progress dialog in the shared dialog field. Each success
 * callback hands its body to requestSuc with a request code that picks the next step: login, then
 * workstation check, then configuration query, then loginSucess. The ADO menu entry instead goes
 * from session lookup to goAdoActivity. Between steps the parsed results live in loginInfo and
 * userInfo. A background counter thread and viewHandler share the volatile time field to run the
 * SMS button's countdown.
 */
package io.cordova.hellocordova.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asiainfo.hnwsl.R;
import com.huawei.nis.android.gridbee.AdoOpenManager;
import com.huawei.nis.android.gridbee.LoadFinishListener;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.BaseActivity;
import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.shoushimima.GesturePwdActivity;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.service.GetAccessTokenService;
import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.tools.RSATokenService;
import io.cordova.hellocordova.util.DesUtil;
import io.cordova.hellocordova.util.MD5;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;
import io.cordova.hellocordova.view.VerCode;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Request codes passed to requestSuc to pick how a response body is handled. Each request
     * method always sends the same one code.
     */
    private final int LOGIN_SUC_CODE = 10;
    private final int LOGIN_CHECK_SUC_CODE = 11;
    private final int LOGIN_MENU_SUC_CODE = 12;
    private final int SMS_VERTIFY_SUC_CODE = 13;
    private final int QRY_CONFIG_SUC_CODE = 14;
    private final int ZWT_LOGIN_SUC_CODE = 9;

    @Bind(R.id.mani_layout)
    LinearLayout layout;
    @Bind(R.id.bss_login)
    TextView txtBss;
    @Bind(R.id.line_bss_login)
    View lineBss;
    @Bind(R.id.phone_login)
    TextView txtPhone;
    @Bind(R.id.line_phone_login)
    View linePhone;
    @Bind(R.id.login_top_bg)
    FrameLayout imBg;//顶部图片控件
    @Bind(R.id.code)
    EditText code;//账号
    @Bind(R.id.password)
    EditText password;//密码
    @Bind(R.id.login_form)
    Button loginForm;
    @Bind(R.id.registerbutton)
    TextView registerbutton;

    @Bind(R.id.clearcode)
    ImageView clearcode;
    @Bind(R.id.clearpassword)
    ImageView clearpassword;

    @Bind(R.id.forget_pass)
    TextView forgetPass;
    @Bind(R.id.part1)
    LinearLayout part1;

    @Bind(R.id.cb_agreement)
    CheckBox cbAgreement;

    @Bind(R.id.txt_agreement)
    TextView txtAgreement;

    @Bind(R.id.txt_agreement_private)
    TextView txtAgreementProvate;

    @Bind(R.id.vertifycode)
    ImageView vertifycode;
    @Bind(R.id.vertifycode1)
    EditText vertifycode1;
    @Bind(R.id.sms_vertifycode)
    EditText smsVertifyCode;
    @Bind(R.id.btn_sms_vertifycode)
    TextView btnSmsVertify;

    /**
     * This is part1's slide-in animation. It is kept in a field so the ADO path and loginSucess
     * can cancel it.
     */
    private Animation animation;
    /**
     * Single slot shared by progress, error and notice dialogs. Each new request overwrites it, so
     * requestSuc and requestFail dismiss whichever dialog was shown last.
     */
    private Dialog dialog;
    /**
     * Kept apart from dialog because the chooser's item handler starts requestLoginCheck, which
     * replaces dialog with a progress dialog before the chooser itself is dismissed.
     */
    private Dialog codeDialog;
    private WslApplication app;

    /**
     * Lowercase text of the captcha currently shown; it is replaced each time a new bitmap is
     * drawn.
     */
    private String realCode; //图形验证码
    /**
     * Countdown step of the SMS button, written by the UI thread and the timer thread, hence
     * volatile. The value 0 means no countdown is running and makes the timer loop stop.
     */
    private volatile int time = 0;

    /**
     * loginClick fills these, and onCreate fills loginCode from the Intent. requestLogin then
     * reads them. On the automatic POS path loginPwd and loginVer keep their empty defaults.
     */
    private String loginCode = "", loginPwd = "";
    private MLoginInfo loginInfo;
    private MLoginInfo.MUserInfo userInfo;
    private String loginVer = "";
    /**
     * loginType stays "01" for form login; onCreate switches it to "03" for POS and to "04" when
     * an rwxToken arrives.
     */
    private String loginType = "01", sourceId = "";//登录渠道
    /**
     * Menu URL taken from the ADO extras. It must be non-empty for sessionIdLogin to run, and it
     * is the page goAdoActivity opens.
     */
    private String zwtUrl = "";
    /**
     * Set from the operator type in the login response; when true the county check on the chosen
     * user is skipped.
     */
    boolean isPhoneLogin = false;
    private String rwxToken = "";
    /**
     * Mirrors the agreement checkbox; it starts true and loginClick refuses to submit while it is
     * false.
     */
    private boolean isAgreement = true;
    private static final int PAGE_INTO_LIVENESS = 100;
    public static final int START_TAG = 11;

    /**
     * Picks one of three entry paths from the Intent. The ADO menu bundle path goes straight to a
     * session lookup. The POS path logs in at once with the passed account. The rwxToken path
     * exchanges the token. When none applies, the normal form is left for the user.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE keeps this window out of screenshots and screen recordings whenever
        // isScreenshot is set.
        if (WslApplication.isScreenshot)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        app = WslApplication.getInstance();
        setContentView(R.layout.activity_login);

        Intent intent = getIntent();
        loginCode = intent.getStringExtra("code");//工号
        sourceId = intent.getStringExtra("source_id");
        rwxToken = intent.getStringExtra("rwxToken");

        // Must run before initView, which reads the bound fields; they would still be null
        // otherwise.
        ButterKnife.bind(this);
        initView();

        // A present bundle selects the ADO path: the form and banner are hidden and only the
        // progress dialog of the session lookup is shown.
        Bundle nativeMenu = intent.getBundleExtra("NATIVE_MENU_BUNDLE");
        if (nativeMenu != null && !TextUtils.isEmpty(nativeMenu.toString())) { // 华为ADO菜单登录
            if (animation != null) {
                animation.cancel();
            }
            part1.setVisibility(View.GONE);
            imBg.setVisibility(View.GONE);
            layout.setBackgroundColor(Color.WHITE);

            String account = nativeMenu.getString("ACCOUNT", ""); // 账号
            String tokenId = nativeMenu.getString("TOKEN_ID", ""); // token ID
            String extra = nativeMenu.getString("EXTRA_PARAMS", ""); // 额外参数，这里是菜单url

            Log.d("Loging", "###account：" + account);
            Log.d("Loging", "###extra：" + extra);
            // EXTRA_PARAMS is parsed as JSON and only its "url" key is used. Malformed JSON is
            // just printed, which leaves zwtUrl empty and leads to the exit dialog below.
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject json = new JSONObject(extra);
                    if (json.has("url")) {
                        zwtUrl = json.getString("url");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Both values are required. For example, a TOKEN_ID with no url in the extras ends in
            // RequestUtil.exit with the message below.
            if (!TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(zwtUrl)) {
                sessionIdLogin(tokenId, zwtUrl);
            } else {
                String msg = "数据获取失败，未获取用户身份ID或菜单路径，请退出重试。";
                RequestUtil.exit(this, msg);
            }
        } else {
            if (ShareprenceUtil.getPOSMN(this)) { // POS机
                // Login starts with no user input. loginPwd and loginVer are still "", so the
                // request carries an empty password and auth code. The login button is disabled
                // while it runs.
                loginType = "03";
                code.setText(loginCode);
                loginForm.setEnabled(false);
                requestLogin();
            }

            if (!TextUtils.isEmpty(rwxToken) && ShareprenceUtil.getRWX(this)) { // 人维系
                // The account field is cleared, and both the login and SMS buttons stay disabled
                // while requestRwxLogin exchanges the token.
                loginType = "04";
                code.setText("");
                loginForm.setEnabled(false);
                btnSmsVertify.setEnabled(false);
                requestRwxLogin();
            }
        }
    }

    // 华为ADO 根据sessionID获取号码
    private void sessionIdLogin(String sessionId, String url) {
        //调用获取用户信息通过tokenID
        String method = "api.wsl.app.wslserver.authtoken";
        String timeStamp = Utily.getNowData();
        String nonce = RequestUtil.randomNum(6);

        // The body is only the session id. getZwtPublicInfo adds the method name, timestamp and
        // six-digit nonce for the zwtIP gateway, which is posted as JSON rather than form-encoded
        // like Global.IP.
        JSONObject json = new JSONObject();
        try {
            json.put("sessionId", sessionId);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String info = RequestUtil.getZwtPublicInfo("", method, json.toString(),
                timeStamp, nonce);
        dialog = MyCustomDialog.createProgressDialog(this, "身份校验中...");
        dialog.show();

        // The response body goes to requestSuc under ZWT_LOGIN_SUC_CODE. A transport error
        // dismisses the dialog, toasts the message and resets the SMS button.
        OkHttpUtils.postString().url(Global.zwtIP)
                .mediaType(MediaType.parse("application/json;charset=utf-8"))
                .content(info).build()
                .connTimeOut(15000).readTimeOut(100000).writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        requestFail(request, e);
                        setBtnVertifyEnabled(true);
                    }

                    @Override
                    public void onResponse(String response) {
                        requestSuc(ZWT_LOGIN_SUC_CODE, response);
                    }
                });
    }

    /**
     * The transfer token comes from RSATokenService with the account passed as both arguments. The
     * ADO page is then opened at url for that account. On success this activity finishes. On
     * failure the exit dialog quotes the account and the error text.
     */
    private void goAdoActivity(final String account, String url) {
        String secKey = RSATokenService.getTransferToken(account, account);
        Log.d("华为ADO", "##请求url: " + url);
        AdoOpenManager.getInstance().open(this, account, "H5AuthLogin", secKey, "YOUR_ADO_APP_ID",
                "2", url, false, "", new LoadFinishListener() {
            @Override
            public void success() {
                Log.d("页面打开回调", "--- success！");
                finish();
            }

            @Override
            public void fail(String error) {
                Log.e("页面打开回调", "--- fail！ error = " + error);
                String msg = "菜单页面打开失败.\n错误原因：号码" + "\"" + account + "\"" + error + "\n请退出重试";
                RequestUtil.exit(LoginActivity.this, msg);
            }
        });
    }

    /**
     * Sizes the banner, starts the form animation, wires the clear icons and agreement checkbox,
     * prefills the account and draws the first captcha. It runs once from onCreate after binding.
     */
    private void initView() {
        int width = Utily.getScreenW(this);
        int height = Utily.getScreenH(this);
        // Banner height is width × 0.572, truncated by the int cast; for example 1080 px wide
        // gives 617 px tall.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, (int) (width * 0.572));
        imBg.setLayoutParams(linearParams);

        // part1 starts two screen heights below its place and slides up over 2000 ms, slowing near
        // the end. With a repeat count of 0 it plays once.
        animation = new TranslateAnimation(0, 0, height * 2, 0);
        animation.setDuration(2000);
        animation.setRepeatCount(0);//动画的反复次数
        animation.setRepeatMode(2);
        animation.setInterpolator(new DecelerateInterpolator());
        part1.setAnimation(animation);
        animation.start();

        // Each watcher is tied to one field and its clear icon, so the icon shows only while that
        // field has text.
        code.addTextChangedListener(new InputTextWatcher(code, clearcode));
        password.addTextChangedListener(new InputTextWatcher(password, clearpassword));
        forgetPass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Prefills the account that loginSucess saved after the last successful login.
        if (ShareprenceUtil.getPhoneNumber(this) != null)
            code.setText(ShareprenceUtil.getPhoneNumber(this));

        // The bitmap and realCode are read from the same VerCode instance one after the other, so
        // the stored text matches the image shown.
        vertifycode.setImageBitmap(VerCode.getInstance().createBitmap());
        realCode = VerCode.getInstance().getCode().toLowerCase();
        // Puts the SMS button in its ready state and sets time to 0 before any countdown can
        // start.
        setBtnVertifyEnabled(true);

        cbAgreement.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isAgreement = true;
                } else {
                    isAgreement = false;
                }
            }
        });
    }

    /**
     * Only afterTextChanged acts. INVISIBLE rather than GONE keeps the icon's space, so the field
     * does not shift as text comes and goes.
     */
    private class InputTextWatcher implements TextWatcher {
        ImageView clear;
        EditText editText;

        InputTextWatcher(EditText edt, ImageView clear) {
            this.clear = clear;
            this.editText = edt;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the watched EditText instead of s; both hold the same content after the
            // change.
            if (TextUtils.isEmpty(editText.getEditableText()))
                clear.setVisibility(View.INVISIBLE);
            else
                clear.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping the captcha image draws a new captcha. The two agreement links open WslHtmlActivity
     * at a page under NEW_IP with the fixed code "pzlsb". The Intent is built on every click but
     * only the link cases use it.
     */
    @OnClick({R.id.vertifycode, R.id.txt_agreement, R.id.txt_agreement_private})
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.vertifycode:
                vertifycode.setImageBitmap(VerCode.getInstance().createBitmap());
                realCode = VerCode.getInstance().getCode().toLowerCase();
                break;
            case R.id.txt_agreement://服务协议
                intent.setClass(this, WslHtmlActivity.class);
                intent.putExtra("url", WslApplication.NEW_IP + "wslcommon/agreement/use");
                intent.putExtra("code", "pzlsb");
                intent.putExtra("menuId", "");
                intent.putExtra("menuName", "用户服务协议");
                startActivity(intent);
                break;
            case R.id.txt_agreement_private://隐私协议
                intent.setClass(this, WslHtmlActivity.class);
                intent.putExtra("url", WslApplication.NEW_IP + "wslcommon/agreement/privacy");
                intent.putExtra("code", "pzlsb");
                intent.putExtra("menuId", "");
                intent.putExtra("menuName", "隐私协议");
                startActivity(intent);
                break;
        }
    }

    /**
     * Checks account, password, SMS code and agreement in that order. The first failure shows a
     * toast and stops. Otherwise the values are kept in the fields that requestLogin reads, and
     * the request goes out with the current loginType.
     */
    @OnClick(R.id.login_form)
    public void loginClick(View view) {
        loginCode = code.getText().toString();
        if (TextUtils.isEmpty(loginCode)) {
            ToastUtil.showToast(code, "账号不能为空");
            return;
        }
        loginPwd = password.getText().toString();
        if (TextUtils.isEmpty(loginPwd)) {
            ToastUtil.showToast(code, "密码不能为空");
            return;
        }
        loginVer = smsVertifyCode.getText().toString();
        if (TextUtils.isEmpty(loginVer)) {
            ToastUtil.showToast(code, "请输入正确验证码");
            return;
        }
        if (!isAgreement) {
            ToastUtil.showToast(code, "请同意用户服务和隐私协议");
            return;
        }
        requestLogin();
    }

    @OnClick(R.id.clearcode)
    public void clearcodeClick(View view) {
        // Emptying the field triggers its watcher, which hides the clear icon again.
        code.setText("");
    }

    @OnClick(R.id.clearpassword)
    public void passwordSeeClick(View view) {
        // Input type 129 becomes 145, and any other value becomes 129. Afterwards the cursor is
        // put back at the end of the text.
        int Type = password.getInputType();
        Log.e("tag--", Type + "==");
        password.setInputType((Type == 129) ? 145 : 129);
        CharSequence text = password.getText();
        Selection.setSelection((Spannable) text, text.length());

    }

    /**
     * Opens the register page in WslHtmlActivity; unlike the agreement links it passes only the
     * url.
     */
    @OnClick(R.id.registerbutton)
    public void registerClick() {
        Intent intent = new Intent(this, WslHtmlActivity.class);
        intent.putExtra("url", WslApplication.NEW_IP + "wslcommon/register");
        startActivity(intent);
    }

    @OnClick(R.id.forget_pass)
    public void forgetClick() {
        // The isForget flag tells ForgetPasswordActivity it was opened from the login screen's
        // forgot-password link.
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        intent.putExtra("isForget", true);
        startActivity(intent);
    }

    /**
     * An empty account or password shows a toast, resets the countdown and re-enables the button.
     * Otherwise time goes from 0 to 1 and the counter thread starts before the request is sent, so
     * the button locks on the thread's first tick. A failed request unlocks it through
     * setBtnVertifyEnabled.
     */
    @OnClick(R.id.btn_sms_vertifycode)
    public void smsVertifycode() {
        if (TextUtils.isEmpty(code.getText().toString())) {
            ToastUtil.showToast(btnSmsVertify, "用户名不能为空");
            time = 0;
            setBtnVertifyEnabled(true);
            return;
        }
        if (TextUtils.isEmpty(password.getText().toString())) {
            ToastUtil.showToast(btnSmsVertify, "请输入用户密码");
            time = 0;
            setBtnVertifyEnabled(true);
            return;
        }

        time++;
        setTimer();
        requestSmsVertify(code.getText().toString(), password.getText().toString());
    }

    /**
     * This Handler is created on the main thread together with the activity, so handleMessage runs
     * there. The timer thread only sends message 1001, and every view change happens here. The
     * label is 60 − time; for example time 2 shows "58秒", and time 0 restores the button.
     */
    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    if (time != 0) {
                        btnSmsVertify.setText((60 - time) + "秒");
                        setBtnVertifyEnabled(false);
                    } else {
                        setBtnVertifyEnabled(true);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Trace from time = 1: the first pass makes it 2 and shows "58秒". Each second adds 1, and at
     * 58 the label reads "2秒". The next pass reaches 59, sets it to 0, restores the button and
     * ends the loop. Both the increment and setBtnVertifyEnabled lock on the activity, and the
     * re-check inside the lock stops a reset to 0 from being incremented again.
     */
    private void setTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (time != 0) {
                    synchronized (LoginActivity.this) {
                        if (time != 0) {
                            time++;
                            if (time == 59) {
                                time = 0;
                            }
                        }
                    }
                    viewHandler.sendEmptyMessage(1001);
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Enabling sets time to 0 under the same lock the timer uses, which ends a running countdown
     * at its next check, and restores the label. Disabling only makes the text bold, because the
     * handler writes the countdown label.
     */
    private void setBtnVertifyEnabled(boolean aTrue) {
        TextPaint textPaint = btnSmsVertify.getPaint();
        btnSmsVertify.setEnabled(aTrue);
        if (aTrue) {
            synchronized (this) {
                time = 0;
            }
            btnSmsVertify.setText("获取验证码");
            textPaint.setFakeBoldText(false);
        } else {
            textPaint.setFakeBoldText(true);
        }
    }

    /**
     * The password is sent twice: MD5 as extendPara and DES-encrypted as cbssPassWord. Catching
     * Exception covers encryption failures too, in which case the body is sent with whatever
     * fields were already set. The response goes to SMS_VERTIFY_SUC_CODE, and a transport error
     * re-enables the button.
     */
    private void requestSmsVertify(String val, String pwd) {
        String method = "api.wsl.app.wslserver.sendAuthCode";
        String timeStamp = Utily.getNowData();
        String nonce = RequestUtil.randomNum(6);

        JSONObject json = new JSONObject();
        try {
            json.put("moduleCode", "01");
            json.put("authKey", val);
            json.put("extendPara", MD5.md5(pwd));
            json.put("cbssPassWord", DesUtil.encrypt(pwd, "YOUR_DES_KEY"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String info = RequestUtil.getPublicInfo("", method, json.toString(),
                timeStamp, nonce);
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(info).build()
                .connTimeOut(15000).readTimeOut(100000).writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtil.showToast(code, e.getMessage());
                        setBtnVertifyEnabled(true);
                    }

                    @Override
                    public void onResponse(String response) {
                        requestSuc(SMS_VERTIFY_SUC_CODE, response);
                    }
                });
    }

    /**
     * Sends the account login. Both form login and the POS path end here, and the response is
     * handled under LOGIN_SUC_CODE.
     */
    private void requestLogin() {
        String method = "api.wsl.app.wslserver.authtoken";
        String timeStamp = Utily.getNowData();
        String nonce = RequestUtil.randomNum(6);

        JSONObject json = new JSONObject();
        try {
            String imei = Utily.getIMEI(this);
            // When the IMEI is empty the device UUID is sent as equipCode instead.
            json.put("equipCode", TextUtils.isEmpty(imei) ? Utily.getUUId(this) : imei);
            json.put("equipInfo", Utily.getDeviceInfo(this));
            json.put("userName", loginCode);
            // An empty password stays "" instead of being hashed. The DES forms below are computed
            // either way.
            json.put("password", TextUtils.isEmpty(loginPwd) ? "" : MD5.md5(loginPwd));
            json.put("ocPassWord", DesUtil.encrypt(loginPwd, "YOUR_DES_KEY"));
            json.put("cbssPassWord", DesUtil.encrypt(loginPwd, "YOUR_DES_KEY"));
            json.put("authCode", loginVer);
            json.put("loginType", loginType);
            json.put("sourceId", sourceId);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String info = RequestUtil.getPublicInfo("", method, json.toString(),
                timeStamp, nonce);
        dialog = MyCustomDialog.createProgressDialog(this, "工号验证中...");
        dialog.show();

        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(info).build()
                .connTimeOut(15000).readTimeOut(100000).writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        requestFail(request, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        // A response of any kind resets the SMS countdown before requestSuc runs.
                        setBtnVertifyEnabled(true);
                        requestSuc(LOGIN_SUC_CODE, response);
                    }
                });
    }

    /**
     * Exchanges rwxToken for a login. The response goes through the same LOGIN_SUC_CODE handling
     * as form login.
     */
    private void requestRwxLogin() {
        String method = "api.wsl.app.wslserver.rwxlogin";
        String timeStamp = Utily.getNowData();
        String nonce = RequestUtil.randomNum(6);

        JSONObject json = new JSONObject();
        try {
            json.put("access_token", rwxToken);
            json.put("app_id", "YOUR_APP_ID");
            json.put("secret_key", "YOUR_SECRET_KEY");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String info = RequestUtil.getPublicInfo("", method, json.toString(),
                timeStamp, nonce);
        dialog = MyCustomDialog.createProgressDialog(this, "工号验证中...");
        dialog.show();

        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(info).build()
                .connTimeOut(15000).readTimeOut(100000).writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        requestFail(request, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        setBtnVertifyEnabled(true);
                        requestSuc(LOGIN_SUC_CODE, response);
                    }
                });
    }

    /**
     * Needs loginInfo and userInfo, which the LOGIN_SUC_CODE handling assigns before calling here.
     * The response, handled as LOGIN_CHECK_SUC_CODE, carries the access tokens.
     */
    private void requestLoginCheck() {
        JSONObject json = new JSONObject();
        try {
            String imei = Utily.getIMEI(this);
            if (TextUtils.isEmpty(imei)) {
                imei = Utily.getUUId(this);
            }
            // Location is sent only when the map is non-null and non-empty. It must then hold
            // Longitude and Latitude as Double, since they are unboxed; for example 112.9 is sent
            // as the string "112.9".
            if (!(null == WslApplication.location || WslApplication.location.size() <= 0)) {
                double longitude = (Double) WslApplication.location.get("Longitude");
                double latitude = (Double) WslApplication.location.get("Latitude");
                String address = (String) WslApplication.location.get("ADDRESS");
                json.put("lat", "" + latitude);
                json.put("lng", "" + longitude);
                json.put("address", address);
            }
            json.put("equipCode", imei);
            json.put("equipInfo", Utily.getDeviceInfo(this));//设备描述
            json.put("loginKey", loginInfo.getLoginKey());
            // userCode is sent only for userType "0". The login handler sets that value on
            // loginInfo just before this request.
            if ("0".equals(loginInfo.getUserType())) {
                json.put("userCode", userInfo.getUserCode());
            } else {
                json.put("userCode", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sent with an empty token through requestParams, because no access token exists until
        // this call answers.
        String info = RequestUtil.requestParams("",
                "api.wsl.app.wslserver.logincheck", json.toString());
        dialog = MyCustomDialog.createProgressDialog(this, "查询工位中...");
        dialog.show();
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(info).build()
                .connTimeOut(15000).readTimeOut(100000).writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        requestFail(request, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        requestSuc(LOGIN_CHECK_SUC_CODE, response);
                    }
                });
    }

    /**
     * Needs WslApplication.accessToken and the chosen userInfo; it asks for the menu rights of
     * that user's type with menuStatus "3".
     */
    private void requestLoginMenus() {
        JSONObject json = new JSONObject();
        try {
            json.put("userType", userInfo.getUserType());
            json.put("menuStatus", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String info = RequestUtil.requestParams(WslApplication.accessToken,
                "api.wsl.app.wslserver.userright", json.toString());
        dialog = MyCustomDialog.createProgressDialog(this, "获取权限中...");
        dialog.show();
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(info).build()
                .connTimeOut(15000).readTimeOut(100000).writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        requestFail(request, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        requestSuc(LOGIN_MENU_SUC_CODE, response);
                    }
                });
    }

    /**
     * Runs once the login check has stored a non-empty accessToken. It asks for all static
     * configuration, handled as QRY_CONFIG_SUC_CODE.
     */
    private void requestConfigInfo() {
        dialog = MyCustomDialog.createProgressDialog(this, "获取配置参数...");
        dialog.show();

        JSONObject json = new JSONObject();
        try {
            json.put("allStaticConf", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String info = RequestUtil.requestParams(WslApplication.accessToken,
                "api.wsl.app.wslserver.cacheconfigqry", json.toString());
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(info).build()
                .connTimeOut(15000).readTimeOut(100000).writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        requestFail(request, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        requestSuc(QRY_CONFIG_SUC_CODE, response);
                    }
                });
    }

    /**
     * The current dialog is dismissed first, then the code selects the branch. Each branch either
     * starts the next request, opens the next screen, or shows an error and stops the chain.
     */
    private void requestSuc(int code, String response) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // 响应中含令牌和签名密钥，不写入日志
        Log.d("LoginActivity", "###requestCode:" + code);
        // Filled only by the ZWT branch, from the session lookup's first data entry.
        String zwtPhoneNum = "";
        switch (code) {
            case ZWT_LOGIN_SUC_CODE:
                String errorMsg = "用户身份ID校验失败,请退出";
                try {
                    // subCode "0000" takes phoneNum from the first element of rsp.data. Any other
                    // subCode exits with subDesc. A parse error leaves the number empty, so the
                    // generic message below is used.
                    JSONObject json = new JSONObject(response).getJSONObject("rsp");
                    if (json != null) {
                        if (json.getString("subCode").equals("0000")) {
                            JSONObject object = json.getJSONArray("data").getJSONObject(0);
                            if (object != null && object.has("phoneNum")) {
                                zwtPhoneNum = object.getString("phoneNum");
                            }
                        } else {
                            errorMsg = "用户身份ID校验失败：" + json.getString("subDesc");
                            RequestUtil.exit(this, errorMsg);
                            return;
                        }
                    }
                } catch (JSONException e) {
                }

                if (!TextUtils.isEmpty(zwtPhoneNum)) {
                    goAdoActivity(zwtPhoneNum, zwtUrl);
                } else {
                    RequestUtil.exit(this, errorMsg);
                }
                break;
            case LOGIN_SUC_CODE:
                try {
                    JSONObject json = new JSONObject(response);
                    String returnCode = json.getString("code");
                    // "0000" and "1000" are both success. "0025" goes to RequestUtil.requestError.
                    // Any other code opens errorDialog, which finishes the activity when
                    // confirmed.
                    if (returnCode.equals("0000") || returnCode.equals("1000")) {
                        loginInfo = new GsonFriend<MLoginInfo>(MLoginInfo.class)
                                .parseObject(json.getString("resp_data"));
                        if (loginInfo == null || loginInfo.getUserInfo() == null) {
                            ToastUtil.showToast(password, "获取数据异常，用户信息为空");
                            return;
                        }
                        // Global.SECRET takes the response's sign secret before the check request
                        // is built.
                        Global.SECRET = loginInfo.getSignSecret();
                        // userType is forced to "0" so requestLoginCheck sends userCode. The
                        // password is kept in two forms, DES of its MD5 and DES of the raw text.
                        loginInfo.setUserType("0");
                        loginInfo.setMd5Pwd(DesUtil.encrypt(MD5.md5(loginPwd), "YOUR_DES_KEY"));
                        loginInfo.setDesPwd(DesUtil.encrypt(loginPwd, "YOUR_DES_KEY"));
                        // Operator types "04" and "03" mark a phone login, which skips the county
                        // check below.
                        if ("04".equals(loginInfo.getOperatorType()) || "03".equals(loginInfo.getOperatorType())) {
                            isPhoneLogin = true;
                        } else {
                            isPhoneLogin = false;
                        }
                        if (loginInfo.getUserInfo().size() > 0) {
                            // With exactly one user it is taken directly. A county id that is
                            // empty or "0" blocks the login unless isPhoneLogin is set.
                            if (loginInfo.getUserInfo().size() == 1) {
                                userInfo = loginInfo.getUserInfo().get(0);
                                String publicCityId = userInfo.getCountryId();
                                if (!isPhoneLogin && (TextUtils.isEmpty(publicCityId) || "0".equals(publicCityId))) {
                                    ToastUtil.showToast(btnSmsVertify, "该登录工号的默认工位所属区县为空,请修改后再登录。");
                                    return;
                                }
                                requestLoginCheck();
                            } else {//多个工号
                                ArrayList<String> worknumDes = new ArrayList<>();
                                for (MLoginInfo.MUserInfo user : loginInfo.getUserInfo()) {
                                    String text = user.toString();
                                    //多个工号，且工号不是大账号
                                    if (("04".equals(loginInfo.getOperatorType()) || "03".equals(loginInfo.getOperatorType()))
                                            && !"3".equals(user.getUserType())) {
                                        text = Global.getUserTypeNameDeveloper(user);
                                    }
                                    worknumDes.add(text);
                                }
                                // With several users a chooser lists them and the choice continues
                                // the login.
                                codeDialog = MyCustomDialog.createLoginListDialog(this, loginInfo.getUserInfo(),
                                        new AdapterView.OnItemClickListener() {
                                            @Override
                                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                                // Applies the same county check to the picked user.
                                                // On failure it returns before dismissing, so the
                                                // chooser stays open for another pick. Otherwise the
                                                // check request starts and the chooser closes.
                                                if (null != loginInfo.getUserInfo().get(position)) {
                                                    userInfo = loginInfo.getUserInfo().get(position);
                                                    String publicCityId = userInfo.getCountryId();
                                                    if (!isPhoneLogin && (TextUtils.isEmpty(publicCityId) || "0".equals(publicCityId))) {
                                                        ToastUtil.showToast(btnSmsVertify, "该登录工位所属区县为空,请修改后再登录。");
                                                        return;
                                                    }
                                                    requestLoginCheck();
                                                }
                                                codeDialog.dismiss();
                                            }
                                        });
                                codeDialog.show();
                            }
                        } else {
                            ToastUtil.showToast(password, "该账号无用户信息");
                        }
                    } else if (returnCode.equals("0025")) {
                        RequestUtil.requestError(this, json);
                    } else {
                        errorDialog(json);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(password, "获取数据异常，请重试");
                }
                break;
            case LOGIN_CHECK_SUC_CODE:
                try {
                    JSONObject json = new JSONObject(response);
                    String returnCode = json.getString("code");
                    // Access and refresh tokens go into WslApplication, and shortToken only when
                    // present. The config request follows only when accessToken is non-empty;
                    // otherwise the chain stops without a message.
                    if (returnCode.equals("0000")) {
                        JSONObject responseObject = GsonFriend.parseJSONObject(json.getString("resp_data"));
                        WslApplication.accessToken = responseObject.getString("accessToken");
                        WslApplication.refreshToken = responseObject.getString("refreshToken");
                        if (responseObject.has("shortToken"))
                            WslApplication.shortToken = responseObject.getString("shortToken");//短token
                        if (!TextUtils.isEmpty(WslApplication.accessToken)) {
                            requestConfigInfo();
                        }
                    } else if (returnCode.equals("0024")) {//账号在其他设备登录
                        settingLoginDeviceDialog(json);
                    } else if (returnCode.equals("0025")) {
                        RequestUtil.requestError(this, json);
                    } else {
                        errorDialog(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastUtil.showToast(password, "获取数据异常，请重试");
                }
                break;
            case LOGIN_MENU_SUC_CODE:
                try {
                    JSONObject json = new JSONObject(response);
                    // Any code other than "0000" goes to requestError.
                    if (!json.getString("code").equals("0000")) {
                        RequestUtil.requestError(this, json);
                        return;
                    }
                    // rightList is parsed into menus, which are attached to loginInfo before it is
                    // stored. The operator fields are then copied onto the chosen user.
                    String resp_data = GsonFriend.parseJSONObject(json.getString("resp_data")).getString("rightList");
                    ArrayList<MLoginInfo.MenuListEntity> menus = new GsonFriend<MLoginInfo.MenuListEntity>(
                            MLoginInfo.MenuListEntity.class).jsonToArrayList(resp_data, false);
                    loginInfo.setMenus(menus);
                    app.setLoginInfo(loginInfo);
                    userInfo.setOperatorId(loginInfo.getOperatorId());
                    userInfo.setOperatorName(loginInfo.getOperatorName());
                    userInfo.setOperatorType(loginInfo.getOperatorType());
                    userInfo.setPhoneNum(!TextUtils.isEmpty(loginInfo.getPhoneNum()) ? loginInfo.getPhoneNum() : zwtPhoneNum);
                    loginSucess(userInfo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SMS_VERTIFY_SUC_CODE:
                try {
                    JSONObject json = new JSONObject(response);
                    String returnCode = json.getString("code");
                    // On success the toast names the phone tail from mdnPart, and only when it is
                    // non-empty; the countdown keeps running.
                    if (returnCode.equals("0000")) {
                        JSONObject jsonObject = GsonFriend.parseJSONObject(json.getString("resp_data"));
                        String mdnPart = jsonObject.getString("mdnPart");
                        if (!TextUtils.isEmpty(mdnPart))
                            ToastUtil.showToast(btnSmsVertify, "验证码已发送，请注意查看您手机尾号为" + mdnPart + "的短信");
                    } else if (returnCode.equals("0025")) {
                        RequestUtil.requestError(this, json);
                    } else {
                        setBtnVertifyEnabled(true);
                        errorDialog(json);
                    }
                } catch (JSONException e) {
                    setBtnVertifyEnabled(true);
                    ToastUtil.showToast(btnSmsVertify, "验证码请求失败，请重试");
                    e.printStackTrace();
                }
                break;
            case QRY_CONFIG_SUC_CODE:
                try {
                    JSONObject json = new JSONObject(response);
                    String returnCode = json.getString("code");
                    // The stored config is resp_data with NEW_IP and PAY_IP added. loginInfo is
                    // stored alongside it, and the user is completed before loginSucess opens the
                    // next screen.
                    if (returnCode.equals("0000")) {
                        JSONObject data = GsonFriend.parseJSONObject(json.getString("resp_data"));
                        data.put("NEW_IP", WslApplication.NEW_IP);
                        data.put("PAY_IP", WslApplication.PAY_IP);
                        String configJson = data.toString();
                        app.setConfigJson(configJson);
                        app.setLoginInfo(loginInfo);
                        userInfo.setOperatorId(loginInfo.getOperatorId());
                        userInfo.setOperatorName(loginInfo.getOperatorName());
                        userInfo.setOperatorType(loginInfo.getOperatorType());
                        userInfo.setPhoneNum(!TextUtils.isEmpty(loginInfo.getPhoneNum()) ? loginInfo.getPhoneNum() : zwtPhoneNum);
                        loginSucess(userInfo);
                    } else if (returnCode.equals("0025")) {
                        RequestUtil.requestError(this, json);
                    } else {
                        errorDialog(json);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Toasts the exception message and dismisses the current dialog, so a failed request does not
     * leave a spinner showing.
     */
    private void requestFail(Request request, Exception e) {
        ToastUtil.showToast(code, e.getMessage());
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * The text is "body" when present, otherwise "msg". "msg" is read first, so a reply without it
     * shows no dialog at all. Confirming closes the dialog and finishes the activity.
     */
    private void errorDialog(JSONObject json) {
        try {
            String msg = json.getString("msg");
            dialog = MyCustomDialog.createErrorPointDialog(this, json.has("body") ?
                            json.getString("body") : msg,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A missing "msg" is thrown to the caller, where the LOGIN_CHECK branch catches it and toasts.
     * An empty msg uses the default text.
     */
    private void settingLoginDeviceDialog(JSONObject json) throws JSONException {
        String msg = json.getString("msg");
        dialog = MyCustomDialog.createNoticeDialog3(this, "退出",
                "去查看", TextUtils.isEmpty(msg) ? "该账号已在其他设备登录，请注销其他设备登录信息后再次登录"
                        : msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) { //退出
                dialog.dismiss();
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) { //查看
                dialog.dismiss();
                Intent intent = new Intent(LoginActivity.this, WslHtmlActivity.class);
                intent.putExtra("code", "pzlsb");
                // The device page URL is LOGIN_DEVICE_PAGE followed by the account and the IMEI.
                // This branch does not finish the activity, so going back returns to the login
                // form.
                intent.putExtra("url", Global.LOGIN_DEVICE_PAGE + loginCode + "&equipCode=" + Utily.getIMEI(LoginActivity.this));
                intent.putExtra("menuId", "400003");
                intent.putExtra("menuName", "登录设备管理");
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * File paths are set only while FILE_TRUE is empty. For files dir /x/files, FILE_TRUE is
     * "/x/files/WosholiApp/", FILE_ZIP_HTML is "/x/files/WosholiApp/html", and the wsl and wsb
     * folders sit under html.
     */
    private void loginSucess(MLoginInfo.MUserInfo userInfo) {
        if (TextUtils.isEmpty(WslApplication.FILE_TRUE)) {
            WslApplication.FILE_TRUE = getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                    + "WosholiApp" + File.separator;
            WslApplication.FILE_ZIP_HTML = WslApplication.FILE_TRUE + "html";
            WslApplication.FILE_ZIP_WSL = WslApplication.FILE_TRUE + "html/wsl";
            WslApplication.FILE_ZIP_WSB = WslApplication.FILE_TRUE + "html/wsb";
        }

        app.setLoginUser(userInfo);
        // Saves the account text so initView prefills it on the next visit.
        ShareprenceUtil.savePhoneNumber(this, code.getText().toString());

        //启动无感刷新服务
        startService(new Intent(this, GetAccessTokenService.class));

        if (null != animation) {
            animation.cancel();
        }
        Intent intent = new Intent();
        // Gesture passwords are kept in "spGesturePwd" under the operator id. A stored non-empty
        // value leads to MainTabActivity, otherwise to gesture setup, and this activity finishes
        // either way.
        SharedPreferences sharedPreferences = getSharedPreferences("spGesturePwd", Context.MODE_PRIVATE);
        if (!sharedPreferences.getString(userInfo.getOperatorId(), "").isEmpty()) {
            intent.setClass(this, MainTabActivity.class);
        } else {
            intent.setClass(this, GesturePwdActivity.class);//跳转到手势密码
        }
        startActivity(intent);
        finish();
    }

    /**
     * The first button opens BindingBSSActivity. The second takes the first user from loginInfo
     * and continues with the login check, so loginInfo must hold at least one user.
     */
    private void phoneLoginNoUserInfo(String message) {
        dialog = MyCustomDialog.createNoticeDialog3(this, "去绑定", "直接进入", message, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, BindingBSSActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userInfo = loginInfo.getUserInfo().get(0);
                requestLoginCheck();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11 && resultCode == RESULT_OK) {
            data.getStringExtra("password");
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not return to a previous screen. exit pops every activity ActivitysManager
        // tracks and then finishes this one.
        exit();
    }

    public void exit() {
        ActivitysManager.getInstance().popAllActivity();
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // Setting time to 0 ends the timer thread at its next check, and the button is reset with
        // it.
        super.onDestroy();
        time = 0;
        setBtnVertifyEnabled(true);
    }
}
