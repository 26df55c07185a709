/*
 * Shows a QR code for paying an order and polls the server until the payment reaches a final
 * state. onCreate reads the order extras from the launching Intent and, when a payment serial is
 * present, calls requestPayData. Its response supplies the pay URL and the amount in cents, and
 * the URL is drawn as a square QR bitmap. sleepRequst then schedules requestStatusData every 2 s
 * through the Handler, with failed polls counted in requestCount. isFinish, set when the screen
 * closes, stops new polls from being scheduled, and payFinish returns the outcome to the caller
 * under the "pay_ok" extra.
 */
package io.cordova.hellocordova.activity.pluginclass;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.CheckPermissionActivity;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.ImageUtil;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;
import io.cordova.hellocordova.view.loading.AVLoadingIndicatorView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 二维码支付.
 */
public class PayQRCodeClass extends CheckPermissionActivity {
    /**
     * Each view field is filled by ButterKnife.bind in onCreate through the view binder, so none
     * can be used before that call.
     */
    @Bind(R.id.lay_title_left)
    LinearLayout layBack;
    @Bind(R.id.pay_qrcode_img)
    ImageView imgQrcode;
    @Bind(R.id.pay_qrcode_money)
    TextView txtMoney;
    @Bind(R.id.pay_qrcode_time)
    TextView txtTime;
    @Bind(R.id.pay_qrcode_dec)
    TextView txtDec;
    @Bind(R.id.lay_qrcode_img)
    LinearLayout layImg;
    @Bind(R.id.loading_view)
    AVLoadingIndicatorView loadingView;

    // 业务编码
    public static final String BIZECODE_PAY_URL = "B40007";  //获取支付帐号及交易金额
    /**
     * Each business code is passed to RequestUtil.wslRequestData and selects which server
     * operation the shared request envelope performs.
     */
    public static final String BIZECODE_PAY_STATUS = "B40008";  //查询支付状态

    /**
     * getSpannableString also searches for this exact text to color it red, so the exit dialog's
     * content must contain it verbatim.
     */
    public final String DIALOG_HINT = "温馨提示：如果用户已支付完成请继续等待支付结果通知，如关" +
            "闭支付窗口，订单将无法正常完工。";

    /**
     * Overwritten in onCreate by getStringExtra, which returns null for a missing extra, so these
     * can be null despite the "" initial value.
     */
    private String paymentId = "";  //交易流水
    private String orderId = "";   //订单ID
    private String orderMoney = "";
    private String orderDesc = "";
    private String busiNo = ""; //业务编号
    private String busiType = ""; //业务类型
    private String Extend = ""; //扩展字段

    /**
     * Sent unchanged as PaymentType in the pay request.
     */
    private String paymentType = "WopayQrcode";  //交易类型
    /**
     * Set from the pay response, and encoded into the QR image.
     */
    private String payUrl = "";
    /**
     * Amount in cents as a string, parsed as an int before display.
     */
    private String payMoney = "";
    private Handler handler;
    /**
     * Side length in pixels of both the QR container and the generated bitmap.
     */
    private int w = 0;
    /**
     * Counts consecutive failed status polls. A NOT_PAID answer resets it, and the fifth failure
     * in a row ends the screen.
     */
    private int requestCount = 0;
    private Dialog dialog_notice;
    /**
     * Time of the pay request, sent again with every status query as OrgReqTime so the server can
     * match the original order.
     */
    private String OrgReqTime = "";
    /**
     * Kept after display so the save dialog can write the same image to the gallery.
     */
    private Bitmap bitmap;
    private MyCount mc;
    private int currentapiVersion = 0;
    /**
     * Once true, sleepRequst schedules no further status polls.
     */
    private boolean isFinish = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_qrcode);
        ButterKnife.bind(this);
        // Example: if the screen is 1080 px wide and 100 dp converts to 300 px, w is 780 and the
        // QR area becomes 780 by 780.
        w = Utily.getScreenW(this) - Utily.dip2px(this, 100.0f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
        layImg.setLayoutParams(lp);
        Intent data = getIntent();
        paymentId = data.getStringExtra("paymentId");
        orderId = data.getStringExtra("orderId");
        orderMoney = data.getStringExtra("orderMoney");
        orderDesc = data.getStringExtra("orderDesc");
        busiType = data.getStringExtra("busiType");
        busiNo = data.getStringExtra("busiNo");
        Extend = data.getStringExtra("Extend");

        handler = new Handler();
        // With no payment serial, nothing is requested and the screen closes with a toast.
        if (!TextUtils.isEmpty(paymentId)) {
            txtDec.setText(orderDesc);
            requestPayData();
        } else {
            finishClass("支付订单流水不能为空");
        }
    }

    @OnClick(R.id.lay_title_left)
    public void onClick() {  //点击返回按钮执行
        finishOutDialog();
    }

    private void requestPayData() {
        imgQrcode.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        JSONObject json = new JSONObject();
        OrgReqTime = Utily.getNowData();
        try {
            json.put("OrgOrderId", paymentId);
            json.put("Amount", orderMoney);
            json.put("PaymentType", paymentType);
            json.put("OrderDesc", orderDesc);
            json.put("ReqTime", OrgReqTime);
            json.put("BusiNo", busiNo);
            json.put("BusiType", busiType);
            json.put("SubscribeId", orderId);
            // Extend is only sent when non-empty, so a null or "" extra leaves the key out
            // entirely.
            if (!TextUtils.isEmpty(Extend)) {  //扩展字段不为空时传递
                json.put("Extend", Extend);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body wraps the access token, a fixed method name and an envelope built from the
        // business code and the JSON above.
        String bodyStr = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.datatransfer", RequestUtil.wslRequestData(BIZECODE_PAY_URL, json).toString());
        // Timeouts are in milliseconds: 15 s to connect, 100 s to read, 300 s to write.
        OkHttpUtils.postString().url(Global.IP).mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8")).content(bodyStr).build()
                .connTimeOut(15000).readTimeOut(100000).writeTimeOut(300000).execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                finishClass("网络异常，请重试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    // "0000" is the only code treated as success, and any other code goes to the
                    // error branch below.
                    if (json.getString("code").equals("0000")) {
                        JSONObject json_data = GsonFriend.parseJSONObject(json.getString("resp_data"));
                        // A missing resp_data object or a missing key closes the screen before any
                        // field is read.
                        if (json_data == null || !json_data.has("PaymentUrl") || !json_data.has("Amount")) {
                            finishClass("获取支付地址及支付金额异常，请联系管理员");
                            return;
                        }
                        payUrl = json_data.getString("PaymentUrl");
                        payMoney = json_data.getString("Amount");
                        if (TextUtils.isEmpty(payUrl) || TextUtils.isEmpty(payMoney)) {
                            finishClass("获取支付地址及支付金额异常，请联系管理员");
                            return;
                        }

                        // Example: Amount "1250" gives 12.5 and shows "￥12.5", while "100" shows
                        // "￥1.0". A non-integer amount throws here and is caught below, which
                        // closes the screen.
                        int money = Integer.parseInt(payMoney);
                        double price = (double) money / 100;
                        txtMoney.setText("￥" + price);
                        imgQrcode.setVisibility(View.VISIBLE);
                        loadingView.setVisibility(View.GONE);
                        bitmap = ImageUtil.generateBitmap(payUrl, w, w);
                        if (bitmap != null) {
                            imgQrcode.setImageBitmap(bitmap);
                            imgQrcode.setOnLongClickListener(new View.OnLongClickListener() { //长按保存图片到本地
                                @Override
                                public boolean onLongClick(View view) {
                                    currentapiVersion = android.os.Build.VERSION.SDK_INT;
                                    // From API 23 on, the storage permission must be granted at
                                    // run time. Request code 113 is answered in
                                    // onRequestPermissionsResult or permissionHasGranted.
                                    if(currentapiVersion >= 23) { //大于等于23动态申请权限
                                        checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,113);
                                    }else{
                                        saveFileDialog();  //低版本安装时已授权
                                    }
                                    // Returning false leaves the long press unconsumed.
                                    return false;
                                }
                            });
                        } else {
                            finishClass("生成支付二维码异常，请重试");
                        }
                        // Still reached after a failed bitmap, but finishClass has already set
                        // isFinish, so no poll gets scheduled.
                        sleepRequst();  //获取到URL后休眠2s后开始查询支付状态
                    } else {
                        try {
                            String code = json.getString("code");
                            // These codes are handed to RequestUtil.requestError and the screen
                            // closes at once, while every other code shows errorDialog and waits
                            // for the user.
                            if ("0020".equals(code) || "0090".equals(code) || "0023".equals(code) || "0025".equals(code)) {
                                RequestUtil.requestError(PayQRCodeClass.this, json);
                                finish();
                            } else {
                                errorDialog(json);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    finishClass("获取数据异常，请重试");
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Posted by sleepRequst on the Handler created in onCreate, so each status query starts on
     * that thread's looper.
     */
    class sleepRunable implements Runnable {
        @Override
        public void run() {
            requestStatusData();
        }
    }

    private void requestStatusData() {
        JSONObject json = new JSONObject();
        try {
            json.put("OrgOrderId", paymentId);
            json.put("OrgReqTime", OrgReqTime);
            json.put("ReqTime", Utily.getNowData());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String bodyStr = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.datatransfer", RequestUtil.wslRequestData(BIZECODE_PAY_STATUS, json).toString());
        OkHttpUtils.postString().url(Global.IP).mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8")).content(bodyStr).build()
                .connTimeOut(15000).readTimeOut(100000).writeTimeOut(300000).execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                statusRequstFinal("网络异常，请检查网络后重试");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    //    "Result": PAID(支付成功) CLOSED(交易失败或订单已过期) PARTIAL_ROLLBACK(已部分退款)
                    //    ROLLBACK(已全额退款)  NOT_PAID(未支付)
                    if (json.getString("code").equals("0000")) {
                        // A missing resp_data yields null, and a missing RspInfo makes
                        // getJSONObject throw. Both land in the catch below and count as one
                        // failed poll.
                        JSONObject json_data = GsonFriend.parseJSONObject(json.getString("resp_data"));
                        JSONObject info = json_data.getJSONObject("RspInfo");
                        if (info == null || !info.has("Result")) {
                            Log.d("QRCode", "获取数据异常");
                            statusRequstFinal("获取数据异常");
                            return;
                        }
                        // Only NOT_PAID schedules another poll. PAID, CLOSED, PARTIAL_ROLLBACK and
                        // ROLLBACK each end the screen through payFinish.
                        String PAY_STATE = info.getString("Result");
                        Log.d("QRCode", "查询支付状态 PAY_STATE = " + PAY_STATE);
                        if ("PAID".equals(PAY_STATE)) {
                            // On success, the whole RspInfo object is returned to the caller as
                            // the "pay_ok" string.
                            payFinish("收费成功", true, info.toString());
                        } else if ("CLOSED".equals(PAY_STATE)) {
                            payFinish("交易失败或订单已过期", false, "0");
                        } else if ("PARTIAL_ROLLBACK".equals(PAY_STATE)) {
                            payFinish("已部分退款", false, "0");
                        } else if ("ROLLBACK".equals(PAY_STATE)) {
                            payFinish("已全额退款", false, "0");
                        } else if ("NOT_PAID".equals(PAY_STATE)) {
                            // Resetting the counter means only consecutive failures, not failures
                            // spread over a long wait, can end polling.
                            requestCount = 0;
                            sleepRequst(); //未支付，重试查询
                        }
                    } else {
                        Log.d("QRCode", "请求失败" + json.getString("msg"));
                        // A non-success code is treated like a network failure and retried, up to
                        // the limit.
                        statusRequstFinal(json.getString("msg"));
                    }
                } catch (Exception e) {
                    statusRequstFinal("数据返回异常，请联系系统管理员");
                    e.printStackTrace();
                }
            }
        });
    }

    private void saveFileDialog(){
        dialog_notice = MyCustomDialog.createNoticeDialog(PayQRCodeClass.this, "提示", "是否保存二维码到本地？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves the same bitmap that is displayed, under "/pay_qrcode", then closes the
                // dialog only if it is still showing.
                Utily.saveImageToGallery(PayQRCodeClass.this, bitmap, "/pay_qrcode",false);
                if (dialog_notice != null && dialog_notice.isShowing()) {
                    dialog_notice.dismiss();
                }
            }
        });
        dialog_notice.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // 113 is the request code used by the long-press handler.
            case 113:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d("AboutShareActivity", "===》文件读写权限已被打开");
                    saveFileDialog();
                } else {
                    ToastUtil.alertToast(this, "文件读写权限已被禁用。");
                    // On denial, showMissingPermissionDialog from CheckPermissionActivity is shown
                    // and nothing is saved.
                    showMissingPermissionDialog(113);
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;

        }

    }

    @Override
    protected void permissionHasGranted(int requestCode) {
        saveFileDialog();
    }

    /**
     * Trace: failures one to four each retry after 2 s, and the fifth calls payFinish with the
     * last message, so the caller receives "0".
     */
    private void statusRequstFinal(String msg) {
        requestCount++;
        if (requestCount < 5) {
            Log.d("QRCode", "请求失败，正尝试重新连接..." + requestCount);
            sleepRequst();
        } else {
            payFinish(msg, false, "");
        }
    }

    private void sleepRequst() {
        if (!isFinish) {
            // isFinish is only checked when posting, so a runnable already queued still runs once
            // after the screen closes.
            handler.postDelayed(new sleepRunable(), 2000);
        }
    }

    /**
     * setResult is never called here, so the caller gets the default RESULT_CANCELED with no data.
     */
    private void finishClass(String sysInfo) {
        ToastUtil.alertToast(PayQRCodeClass.this, sysInfo);
        isFinish = true;
        finish();
    }

    private void errorDialog(JSONObject json) {
        try {
            String msg = json.getString("msg");
            // Shows the response's body when present, otherwise msg. Confirming the dialog is the
            // only way this path closes the screen.
            dialog_notice = MyCustomDialog.appErrorPointDialog(PayQRCodeClass.this, json.has("body") ? json.getString("body") : msg, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog_notice.dismiss();
                    isFinish = true;
                    finish();
                }
            });
            dialog_notice.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels any countdown first, so onFinish cannot call this a second time.
     */
    private void payFinish(String sysInfo, boolean isPaid, String payJson) {
        if (mc != null) {
            mc.cancel();
            mc = null;
        }
        ToastUtil.alertToast(PayQRCodeClass.this, sysInfo);
        Intent data = new Intent();
        // When not paid, "pay_ok" is always "0" whatever payJson holds, and RESULT_OK is set in
        // every case.
        if (isPaid) {
            data.putExtra("pay_ok", payJson);
        } else {
            data.putExtra("pay_ok", "0");
        }
        setResult(Activity.RESULT_OK, data);
        isFinish = true;
        finish();
    }

    @Override
    public void onBackPressed() { //点击返回键执行
        finishOutDialog();
    }


    /**
     * Cancel only dismisses the dialog and polling continues. Confirm stops the countdown and
     * closes the screen without a result.
     */
    private void finishOutDialog() {
        dialog_notice = qrCreateNoticeDialog(PayQRCodeClass.this, "确认退出", DIALOG_HINT + "\n请确认是否现在关闭支付窗口？", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mc != null) {
                    mc.cancel();
                    mc = null;
                }
                dialog_notice.dismiss();
                isFinish = true;
                finish();
            }
        });
        dialog_notice.show();
    }

    /**
     * Builds a two-button dialog from R.layout.dialog_notice. Cancel just dismisses it, the
     * confirm button runs l, and touching outside does not close it.
     */
    public Dialog qrCreateNoticeDialog(Context context, String titleName, String contentHint, View.OnClickListener l) {
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_notice, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view); // /加载布局
        TextView tv_title = (TextView) v.findViewById(R.id.dialog_title);
        TextView tv_content = (TextView) v.findViewById(R.id.dialog_content);
        tv_content.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView tv_cancel = (TextView) v.findViewById(R.id.dialog_cancel);
        TextView tv_sure = (TextView) v.findViewById(R.id.dialog_sure);
        tv_title.setText(titleName);
        // The text is cleared first, so append adds only the colored string.
        tv_content.setText("");
        if (!TextUtils.isEmpty(contentHint)) {
            tv_content.append(getSpannableString(contentHint, DIALOG_HINT));
        }

        final Dialog loadingDialog = new Dialog(context, R.style.notice_dialog);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadingDialog.dismiss();
            }
        });
        tv_sure.setOnClickListener(l);

        return loadingDialog;
    }

    private SpannableString getSpannableString(String content, String conTentRed) {
        SpannableString spannableString = new SpannableString(content);
        // Only the first occurrence is colored. Example: for DIALOG_HINT + "\n..." the start is 0
        // and the end is the hint's length, and text without the hint stays uncolored.
        int start = content.indexOf(conTentRed);
        if (start >= 0) {
            int end = start + conTentRed.length();
            spannableString.setSpan(new ForegroundColorSpan(
                    Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    @Override
    protected void onDestroy() {
        // Stopping the timer and setting isFinish keeps later callbacks from scheduling polls or
        // returning results for a destroyed screen.
        if (mc != null) {
            mc.cancel();
            mc = null;
        }
        isFinish = true;
        super.onDestroy();
    }

    /**
     * Countdown whose expiry ends the payment as unresolved. Its onTick does nothing, so only the
     * total duration matters.
     */
    class MyCount extends CountDownTimer {
        /**
         * @param millisInFuture    表示以「 millisInFuture 毫秒」为倒计时的总数
         *                          如 millisInFuture = 1000 表示倒计时 1000 毫秒
         * @param countDownInterval 表示 间隔 countDownInterval 毫秒调用一次 onTick()
         *                          如 countDownInterval = 1000 ; 表示每 1000 毫秒调用一次 onTick()
         */
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        //倒计时完成的时候会执行这个方法
        @Override
        public void onFinish() {
            // Goes through payFinish, which also cancels and clears mc and returns "0" under
            // "pay_ok".
            payFinish("未获取到支付状态，请联系系统管理员", false, "");
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }


}
