/*
 * Runs a two-step password screen that works either as a forgotten-password reset or as a password
 * change that needs the old password, chosen by the isForget intent extra. The user first asks for
 * an SMS code through requestData, which starts a countdown thread that messages viewHandler once
 * a second to relabel and lock the code button. The user then submits the new password through
 * requestSubmitData. Both requests post an envelope built by RequestUtil.getPublicInfo to
 * Global.IP, and their replies are routed into requestSuc by a request-type code. The shared time
 * counter ties together the click handler, the timer thread, setBtnVertifyEnabled and onDestroy;
 * setting it to zero ends the countdown.
 */
package io.cordova.hellocordova.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.asiainfo.hnwsl.R;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.BaseActivity;
import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.MD5;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.lay_title_left)
    LinearLayout layBlack;
    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.ib_forget_sure)
    TextView ibSure;
    @Bind(R.id.ib_forget_phone)
    Button ibforget;
    @Bind(R.id.lay_old_password)
    LinearLayout layOldPwd;
    @Bind(R.id.txt_forget_ser)
    TextView txtSer;
    @Bind(R.id.edt_forget_phone)
    EditText edtPhone;
    @Bind(R.id.edt_forget_num)
    EditText edtValidate;
    @Bind(R.id.edt_old_password)
    EditText edtOldPw;
    @Bind(R.id.edt_forget_password)
    EditText edtPw;
    @Bind(R.id.edt_forget_password_again)
    EditText edtPwAgain;
    /**
     * Request-type tags passed to requestSuc, so one parser can tell an SMS-code reply (13) from a
     * password-change reply (14).
     */
    private final int SMS_VERTIFY_SUC_CODE = 13;
    private final int CHANGE_PWD_SUC_CODE = 14;
    /**
     * Countdown step: 0 means no countdown is running, and while the button is locked the value
     * climbs from 1 toward 60 and then wraps to 0. It is volatile so the timer thread and the main
     * thread see each other's writes.
     */
    private volatile int time = 0;
    /**
     * Holds whichever dialog was shown last, either the progress dialog from requestSubmitData or
     * the error dialog from errorDialog; requestSuc and requestFail dismiss whatever it holds.
     */
    private Dialog dialog;
    private Dialog dialog_notice;
    private boolean isForget = false;//模块的使用是否是：忘记密码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_forget_password);
        // The layout must be set before binding so the annotated views can be found. isForget must
        // be read before initView, which branches on it; when the extra is absent it defaults to
        // false, which is change mode.
        ButterKnife.bind(this);
        isForget = getIntent().getBooleanExtra("isForget", false);
        initView();
    }

    /**
     * Forget mode hides the old-password row and gives the screen its reset title, while change
     * mode shows the row. Starting with the code button enabled also zeroes time.
     */
    private void initView() {
        if (isForget) {
            layOldPwd.setVisibility(View.GONE);
            txtTitle.setText("忘记密码");
        } else {
            layOldPwd.setVisibility(View.VISIBLE);
            txtTitle.setText("修改密码");
        }
        setBtnVertifyEnabled(true);
        ibforget.setOnClickListener(this);
        layBlack.setOnClickListener(this);
        txtSer.setText("");
        ibSure.getPaint().setFakeBoldText(true);
        ibSure.setOnClickListener(this);
    }

    /**
     * Enabling resets time to 0 under the activity lock, which is the stop signal the timer thread
     * checks. It then restores the orange get-code label and clears the SMS hint. Disabling only
     * greys the button and bolds its text; the seconds label itself is written by viewHandler.
     */
    private void setBtnVertifyEnabled(boolean isEnabled) {
        TextPaint textPaint = ibforget.getPaint();
        ibforget.setEnabled(isEnabled);
        if (isEnabled) {
            synchronized (this) {
                time = 0;
            }
            ibforget.setText("获取\n验证码");
            ibforget.setBackgroundColor(getResources().getColor(R.color.orange));
            textPaint.setFakeBoldText(false);
            txtSer.setText("");
        } else {
            ibforget.setBackgroundColor(getResources().getColor(R.color.gray_bg));
            textPaint.setFakeBoldText(true);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_forget_phone:
                // Before a code is requested, the phone or channel code must be non-empty, and in
                // change mode the old password too. A failure shows a toast and keeps the button
                // enabled, so no countdown starts.
                if (edtPhone.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "请输入的渠道编码或手机号码", Toast.LENGTH_SHORT).show();
                    setBtnVertifyEnabled(true);
                    return;
                } else if (!isForget && edtOldPw.getText().length() <= 0) {
                    Toast.makeText(getApplicationContext(), "请输入旧密码", Toast.LENGTH_SHORT).show();
                    setBtnVertifyEnabled(true);
                    return;
                }
                // Raising time from 0 to 1 gives setTimer's loop a non-zero value to start from;
                // if it stayed 0, the new thread would exit at once.
                time++;
                setTimer();
                requestData(edtPhone.getText().toString(), edtOldPw.getText().toString());
                break;
            case R.id.ib_forget_sure:
                // Submission checks run in this order and stop at the first failure: phone, old
                // password (change mode only), non-empty new password, Utily.rexCheckPassword,
                // matching confirmation, then a verification code of exactly 6 characters. For
                // example, a five-character code like 12345 is rejected only after all earlier
                // checks pass.
                if (edtPhone.getText().length() == 0) {
                    Toast.makeText(getApplicationContext(), "请输入的渠道编码或手机号码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!isForget && edtOldPw.getText().length() <= 0) {
                    Toast.makeText(getApplicationContext(), "请输入旧密码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (edtPw.getText().length() <= 0) {
                    Toast.makeText(getApplicationContext(), "请输入新密码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!Utily.rexCheckPassword(edtPw.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "新密码必须大于8位由'字母+数字+特殊字符'组成", Toast.LENGTH_LONG).show();
                    return;
                } else if (!edtPw.getText().toString().equals(edtPwAgain.getText().toString())) {
                    Toast.makeText(getApplicationContext(), "您输入的两次密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                } else if (edtValidate.getText().length() != 6) {
                    Toast.makeText(getApplicationContext(), "请输入6位验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                requestSubmitData(edtPhone.getText().toString(), edtValidate.getText().toString(), edtPw.getText().toString(), edtOldPw.getText().toString());
                break;
            // The left area of the title bar acts as back.
            case R.id.lay_title_left:
                finish();
                break;
        }
    }

    /**
     * Runs on the main thread, so the timer thread's messages can safely update the button. It
     * reads the current time field rather than the message's what value.
     */
    @SuppressLint("HandlerLeak")
    Handler viewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (time != 0) {
                // With time at 2 the label reads 58 seconds. The last label is 1 second at time
                // 59, after which time wraps to 0 and the next message re-enables the button.
                ibforget.setText(60 - time + "秒");
                setBtnVertifyEnabled(false);
            } else {
                setBtnVertifyEnabled(true);
            }
        }
    };

    /**
     * Worker loop that advances time once per second. Each pass increments time under the activity
     * lock, wrapping 60 to 0, posts a message and sleeps for one second. The loop ends as soon as
     * it sees 0, whether that comes from the wrap, from setBtnVertifyEnabled(true) or from
     * onDestroy. Starting from 1, the passes produce 2 through 59 and then 0, so the lock lasts
     * about 59 seconds. The re-check inside the lock keeps it from incrementing a counter that
     * another thread has just zeroed.
     */
    private void setTimer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (time != 0) {
                    synchronized (ForgetPasswordActivity.this) {
                        if (time == 0) {
                            break;
                        }
                        time++;
                        if (time == 60) {
                            time = 0;
                        }
                    }
                    viewHandler.sendEmptyMessage(time);
                    try {
                        Thread.sleep(1000);//休眠1秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    /**
     * Zeroing time makes a running timer thread leave its loop at its next check, within about a
     * second.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        synchronized (this) {
            time = 0;
        }
    }

    /**
     * 获取短信请求数据
     *
     */
    private void requestData(String phoneStr, String oldPw) {
        // Clears any earlier hint about checking the phone before a new code is requested.
        txtSer.setText("");
        JSONObject moduleJson = new JSONObject();
        try {
            // moduleCode is fixed, and authKey carries the entered phone or channel code.
            // extendPara is the MD5 of the old password in change mode and empty in forget mode.
            moduleJson.put("moduleCode", "01");
            moduleJson.put("authKey", phoneStr);
            moduleJson.put("extendPara", isForget ? "" : MD5.md5(oldPw));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url = Global.IP;
        String transactionId = "api.wsl.app.wslserver.sendAuthCode";
        // This local time is a timestamp string that shadows the countdown field. res comes from
        // RequestUtil.randomNum(6), and both go into the envelope with the transaction id and the
        // JSON body.
        String time = Utily.getNowData();
        String res = RequestUtil.randomNum(6);
        String requestString = RequestUtil.getPublicInfo("", transactionId, moduleJson.toString(), time, res);
        // Posts the envelope as the raw body with a form-urlencoded content type. Timeouts are 15
        // s to connect, 100 s to read and 300 s to write.
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(requestString)
                .build()
                .connTimeOut(15000L)
                .readTimeOut(100000L)
                .writeTimeOut(300000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure re-enables the button, which also zeroes time and so
                        // stops the countdown.
                        ToastUtil.alertToast(ForgetPasswordActivity.this, e.getMessage());
                        setBtnVertifyEnabled(true);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Any reply that arrives, whether success or a server error code, is
                        // parsed in requestSuc.
                        requestSuc(SMS_VERTIFY_SUC_CODE, response);
                    }
                });
    }


    /**
     * 提交请求数据
     */
    private void requestSubmitData(String phone, String verifyNum, String newPwd, String oldPwd) {
        JSONObject json = new JSONObject();
        try {
            // operType is 1 for a reset and 2 for a change. Both passwords are sent as MD5
            // digests, and pwdOld is left empty when no old password was typed, as in forget mode
            // where that row is hidden.
            json.put("operType", isForget ? "1" : "2");
            json.put("pwdNew", MD5.md5(newPwd));
            json.put("pwdOld", TextUtils.isEmpty(oldPwd) ? "" : MD5.md5(oldPwd));
            json.put("operId", phone);
            json.put("authCode", verifyNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = Global.IP;
        String transactionId = "api.wsl.app.wslserver.bindchnlpwd";
        String time = Utily.getNowData();
        String res = RequestUtil.randomNum(6);
        String requestString = RequestUtil.getPublicInfo("", transactionId, json.toString(), time, res);
        // The progress dialog is stored in the shared dialog field so that requestSuc or
        // requestFail can dismiss it.
        dialog = MyCustomDialog.createProgressDialog(this, "密码重置中...");
        dialog.show();
        OkHttpUtils
                .postString()
                .url(url)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(requestString)
                .build()
                .connTimeOut(15000L)
                .readTimeOut(100000L)
                .writeTimeOut(300000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Either outcome re-enables the code button, ending any running countdown,
                        // before the result is handled.
                        setBtnVertifyEnabled(true);
                        requestFail(request, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        setBtnVertifyEnabled(true);
                        requestSuc(CHANGE_PWD_SUC_CODE, response);
                    }
                });
    }

    /**
     * 请求成功后
     */
    private void requestSuc(int requestType, String result) {
        // Dismisses whatever the field holds: the submit progress dialog, or an error dialog still
        // open from an earlier reply.
        if (dialog != null) {
            dialog.dismiss();
        }
        switch (requestType) {
            case SMS_VERTIFY_SUC_CODE:
                edtValidate.setHint("");
                try {
                    JSONObject json = new JSONObject(result);
                    // Success is code 0000. resp_data is parsed again as its own JSON object, and
                    // when mdnPart is non-empty it is shown as the phone tail the SMS went to. On
                    // success the countdown keeps running, so the button stays locked.
                    if (json.getString("code").equals(new String("0000"))) {
                        JSONObject jo = GsonFriend.parseJSONObject(json.getString("resp_data"));
                        String phoneStr = jo.getString("mdnPart");
                        if (!TextUtils.isEmpty(phoneStr)) {
                            txtSer.setText("请查看手机尾号为" + phoneStr + "的短信");
                            ToastUtil.alertToast(this, "验证码已发送，请注意查看您手机尾号为" + phoneStr + "的短信");
                        }
                    } else {
                        // A non-0000 code or an unparsable reply unlocks the button so the user
                        // can ask again at once.
                        setBtnVertifyEnabled(true);
                        errorDialog(json);
                    }
                } catch (JSONException e) {
                    setBtnVertifyEnabled(true);
                    ToastUtil.alertToast(this, "验证码请求失败，请重试");
                    e.printStackTrace();
                }
                break;
            case CHANGE_PWD_SUC_CODE:
                try {
                    JSONObject json = new JSONObject(result);
                    // On success, the notice dialog's button clears the activity stack through
                    // ActivitysManager and opens LoginActivity, so the user must sign in again.
                    if (json.getString("code").equals(new String("0000"))) {
                        dialog_notice = MyCustomDialog.createSureNoticeDialog(ForgetPasswordActivity.this, "提示", "密码已经重置，请重新登录。", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivitysManager.getInstance().popAllActivity();
                                Intent goToActivity = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                                startActivity(goToActivity);
                                ForgetPasswordActivity.this.finish();
                            }
                        });
                        dialog_notice.show();
                    } else {
                        // A failed change clears the new, confirmation, old password and code
                        // fields so they must be re-entered; the phone field is kept.
                        edtPw.setText("");
                        edtPwAgain.setText("");
                        edtOldPw.setText("");
                        edtValidate.setText("");
                        errorDialog(json);
                        Toast.makeText(getApplicationContext(), "密码修改错误,请重试!", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    ToastUtil.alertToast(this, "请求失败，请重试");
                    e.printStackTrace();
                }
                break;
        }
    }

    //错误提示
    private void errorDialog(JSONObject jo) {
        // Shows body when the reply has it and msg otherwise. Because msg is read first, a reply
        // without msg throws JSONException and no dialog appears. The new dialog replaces the
        // shared field, and its button dismisses whatever that field holds when it is tapped.
        try {
            String msg = jo.getString("msg");
            dialog = MyCustomDialog.createErrorPointDialog(ForgetPasswordActivity.this,
                    jo.has("body") ? jo.getString("body") : msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
            dialog.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //请求失败后
    private void requestFail(Request request, Exception e) {
        // Shows the exception message and closes the progress dialog if one is set.
        ToastUtil.alertToast(ForgetPasswordActivity.this, e.getMessage());
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
