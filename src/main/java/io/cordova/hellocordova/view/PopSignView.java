/*
 * Shows a full-screen signature popup for one trade. Save reads the pad's strokes as a JSON array,
 * and sureSignData posts them to Global.IP under service code B50035, together with the trade id,
 * the current time and the screen resolution. A progress dialog covers the request. Any response
 * closes the popup. When the response parses, the hosting activity finishes with extra sign_ok set
 * to "1" for code 0000 and "0" otherwise. A network error leaves the popup open so the user can
 * resubmit. Each outcome is also reported through Utily.getAPPCheckNum.
 */
package io.cordova.hellocordova.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PopSignView {
    private PopupWindow popWindow;
    private Activity context;
    private String tradeId="";
    private View layout;
    private LinePathView pathView;
    private TextView mClear;
    private TextView mSave;
    private Dialog dialog;
    private LinearLayout lay,laySign;
    private int sh=0;

    public PopSignView(Activity context,String tradeId) {
        this.context = context;
        // tradeId is sent as TradeId and appended to every report string.
        this.tradeId=tradeId;
        layout = context.getLayoutInflater().inflate(R.layout.activity_sign_view, null);
        mClear = (TextView) layout.findViewById(R.id.clear1);
        mSave = (TextView) layout.findViewById(R.id.save1);
        pathView = (LinePathView) layout.findViewById(R.id.view);
        lay = (LinearLayout) layout.findViewById(R.id.lay_signview);
        laySign = (LinearLayout) layout.findViewById(R.id.lay_sign);
        // The drawing area is half the screen height; for example, 1920 px gives 960.
        sh = Utily.getScreenH(context)/2;
        laySign.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,sh));
        popWindow = new PopupWindow(layout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
        popWindow.setOutsideTouchable(true);
        popWindow.setAnimationStyle(R.style.PopupSalesAnimation);
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An untouched pad shows a toast and sends nothing.
                if(pathView.getTouched()){
                    // The strokes are sent as JSON array text, not as an image.
                    JSONArray mjsonArray=pathView.getJsonArray();
                    Log.d("PopSignView",mjsonArray.toString());
                    sureSignData(mjsonArray.toString());
                }else{
                    ToastUtil.alertToast(context,"您没有签名~");
                }
            }
        });
        mClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pathView.clear();
            }
        });
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
    }
    public void setDismissLis(PopupWindow.OnDismissListener dismissLis){
        popWindow.setOnDismissListener(dismissLis);
    }
    /*隐藏pop窗口*/
    public void hidden() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
    }
    /**
     * 显示pop窗口
     */
    public void isShowing(View view) {
        if (popWindow != null) {
            popWindow.showAtLocation(view, Gravity.FILL, 0, 0);
        }
    }
    /**
     * 确认签名
     * @param sign
     */
    public void sureSignData(String sign){
        // The dialog is kept in a field so that both request callbacks can dismiss it.
        dialog = MyCustomDialog.createProgressDialog(context,"提交中...");
        dialog.show();
        JSONObject json = new JSONObject();
        // A JSONException here is only printed. The request still goes out with whatever fields
        // were added before it.
        try {
            json.put("TradeId",tradeId);
            json.put("SignData", sign);
            json.put("OperateDate", Utily.getNowData());
            json.put("ResolutionX", Utily.getScreenW(context));
            json.put("ResolutionY", Utily.getScreenH(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // RequestUtil wraps the payload with service code B50035 and combines it with the
            // access token and the method name into the form-encoded body.
            String params = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.datatransfer", RequestUtil.wslRequestData("B50035", json).toString());
            // Timeouts are in milliseconds: 15 s to connect, 100 s to read and 300 s to write.
            OkHttpUtils.postString()
                    .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                    .url(Global.IP)
                    .content(params)
                    .build()
                    .connTimeOut(15000)
                    .readTimeOut(100000)
                    .writeTimeOut(300000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // On failure only the dialog is closed, so the popup and the drawn
                            // signature stay for another Save.
                            if(dialog!=null){
                                dialog.dismiss();
                            }
                            ToastUtil.alertToast(context, "确认签名失败！请重新提交");
                            Utily.getAPPCheckNum("310012","免填单签名失败","网络或服务器异常|ANDROID|"+tradeId,"","3","");
                        }
                        @Override
                        public void onResponse(String response) {
                            if(dialog!=null){
                                dialog.dismiss();
                            }
                            // The popup is closed for every response before parsing, so a parse
                            // failure leaves the activity open with the popup gone.
                            popWindow.dismiss();
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // getString throws if "code" is absent, and that case falls into
                                // the catch below.
                                if (jsonObject.getString("code").equals("0000")){
                                    popWindow.dismiss();
                                    Intent intent = new Intent();
                                    intent.putExtra("sign_ok","1");
                                    // Both branches return RESULT_OK, so the caller tells success
                                    // from failure by sign_ok.
                                    context.setResult(Activity.RESULT_OK, intent);
                                    context.finish();
                                    Utily.getAPPCheckNum("310011","免填单签名成功","免填单签名成功|ANDROID|"+tradeId,"","3","");
                                } else {
                                    // The server error is shown through RequestUtil before the
                                    // activity finishes with sign_ok "0".
                                    RequestUtil.requestError(context, jsonObject);
                                    //恢复签名状态为 0 未签名
                                    Intent intent = new Intent();
                                    intent.putExtra("sign_ok","0");
                                    context.setResult(Activity.RESULT_OK, intent);
                                    context.finish();
                                    Utily.getAPPCheckNum("310012","免填单签名提交失败",jsonObject.getString("code")+"|ANDROID|"+tradeId,"","3","");
                                }
                            } catch (JSONException e) {
                                Utily.getAPPCheckNum("310012","免填单签名提交失败","JSON解析失败|ANDROID|"+tradeId,"","3","");
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            // Errors from building the parameters or starting the request are only printed.
            e.printStackTrace();
        }
    }




}
