/*
 * Lets a user enter a staff account, a password and an SMS code, and exchanges them for the
 * account's user list, which is handed to BindingWorkPlaceActivity. The SMS button checks the
 * first two fields, starts a background countdown and posts a sendAuthCode request. The login
 * button validates all three fields, shows a progress dialog and posts an authtoken request. Both
 * HTTP success callbacks go into requestSuc, which branches on a private request code. The shared
 * counter time drives the countdown: a worker thread advances it, viewHandler redraws the button
 * from it on the main thread, and setBtnVertifyEnabled(true) sets it to zero, which stops the
 * thread.
 */
package io.cordova.hellocordova.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asiainfo.hnwsl.R;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.BaseActivity;
import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.DesUtil;
import io.cordova.hellocordova.util.MD5;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BindingBSSActivity extends BaseActivity{


    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.lay_title_left)
    LinearLayout txtLeft;

    @Bind(R.id.code)
    EditText code;
    @Bind(R.id.password)
    EditText password;
    @Bind(R.id.login_form)
    Button loginForm;
    @Bind(R.id.clearcode)
    ImageView clearcode;
    @Bind(R.id.clearpassword)
    ImageView clearpassword;

    @Bind(R.id.sms_vertifycode)
    EditText smsVertifyCode;
    @Bind(R.id.btn_sms_vertifycode)
    TextView btnSmsVertify;


    private Dialog dialog;
    private WslApplication app;

    /**
     * Request codes passed to requestSuc so it can tell the login response from the SMS response.
     * They are local tags, not values sent by the server.
     */
    private final int LOGIN_SUC_CODE = 10;
    private final int SMS_VERTIFY_SUC_CODE = 13;

    private MLoginInfo loginInfo;
    /**
     * Countdown step shared by the UI thread and the timer thread. Zero means idle and any other
     * value means a countdown is running. volatile lets the worker loop see a zero written from
     * the main thread.
     */
    private volatile int time = 0;
    /**
     * Captured by loginClick and read later by requestLogin when it builds the request body.
     */
    private String loginCode = "";
    private String loginPwd = "";
    private String loginVer = "";
    /**
     * Sent unchanged as loginType and sourceId; nothing in this class reassigns them.
     */
    private String loginType = "01";
    private String sourceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = WslApplication.getInstance();
        setContentView(R.layout.activity_binding_bss);
        // Binding must follow setContentView so the binder can find the views before initView uses
        // them.
        ButterKnife.bind(this);
        initView();
    }

    private void initView(){
        txtTitle.setText("绑定工号");
        // Each watcher toggles the clear icon of its own field, showing it only while that field
        // has text.
        code.addTextChangedListener(new InputTextWatcher(code,clearcode));
        password.addTextChangedListener(new InputTextWatcher(password,clearpassword));
        // Starts the SMS button enabled, with its default label and time at zero.
        setBtnVertifyEnabled(true);
    }

    @OnClick(R.id.login_form)
    public void loginClick(View target) {
        loginCode = code.getText().toString();
        if (TextUtils.isEmpty(loginCode)){
            ToastUtil.showToast(code,"账号不能为空");
            return;
        }
        loginPwd = password.getText().toString();
        if (TextUtils.isEmpty(loginPwd)){
            ToastUtil.showToast(code,"密码不能为空");
            return;
        }
        loginVer = smsVertifyCode.getText().toString();
        if (TextUtils.isEmpty(loginVer)){
            ToastUtil.showToast(code,"验证码不能为空");
            return;
        }
        requestLogin();
    }

    @OnClick(R.id.clearcode)
    public void clearcodeClick(View target) {
        code.setText("");
    }

    @OnClick(R.id.clearpassword)
    public void passwordSeeClick(View target) {
        Log.e("tag--", password.getInputType() + "==");
        //InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD == 129
        password.setInputType(password.getInputType() == 129 ? 145 : 129);
        CharSequence text = password.getText();
        // Changing the input type moves the cursor, so it is put back at the end of the text.
        Selection.setSelection((Spannable) text, text.length());
    }

    @OnClick(R.id.btn_sms_vertifycode)
    public void smsVertifycode() {
        if (TextUtils.isEmpty(code.getText().toString())) {
            ToastUtil.showToast(btnSmsVertify, "请先输入工号");
            time = 0;
            setBtnVertifyEnabled(true);
        }else if(TextUtils.isEmpty(password.getText().toString())) {
            ToastUtil.showToast(btnSmsVertify, "请输入工号密码");
            time = 0;
            setBtnVertifyEnabled(true);
        }else {
            time ++;
            setTimer();
            requestSmsVertify(code.getText().toString(),password.getText().toString());
        }
    }

    @OnClick(R.id.lay_title_left)
    public void backActvity() {
        finish();
    }

    /**
     * The worker advances time once per second until it reaches 59, where it wraps to 0 and the
     * loop ends. For example, the first pass moves 1 to 2 and the button reads 58 seconds. On the
     * pass that moves 58 to 59 and then to 0, the handler re-enables the button.
     */
    private void setTimer() {
        new Thread(new Runnable(){
            @Override
            public void run() {
                while (time != 0) {
                    // Locks the activity, the same monitor setBtnVertifyEnabled uses. Because of
                    // the re-check inside the lock, a reset to zero is not followed by an
                    // increment.
                    synchronized (BindingBSSActivity.this) {
                        if (time != 0) {
                            time ++;
                            if (time == 59) {
                                time = 0;
                            }
                        }
                    }
                    // Views may only be changed on the main thread, so the worker only posts
                    // message 1001 and viewHandler does the redraw.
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

    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                if (time != 0) {
                    // The label shows the remaining seconds as 60 minus time; for example, time 10
                    // gives 50.
                    btnSmsVertify.setText((60 - time) + "秒");
                    setBtnVertifyEnabled(false);
                }else{
                    setBtnVertifyEnabled(true);
                }
            }
        }
    };

    /**
     * Enabling also sets time to zero under the activity lock, which ends the timer loop.
     * Disabling only changes the look and leaves time to the worker; fake bold marks the counting
     * state.
     */
    private void setBtnVertifyEnabled(boolean enabled) {
        TextPaint paint = btnSmsVertify.getPaint();
        btnSmsVertify.setEnabled(enabled);
        if (enabled) {
            synchronized (this) {
                time = 0;
            }
            btnSmsVertify.setText("获取验证码");
            paint.setFakeBoldText(false);
        }else{
            paint.setFakeBoldText(true);
        }
    }

    /**
     * Sends the account with an MD5 digest and a DES-encrypted copy of the password. Exceptions
     * while filling the body are only logged, so the request still goes out with whatever fields
     * were set.
     */
    private void requestSmsVertify(String authKey,String pwd){
        JSONObject jsonBody = new JSONObject();
        try {
            jsonBody.put("moduleCode","01");
            jsonBody.put("authKey", authKey);
            jsonBody.put("extendPara", MD5.md5(pwd));
            jsonBody.put("cbssPassWord", DesUtil.encrypt(pwd, "DES_KEY_PLACEHOLDER"));
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Wraps the JSON body in the shared request envelope, together with the method name, the
        // current time and a random value from RequestUtil.randomNum(6).
        String request = RequestUtil.getPublicInfo("", "api.wsl.app.wslserver.sendAuthCode", jsonBody.toString(), Utily.getNowData(), RequestUtil.randomNum(6));
        OkHttpUtils
                .postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(request)
                .build().connTimeOut(1000 * 15).readTimeOut(100000).writeTimeOut(1000 * 300)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        ToastUtil.showToast(code, e.getMessage());
                        // Re-enabling sets time to zero, which stops the countdown started in
                        // smsVertifycode so the user can retry.
                        setBtnVertifyEnabled(true);
                    }

                    @Override
                    public void onResponse(String response)
                    {
                        requestSuc(SMS_VERTIFY_SUC_CODE,response);
                    }
                });
    }

    /**
     * 登录
     */
    private void requestLogin(){
        // The device id falls back to a generated UUID when the IMEI is empty. The empty-password
        // branch cannot occur here, because loginClick already rejects an empty password.
        JSONObject jsonBody = new JSONObject();
        try {
            String imei = Utily.getIMEI(BindingBSSActivity.this);
            jsonBody.put("equipCode", TextUtils.isEmpty(imei)?Utily.getUUId(BindingBSSActivity.this):imei);
            String roid = Utily.getDeviceInfo(BindingBSSActivity.this).toString();
            jsonBody.put("equipInfo", roid);
            jsonBody.put("userName", loginCode);
            jsonBody.put("password", TextUtils.isEmpty(loginPwd)?"":MD5.md5(loginPwd));
            jsonBody.put("cbssPassWord", DesUtil.encrypt(loginPwd, "DES_KEY_PLACEHOLDER"));
            jsonBody.put("authCode",loginVer);
            jsonBody.put("loginType", loginType);
            jsonBody.put("sourceId", sourceId);
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }
        String request = RequestUtil.getPublicInfo("", "api.wsl.app.wslserver.authtoken", jsonBody.toString(), Utily.getNowData(), RequestUtil.randomNum(6));
        // The dialog is shown before sending. requestSuc and requestFail both dismiss it.
        dialog = MyCustomDialog.createProgressDialog(this, "工号验证中...");
        dialog.show();
        OkHttpUtils
                .postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(request)
                .build().connTimeOut(1000*15).readTimeOut(100000).writeTimeOut(1000*300)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        requestFail(request, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        requestSuc(LOGIN_SUC_CODE,response);
                    }
                });
    }

    /**
     * Expects a JSON object whose code is "0000" on success and whose resp_data holds the payload.
     * Any other code goes to RequestUtil.requestError.
     */
    private void requestSuc(int requestCode,String response){
        // Also runs for the SMS response, where it only dismisses a login dialog left over from an
        // earlier login attempt.
        if (dialog != null) dialog.dismiss();
        Log.d("LoginActivity", "###requestCode:" + requestCode + "---返回报文："+ response);
        switch (requestCode) {
            case LOGIN_SUC_CODE:
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("code").equals("0000")) {
                        loginInfo = new GsonFriend<MLoginInfo>(MLoginInfo.class).parseObject(jObj.getString("resp_data"));
                        if (loginInfo == null) {
                            ToastUtil.showToast(password,"该工号数据异常，请重新输入");
                            return;
                        }
                        // The account counts as usable only if the list has at least one entry and
                        // the first entry has a non-empty user code.
                        if (loginInfo.getUserInfo() == null || loginInfo.getUserInfo().size() <= 0 || TextUtils.isEmpty(loginInfo.getUserInfo().get(0).getUserCode())) {
                            ToastUtil.showToast(password,"该工号暂不可用，请重新输入");
                        }else{
                            // The ArrayList cast selects the Serializable putExtra overload. If
                            // getUserInfo returns another List type, the cast throws and the catch
                            // below handles it.
                            Intent intent = new Intent(BindingBSSActivity.this, BindingWorkPlaceActivity.class);intent.putExtra("list", (ArrayList<MLoginInfo.MUserInfo>) loginInfo.getUserInfo());
                            startActivity(intent);
                        }
                    } else {
                        RequestUtil.requestError(BindingBSSActivity.this, jObj);
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(password, "工号验证失败，请重试");
                    e.printStackTrace();
                }
                break;
            case SMS_VERTIFY_SUC_CODE:
                try {
                    JSONObject jObj = new JSONObject(response);
                    if (jObj.getString("code").equals("0000")) {
                        JSONObject mobilePart = GsonFriend.parseJSONObject(jObj.getString("resp_data"));
                        // mdnPart is shown as the phone number suffix. An empty value produces no
                        // toast, and the countdown keeps running.
                        String phoneName = mobilePart.getString("mdnPart");
                        if (!TextUtils.isEmpty(phoneName)) {
                            ToastUtil.showToast(btnSmsVertify, "验证码已发送，请注意查看您手机尾号为" + phoneName + "的短信");
                        }
                    } else {
                        // Both a server rejection and an unparseable reply stop the countdown, so
                        // the user can ask for a code again.
                        setBtnVertifyEnabled(true);
                        RequestUtil.requestError(this, jObj);
                    }
                } catch (JSONException e) {
                    setBtnVertifyEnabled(true);
                    ToastUtil.showToast(btnSmsVertify, "验证码请求失败，请重试");
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Handles network or HTTP errors for login only: it shows the exception message and closes the
     * progress dialog.
     */
    private void requestFail(Request request, Exception exception){
        ToastUtil.showToast(code,exception.getMessage());
        if (dialog != null) dialog.dismiss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting time to zero ends the timer thread's loop, so it stops posting messages once the
        // activity is gone.
        this.time = 0;
        setBtnVertifyEnabled(true);
    }

    /**
     * Watches one field and hides its clear icon while the field is empty. INVISIBLE keeps the
     * icon's space in the layout.
     */
    private class InputTextWatcher implements TextWatcher{
        ImageView clear;
        EditText editText;

        InputTextWatcher(EditText editText,ImageView imageView){
            this.clear = imageView;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reads the watched field directly; after the change it holds the same text as s.
            clear.setVisibility(TextUtils.isEmpty(editText.getEditableText()) ? View.INVISIBLE : View.VISIBLE);
        }
    }

}
