/*
 * Shows the signed-in user's profile page. onCreate binds the layout's views, and each onResume
 * rereads the user from the application; initView then chooses which rows, labels and balance to
 * show from the operator type, user type and agent flags. A single onClick sends each tap to
 * another screen, a confirmation dialog or one of three server calls (balance, unbind user code,
 * logout). All three calls post form content built by RequestUtil to Global.IP, and their
 * callbacks update the views or end the session. The balance is cached in money after a successful
 * fetch, and moneyHidden controls the mask. Back presses are intercepted, and a second press
 * within one second closes all activities.
 */
package io.cordova.hellocordova.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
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
import io.cordova.hellocordova.activity.bluetooth.BtBindingActivity;
import io.cordova.hellocordova.activity.pluginclass.zxing.android.CaptureActivity;
import io.cordova.hellocordova.activity.shoushimima.GesturePwdActivity;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.AesEncodeUtil;
import io.cordova.hellocordova.util.DesUtil;
import io.cordova.hellocordova.util.MD5;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.util.StatusBarUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MeActivity extends BaseActivity{
    /**
     * BARCODE_PAY_INFO, BARCODE_SCAN_INFO and BARCODE_LIVING_INFO are the request codes that
     * onActivityResult branches on.
     */
    private static final int BARCODE_PAY_INFO = 0xDD;
    private static final int BARCODE_SCAN_INFO = 0xDE;
    private static final int BARCODE_LIVING_INFO = 0xDF;
    private static final int BARCODE_NOFILL_INFO = 0xE0;

    /**
     * 获取账户余额 BSS
     */
    public static final String BIZECODE_CHANNEL_MONEY = "B70020";

    /**
     * These fields are filled by the generated binder during ButterKnife.bind in onCreate. They
     * are package-private so that binder, in the same package, can assign them.
     */
    @Bind(R.id.personal_scrollView)
    ScrollView mScrollView;
    @Bind(R.id.personal_background_image)
    ImageView backImg;
    @Bind(R.id.me_about)
    TextView txtAbout;
    @Bind(R.id.me_bluetooth)
    TextView txtBlue;
    @Bind(R.id.me_code)
    TextView txtCode;
    @Bind(R.id.me_name)
    TextView txtName;
    @Bind(R.id.me_loginout)
    TextView txtLoginout;
    @Bind(R.id.me_exit)
    TextView txtExit;
    @Bind(R.id.me_password_change)
    TextView txtPwd;
    @Bind(R.id.me_phone)
    TextView txtPhone;
    @Bind(R.id.me_qdname)
    TextView txtQdname;
    @Bind(R.id.me_qdnum)
    TextView txtQdnum;
    @Bind(R.id.me_develop)
    TextView txtDevelop;

    @Bind(R.id.me_usercode)
    TextView txtUserCode;
    @Bind(R.id.layout_usercode)
    LinearLayout layUserCode;
    @Bind(R.id.layout_unusercode)
    LinearLayout layUnUserCode;
    @Bind(R.id.me_unbindUsercode)
    TextView unBindUserCode;
    @Bind(R.id.me_headicon)
    ImageView imgHead;
    @Bind(R.id.me_gesturepwd_setting)
    TextView txtGesturePwdSet;

    @Bind(R.id.me_pay)
    TextView txtPay;
    @Bind(R.id.lay_me_wshop)
    LinearLayout layWshop;
    @Bind(R.id.lay_me_newhtml)
    LinearLayout layNewhtml;
    @Bind(R.id.lay_me_money)
    LinearLayout layMoney;
    @Bind(R.id.lay_me_bandfenqi)
    LinearLayout layBindFenqi;
    @Bind(R.id.me_money)
    TextView txtMoney;
    @Bind(R.id.img_money_hidden)
    ImageView imgMoney;
    @Bind(R.id.me_bindfenqi)
    TextView txtBindFenqi;

    private WslApplication app;
    /**
     * Refreshed from the application on every onResume. Null means no logged-in user, and initView
     * then shows the session-timeout dialog.
     */
    private MLoginInfo.MUserInfo userInfo;
    private MLoginInfo loginInfo;
    /**
     * Progress dialog for the unbind and logout requests. Each request replaces it, and its
     * callbacks dismiss it.
     */
    private Dialog dialog;
    /**
     * Shared by several confirmation and notice dialogs. The lambdas read the field when clicked,
     * so each one dismisses whichever dialog was stored last.
     */
    private Dialog outDialog;
    private Dialog okDialog;
    /**
     * Balance text. Empty means not fetched yet, which makes initView request it instead of
     * redrawing. After a successful fetch it holds the converted value, for example 12.345.
     */
    private String money = "";
    /**
     * Starts true, so the balance first appears masked until the eye icon is tapped.
     */
    private boolean moneyHidden = true;
    /**
     * Written by the password dialog's TextWatcher, and reset before each dialog so an earlier
     * entry is not reused.
     */
    private String loginPwd = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object holds the login state that onResume reads.
        app = (WslApplication) this.getApplication();
        setContentView(R.layout.activity_me);
        StatusBarUtil.setStatusBarTraslucent(this);
        // Must come after setContentView, because the binder looks the views up in the inflated
        // layout. Until this call every view field is null.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the user here rather than in onCreate refreshes the page each time it comes back
        // to the front, for example after a user code is bound on another screen.
        userInfo = app.getLoginUser();
        loginInfo = app.getLoginInfo();
        initView();
    }

    private void initView() {
        // Hidden first and made visible only by hiddenMoney, so users who do not qualify for a
        // balance never see the row.
        layMoney.setVisibility(View.GONE);
        if(userInfo!=null){
            // Null or empty values become empty strings, so setText never receives null.
            String userCode = TextUtils.isEmpty(userInfo.getUserCode())?"":userInfo.getUserCode();
            String userName = TextUtils.isEmpty(userInfo.getUserName())?"":userInfo.getUserName();

            txtName.setText(userName);
            txtCode.setText(userCode);
            // Both rows start hidden. At most one is shown below, and only for operator types 04
            // and 03.
            layUserCode.setVisibility(View.GONE);
            layUnUserCode.setVisibility(View.GONE);
            // For these operator types the name and code are replaced by the type label and the
            // developer. userType 0 shows the bind row; userType 3 shows the unbind row and
            // restores the user's own name and code.
            if("04".equals(userInfo.getOperatorType())||"03".equals(userInfo.getOperatorType())){
                txtName.setText(Global.getUserTypeName(userInfo));
                txtCode.setText(userInfo.getDeveloper());
                if("0".equals(userInfo.getUserType())){          //未绑定工号
                    layUserCode.setVisibility(View.VISIBLE);
                    txtUserCode.setText("去绑定");
                }else if("3".equals(userInfo.getUserType())){    //绑定工号
                    layUnUserCode.setVisibility(View.VISIBLE);
                    unBindUserCode.setText("去解绑");
                    txtName.setText(!TextUtils.isEmpty(userInfo.getUserName())?userInfo.getUserName():"");
                    txtCode.setText(userCode);
                }
            }
            // The balance applies only when isSelfAgent is 0 and a headquarters channel code
            // exists. The first pass requests it; later passes redraw the cached value without a
            // network call.
            if("0".equals(userInfo.getIsSelfAgent())&&!TextUtils.isEmpty(userInfo.getChannelHqCode())){
                if(TextUtils.isEmpty(money))
                    requestMoneyInfo(userInfo.getChannelHqCode());
                else
                    hiddenMoney();
            }
            // This method only ever makes the shop and device rows visible, and nothing here hides
            // them again.
            if("2".equals(userInfo.getUserType())){
                layWshop.setVisibility(View.VISIBLE);
            }
            if(WslApplication.isDebug){
                layNewhtml.setVisibility(View.VISIBLE);
            }
            // The staging-code row is shown for users with no type, with the literal text null, or
            // with type 3. It shows the bind prompt when isBindStagingCode is 0 and the stored
            // staging code otherwise.
            if(TextUtils.isEmpty(userInfo.getUserType())||"null".equals(userInfo.getUserType())||"3".equals(userInfo.getUserType())){
                layBindFenqi.setVisibility(View.VISIBLE);
                String code = "0".equals(userInfo.getIsBindStagingCode())?"去绑定":userInfo.getStagingCode();
                txtBindFenqi.setText(code);
            }

            txtPhone.setText(userInfo.getPhoneNum());
            txtQdname.setText(userInfo.getChannelName());
            txtQdnum.setText(userInfo.getChannelId());
            txtDevelop.setText(userInfo.getDevelopName());
        }else{
            // With no logged-in user the other views are left as they are, and the dialog forces a
            // new login. It closes all tracked activities, opens the gesture screen only when both
            // preference flags are false, and then finishes.
            outDialog = MyCustomDialog.createSureNoticeDialog(this
                    ,"提示","登录超时，请重新登录", v -> {
                outDialog.dismiss();
                ActivitysManager.getInstance().popAllActivity();
                if(!ShareprenceUtil.getPOSMN(MeActivity.this)&&!ShareprenceUtil.getRWX(MeActivity.this)){
                    Intent intent  = new Intent(MeActivity.this, GesturePwdActivity.class);
                    startActivity(intent);
                }
                finish();
            });
            outDialog.show();
        }
    }

    @OnClick({R.id.me_about,R.id.me_bluetooth,R.id.me_loginout,R.id.me_exit,R.id.me_password_change
            ,R.id.me_develop,R.id.me_usercode,R.id.me_unbindUsercode,R.id.me_gesturepwd_setting
            ,R.id.lay_me_wshop,R.id.lay_me_newhtml,R.id.img_money_hidden,R.id.me_bindfenqi})
    public void onClick(View v) {
        Intent intent;

        // One handler for all 13 clickable views; it is also reached through the listeners the
        // generated binder attaches.
        switch (v.getId()) {
            case R.id.img_money_hidden://金额隐藏
                // Toggles the mask and redraws. hiddenMoney also makes the balance row visible.
                if(moneyHidden)
                    moneyHidden = false;
                else
                    moneyHidden = true;
                hiddenMoney();
                break;

            case R.id.lay_me_wshop://跳转到商城
                intent = new Intent();
                intent.setClass(this,WslHtmlActivity.class);
                // The operator id is placed in a JSON-like string, AES-encrypted, then URL-encoded
                // so the cipher text survives as a query value. UTF-8 is a charset every Java
                // platform must support, so the catch does not run in practice.
                String ret = AesEncodeUtil.encrypt("{'phone':'"+app.getLoginUser().getOperatorId()+"'}");
                try {
                    ret = URLEncoder.encode(ret,"utf-8");
                    intent.putExtra("url",WslApplication.WdIP+"&loginCode="+ret+"&url=/u/home");
                    intent.putExtra("code","pzlsb");
                    startActivityForResult(intent,101);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                break;

            case R.id.lay_me_newhtml://登录设备管理
                intent = new Intent(this,WslHtmlActivity.class);
                intent.putExtra("code","pzlsb");
                // The operator id and the device IMEI are appended to the device-management page
                // address.
                intent.putExtra("url",Global.LOGIN_DEVICE_PAGE+userInfo.getOperatorId()+"&equipCode="+ Utily.getIMEI(this));
                intent.putExtra("menuId","400003");
                intent.putExtra("menuName","登录设备管理");
                startActivity(intent);
                break;

            case R.id.me_about://关于
                intent = new Intent(this,AboutUsActivity.class);
                startActivity(intent);
                break;

            case R.id.me_bluetooth://蓝牙绑定
                intent = new Intent();
                intent.setClass(this,BtBindingActivity.class);
                startActivity(intent);
                break;

            case R.id.me_develop://设置发展人信息
                intent = new Intent(this,SetDevelopInfoActivity.class);
                startActivity(intent);
                break;

            case R.id.me_exit://退出APP
                // Confirming closes every tracked activity and then this one.
                outDialog = MyCustomDialog.createNoticeDialog(MeActivity.this, "提示", "是否退出APP？", v13 -> {
                    outDialog.dismiss();
                    ActivitysManager.getInstance().popAllActivity();
                    finish();
                });
                outDialog.show();
                break;
            case R.id.me_gesturepwd_setting://设置手势密码
                // Requires a stored password value. Without one the entry cannot be checked, so
                // only a toast appears.
                if(!loginInfo.getMd5Pwd().isEmpty()){
                    // Cleared before the dialog is shown so that text from an earlier attempt is
                    // not checked.
                    loginPwd = "";
                    outDialog = MyCustomDialog.inputContentDialog(MeActivity.this, "请输入登录密码", v13 -> {
                        if(!loginPwd.isEmpty()){
                            outDialog.dismiss();
                            String des = "";
                            try{
                                // The entry is MD5-hashed, then DES-encrypted, and compared with
                                // the stored value. If encryption throws, des keeps its initial
                                // value, which cannot match, because this branch requires a
                                // non-empty stored value.
                                des = DesUtil.encrypt(MD5.md5(loginPwd), "YOUR_DES_KEY");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if(des.equals(loginInfo.getMd5Pwd())){
                                Intent loDedIntent  = new Intent(this, GesturePwdActivity.class);
                                loDedIntent.putExtra("isChange",true);
                                MeActivity.this.startActivity(loDedIntent);
                            }else{
                                ToastUtil.alertToast(this,"输入登录密码不正确,请重试");
                            }

                        }else{
                            ToastUtil.alertToast(this,"请输入登录密码");
                        }
                    },new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Only afterTextChanged records the text. TextWatcher requires the
                            // other two callbacks, and they do nothing.
                            loginPwd = s.toString();
                        }
                    });
                    outDialog.show();

                }else{
                    ToastUtil.alertToast(this,"未获取到登录信息,无法修改手势密码。");
                }

                break;

            case R.id.me_loginout://注销登录
                // The server request runs only after confirmation. The notice is dismissed first
                // so the progress dialog takes its place.
                outDialog = MyCustomDialog.createNoticeDialog(MeActivity.this, "提示", "注销登录后会解除当前账号与该设备的绑定关系，是否确定注销？", v13 -> {
                    outDialog.dismiss();
                    requestLoginout();
                });
                outDialog.show();
                break;
            case R.id.me_password_change://修改密码
                // In debug builds this entry opens the scanner for a result instead of changing
                // the password.
                if(WslApplication.isDebug){
                    Intent intent1 = new Intent(MeActivity.this, CaptureActivity.class);
                    startActivityForResult(intent1,222);
                }else {
                    // Operator types 01 and 99 get an explanation dialog; all others go to the
                    // password screen with isForget set to false.
                    if("01".equals(userInfo.getOperatorType())||"99".equals(userInfo.getOperatorType())){
                        showAlert();
                    }else{
                        intent = new Intent(this,ForgetPasswordActivity.class);
                        intent.putExtra("isForget",false);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.me_unbindUsercode://解绑工号
                // Stops with a toast when no user code is bound; -1 is treated the same as empty.
                if(userInfo==null||TextUtils.isEmpty(userInfo.getUserCode())||"-1".equals(userInfo.getUserCode())){
                    ToastUtil.alertToast(this,"未获取到绑定工号信息,请选择工号角色登录。");
                    return;
                }

                // Only operator types 04 and 03 with userType 3 get the confirmation. Any other
                // user passes the guard above and nothing happens.
                if(("04".equals(userInfo.getOperatorType())||"03".equals(userInfo.getOperatorType()))
                        &&"3".equals(userInfo.getUserType())){      //绑定工号

                    okDialog = MyCustomDialog.createNoticeDialog(this,"提示","是否解除绑定工号？",new View.OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            okDialog.dismiss();
                            requestUnbindUserCode();
                        }
                    });
                    okDialog.show();

                }

                break;
            case R.id.me_usercode://绑定工号
                /*
                 * 1、判断当前登录渠道人是否为普通渠道人
                 * 2、跳转到绑定页面
                 */
                if(userInfo != null){
                    // Binding is offered only to operator types 04 and 03 with userType 0, the
                    // same case in which initView shows the bind row. A null user and every other
                    // role get the same notice.
                    if(("04".equals(userInfo.getOperatorType())||"03".equals(userInfo.getOperatorType()))&&"0".equals(userInfo.getUserType()))
                    {
                        Intent intent5 = new Intent(MeActivity.this, BindingBSSActivity.class);
                        startActivity(intent5);
                    }else{
                        outDialog = MyCustomDialog.createSureNoticeDialog(MeActivity.this, "提示", "当前账号角色不能绑定工号,请选择用发展人角色登录。", v12 -> {
                            outDialog.dismiss();
                        });
                        outDialog.show();
                    }
                }else{
                    outDialog = MyCustomDialog.createSureNoticeDialog(MeActivity.this, "提示", "当前账号角色不能绑定工号,请选择用发展人角色登录。", v12 -> {
                        outDialog.dismiss();
                    });
                    outDialog.show();
                }
                break;

            case R.id.me_bindfenqi://绑定分期工号
                intent = new Intent(this,WslHtmlActivity.class);
                intent.putExtra("code","pzlsb");
                intent.putExtra("url", Global.BIND_FENQICODE);
                intent.putExtra("menuId","400013");
                intent.putExtra("menuName","分期工号绑定");
                startActivity(intent);
                break;
        }
    }

    private void showAlert(){
        // Shown for operator types 01 and 99. Its only button dismisses it.
        okDialog = MyCustomDialog.createSureNoticeDialog(this,"提示","暂不支持BSS工号和第三方用户修改密码",new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                okDialog.dismiss();
            }
        });
        okDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch runs only on RESULT_OK and reads one string extra. A scanned code is opened
        // as a page address in the web activity.
        if (requestCode == BARCODE_SCAN_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                String barcode = data.getStringExtra("barcode");
                Log.d("onActivity barcode", barcode);

                Intent intent = new Intent(MeActivity.this, WslHtmlActivity.class);
                intent.putExtra("title","PPSB");
                intent.putExtra("code","pzlsb");
                intent.putExtra("url",barcode);
                startActivity(intent);
            }
        } else if (requestCode == BARCODE_PAY_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                String pay_ok = data.getStringExtra("pay_ok");
                Log.d("onActivity payCode", pay_ok);

                // The pay result is only shown as a toast, and the living result is only logged.
                ToastUtil.alertToast(MeActivity.this, "得到支付回调 --- " + pay_ok);
            }
        } else if (requestCode == BARCODE_LIVING_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                String living_ok = data.getStringExtra("living_ok");
                Log.d("onActivity Living", living_ok);
            }
        }
    }

    /**
     * 设置余额是否隐藏
     */
    private void hiddenMoney(){
        // Always makes the row visible, so callers do not have to. The text mask and the eye icon
        // are swapped together.
        layMoney.setVisibility(View.VISIBLE);
        if(moneyHidden){
            txtMoney.setText("****");
            imgMoney.setImageDrawable(getResources().getDrawable(R.mipmap.me_money_hidde));
        }else{
            // Example: money 12.345 is shown as 12.345元.
            txtMoney.setText(money+"元");
            imgMoney.setImageDrawable(getResources().getDrawable(R.mipmap.login_preview_ic));
        }

    }

    /**
     * 获取账户余额
     */
    private void requestMoneyInfo(String channelHqCode){

        JSONObject reqData = new JSONObject();
        try {
            // The request body carries only the headquarters channel code. It is wrapped with
            // BIZECODE_CHANNEL_MONEY and then, together with the access token and service name,
            // turned into form content.
            reqData.put("ChannelHqCode", channelHqCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = RequestUtil.wslRequestData(BIZECODE_CHANNEL_MONEY, reqData);
        String accessToken = WslApplication.accessToken;
        String jsparm = RequestUtil.requestParams(accessToken, "api.wsl.app.wslserver.datatransfer", jsonObject.toString());

        OkHttpUtils
                .postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(jsparm)
                .build()
                .connTimeOut(15000L)
                .readTimeOut(100000L)
                .writeTimeOut(300000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, final Exception e) {
                        // On error the exception message is shown as a toast anchored on backImg.
                        ToastUtil.showToast(backImg, e.getMessage());
                    }

                    @Override
                    public void onResponse(String json) {
                        try {
                            JSONObject obj = new JSONObject(json);
                            // Only code 0000 counts as success. Any other code leaves the balance
                            // view unchanged and shows nothing.
                            if (obj.getString("code").equals("0000")) {
                                JSONObject jsonobj = GsonFriend.parseJSONObject(obj.getString("resp_data"));
                                // The balance is parsed as an integer and divided by 1000.0, so
                                // 12345 becomes 12.345. A non-integer value throws inside the try:
                                // money keeps the raw text, the redraw is skipped, and the next
                                // initView takes the redraw branch with that text. An empty value
                                // keeps money empty, so the next resume fetches again.
                                money = jsonobj.getString("Banlance");
                                if(!TextUtils.isEmpty(money)){
                                    int tmp = Integer.parseInt(money);
                                    money = String.valueOf(tmp/1000.0);
                                    hiddenMoney();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                });
    }

    /**
     * 解除绑定工号
     */
    private void requestUnbindUserCode() {
        JSONObject reqData = new JSONObject();
        String accessToken = WslApplication.accessToken;
        // The request body is an empty JSON object, sent with only the access token and the
        // service name.
        String jsparm = RequestUtil.requestParams(accessToken, "api.wsl.app.wslserver.userCodeRelieveBind", reqData.toString());
        // Kept in the dialog field so both callbacks can dismiss it. They dismiss it before
        // parsing, so it closes even when parsing fails.
        dialog = MyCustomDialog.createProgressDialog(this, "解除绑定中...");
        dialog.show();
        OkHttpUtils
                .postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(jsparm)
                .build()
                .connTimeOut(15000L)
                .readTimeOut(100000L)
                .writeTimeOut(300000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, final Exception e) {
                        if(dialog!=null)
                            dialog.dismiss();
                        ToastUtil.showToast(backImg, e.getMessage());
                    }
                    @Override
                    public void onResponse(String json) {
                        if(dialog!=null)
                            dialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(json);
                            if (obj.getString("code").equals("0000")) {

                                // On success both code rows are hidden, and the name and bind
                                // labels are set to the unbound text.
                                layUserCode.setVisibility(View.GONE);
                                layUnUserCode.setVisibility(View.GONE);
                                txtUserCode.setText("未绑定");
                                txtName.setText("未绑定");
                                // This local shadows the userInfo field and is fetched again from
                                // the application; its code, name and operator fields are then
                                // cleared.
                                MLoginInfo.MUserInfo userInfo = app.getLoginUser();

                                userInfo.setUserCode("");
                                userInfo.setUserName("");
                                userInfo.setOperatorId("");
                                userInfo.setOperatorName("");

                                // The user must log in again. All tracked activities close, and
                                // the gesture screen opens only when both preference flags are
                                // false.
                                outDialog = MyCustomDialog.createSureNoticeDialog(MeActivity.this, "提示", "解绑成功,请重新登录。", v -> {
                                    outDialog.dismiss();
                                    ActivitysManager.getInstance().popAllActivity();
                                    if(!ShareprenceUtil.getPOSMN(MeActivity.this)&&!ShareprenceUtil.getRWX(MeActivity.this)){
                                        Intent intent = new Intent(MeActivity.this, GesturePwdActivity.class);
                                        startActivity(intent);
                                    }
                                    finish();
                                });
                                outDialog.show();

                            } else {
                                // A failure shows the server's msg. A reply without code or msg
                                // throws, and the exception is only printed.
                                String msg = obj.getString("msg");
                                ToastUtil.showToast(backImg, "解绑失败: " + msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 注销登录
     */
    private void requestLoginout() {
        JSONObject reqData = new JSONObject();
        String accessToken = WslApplication.accessToken;
        // Built the same way as the unbind call, with the logout service name and an empty body.
        String jsparm = RequestUtil.requestParams(accessToken, "api.wsl.app.wslserver.loginout", reqData.toString());
        dialog = MyCustomDialog.createProgressDialog(this, "注销登录中...");
        dialog.show();
        OkHttpUtils
                .postString()
                .url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(jsparm)
                .build()
                .connTimeOut(15000L)
                .readTimeOut(100000L)
                .writeTimeOut(300000L)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, final Exception e) {
                        if(dialog!=null)
                            dialog.dismiss();
                        ToastUtil.showToast(backImg, e.getMessage());
                    }
                    @Override
                    public void onResponse(String json) {
                        if(dialog!=null)
                            dialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(json);
                            if (obj.getString("code").equals("0000")) {
                                // On success all tracked activities close, and the login screen
                                // opens unless either preference flag is true; in that case the
                                // app only finishes.
                                ActivitysManager.getInstance().popAllActivity();
                                if(!ShareprenceUtil.getPOSMN(MeActivity.this)&&!ShareprenceUtil.getRWX(MeActivity.this)){
                                    Intent intent = new Intent(MeActivity.this, LoginActivity.class);
                                    startActivity(intent);
                                }
                                finish();
                            } else {
                                String msg = obj.getString("msg");
                                ToastUtil.showToast(backImg, "注销失败: " + msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Time of the last back press that showed the exit hint. It starts at 0, so the first press
     * always shows the hint.
     */
    private long firstTime;

    // 返回键改为双击退出
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every back key event is consumed, so the default back navigation never runs on this
        // screen. Only the first down event of a press counts, so holding the key does not trigger
        // an exit.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) { //监控/拦截/屏蔽返回键
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                doubleClickBackExit();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 双击退出
     */
    public boolean doubleClickBackExit() {

        long secondTime = System.currentTimeMillis();
        // Example: presses at 5000 ms and 5600 ms differ by 600, which is within 1000, so the
        // second press exits. A press at 6200 ms after one at 5000 ms differs by 1200, so it only
        // shows the hint again and resets the time.
        if (secondTime - firstTime > 1000L) {
            ToastUtil.showToast(getWindow().getDecorView(), "再按一次退出");
            firstTime = secondTime;
            return false;
        }
        exit();
        return true;
    }

    /****
     * 退出
     */
    public void exit() {
        // Closes every activity tracked by the manager, then this one.
        ActivitysManager.getInstance().popAllActivity();
        finish();
    }

    public void questionToWzdH5(Context mc){
        // The account defaults to the phone number. For operator types 04 and 03, read from
        // loginInfo rather than userInfo, the operator id is used instead. Both fields must be
        // set, which happens in onResume.
        String account = userInfo.getPhoneNum();
        if("04".equals(loginInfo.getOperatorType())||"03".equals(loginInfo.getOperatorType())){
            account = userInfo.getOperatorId();
        }
        Intent intent = new Intent(mc,WslHtmlActivity.class);
        // The account and the application's token are appended to the page address along with
        // fixed source, flag and sourceType values.
        intent.putExtra("url",WslApplication.wzdIPProt+"access/toPage.do?source=wo001&token=" + WslApplication.wzdToken + "&flag=1&account="+account+"&sourceType=2");
        intent.putExtra("code","pzlsb");
        mc.startActivity(intent);
    }

}
