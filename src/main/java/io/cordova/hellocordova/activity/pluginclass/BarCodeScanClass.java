/*
 * Collects a customer signature and, when the scanned order needs them, three ID photos, then
 * submits them for a paperless order. onCreate parses the ':'-separated QrcodeInfo extra into the
 * trade id, the order id and the isPhoto flag. onClick sends taps to the camera screen, the
 * signature pad, submit or the exit prompt. Images come back as Base64 strings through
 * onActivityResult and the signature callback, are kept in fields, and submitNofillorder checks
 * them, builds a JSON body, posts it and logs each outcome with Utily.getAPPSaveOrder. The
 * okDialog field is shared by the exit prompt and the success notice.
 */
package io.cordova.hellocordova.activity.pluginclass;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import io.cordova.hellocordova.util.ImageUtil;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;
import io.cordova.hellocordova.view.PopBitmapSignView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BarCodeScanClass extends BaseActivity implements View.OnClickListener{
    @Bind(R.id.lay_title_left)
    LinearLayout layBlack;
    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.lay_nofill_photo)
    LinearLayout layNofillPhoto;
    @Bind(R.id.txt_sign_hint)
    TextView txtSign;
    @Bind(R.id.img_sign)
    ImageView imgSign;
    @Bind(R.id.img_photo1)
    ImageView imgPhoto1;
    @Bind(R.id.img_photo2)
    ImageView imgPhoto2;
    @Bind(R.id.img_photo3)
    ImageView imgPhoto3;
    @Bind(R.id.img_photo4)
    ImageView imgPhoto4;
    @Bind(R.id.txt_submit)
    TextView txtSubmit;
    @Bind(R.id.txt_nofill_photo_hint)
    TextView txtPhotoHint;

    private WslApplication app;
    private Dialog dialog;
    private Dialog okDialog;
    private MLoginInfo loginInfo;
    private String qrcodeInfo="";
    private String TradeId="";
    /**
     * Stays null unless the split yields at least one part, and becomes "" when the code has fewer
     * than seven parts.
     */
    private String ORDER_ID;

    /**
     * Cleared only when the third part is "0" or missing; while it is true, submit requires photos
     * 1 to 3.
     */
    private boolean isPhoto = true;

    private PopBitmapSignView signView;
    private final static int TAKE_PHOTO1_REQUEST = 19;//用于拍照的请求
    private final static int TAKE_PHOTO2_REQUEST = 20;//用于拍照的请求
    private final static int TAKE_PHOTO3_REQUEST = 21;//用于拍照的请求
    private final static int TAKE_PHOTO4_REQUEST = 22;//用于拍照的请求


    /**
     * Base64 image per photo slot; empty or null both mean the photo has not been taken yet.
     */
    private String imgBase641="";
    private String imgBase642="";
    private String imgBase643="";
    private String imgBase644="";

    private String signBase64="";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";


    private static final String signaturePhoto="/ssp-production-service/paperlessSystem/signaturePhoto";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        app = WslApplication.getInstance();
        super.onCreate( savedInstanceState);
        setContentView(R.layout.activity_qrcode_cborder);
        // Binding must follow setContentView so the lookups find the ids; every @Bind field is
        // null before this line.
        ButterKnife.bind(this);
        loginInfo=app.getLoginInfo();
        txtTitle.setText("免填单签名");
        qrcodeInfo=getIntent().getStringExtra("QrcodeInfo");
        // A value with no ':' cannot carry a trade id, so the screen closes; finish() does not
        // return, so the lines after this if/else still run.
        if(TextUtils.isEmpty(qrcodeInfo)||!qrcodeInfo.contains(":")){
            ToastUtil.alertToast(BarCodeScanClass.this,"获取无纸化订单数据错误,请返回重试");
            finish();
        }else {
            // ':'-separated: [0] trade id, [2] "0" when no photos are needed, [6] order id
            String[] t=qrcodeInfo.split(":");
            // Example: "T1:a:0:b" splits to [T1, a, 0, b], so TradeId is T1, ORDER_ID is ""
            // because there are fewer than seven parts, and isPhoto becomes false. "T1:x" has two
            // parts, so the missing third part defaults to "0" and photos are skipped as well. A
            // value made only of colons, such as "::", splits to an empty array and reaches the
            // else branch.
            if(t.length>0){
                TradeId=t[0];
                ORDER_ID=t.length>6?t[6]:"";
                String orderId=t.length>2?t[2]:"0";
                if("0".equals(orderId)) {
                    isPhoto=false;
                    layNofillPhoto.setVisibility(View.GONE);
                    txtPhotoHint.setText("该订单无需拍照");
                }

                // ":abc" splits to ["", "abc"], which leaves an empty trade id that is rejected
                // here.
                if(TextUtils.isEmpty(TradeId)){
                    ToastUtil.alertToast(BarCodeScanClass.this,"未获取到订单流水号,请返回重试");
                    finish();
                }


            }else {
                ToastUtil.alertToast(BarCodeScanClass.this,"获取无纸化订单数据错误,请返回重试");
                finish();
            }

        }
        imgSign.setVisibility(View.GONE);
        txtSign.setVisibility(View.VISIBLE);
    }


    @Override
    @OnClick({R.id.img_photo1,R.id.img_photo2,R.id.img_photo3,R.id.lay_nofill_sign,R.id.txt_submit,R.id.lay_title_left})
    public void onClick(View v){
        switch(v.getId()){
            case R.id.lay_title_left:
                exitDialog();
                break;
            case R.id.img_photo1:
                goIntentClass(TAKE_PHOTO1_REQUEST);
                break;
            case R.id.img_photo2:
                goIntentClass(TAKE_PHOTO2_REQUEST);
                break;
            case R.id.img_photo3:
                goIntentClass(TAKE_PHOTO3_REQUEST);
                break;
            case R.id.lay_nofill_sign:
                // A new pad is created on every tap and replaces signView, which the callback uses
                // to hide the pad.
                signView = new PopBitmapSignView(BarCodeScanClass.this);
                signView.isShowing(txtSign);
                signView.setOnData(new PopBitmapSignView.OnGetData() {
                    @Override
                    public void onDataCallBack(String sign) {
                        // An empty result leaves the pad open and keeps any earlier signature.
                        if(!TextUtils.isEmpty(sign)){
                            signView.hidden();
                            signBase64=sign;
                            imgSign.setVisibility(View.VISIBLE);
                            imgSign.setImageBitmap(ImageUtil.publicBase64ToBitmap(signBase64));
                            txtSign.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.txt_submit:
                submitNofillorder();
                break;
        }
    }

    /**
     * Every slot opens the same TakePhotoClass screen; only the request code differs, and
     * onActivityResult uses it to decide where the result is stored.
     */
    private void goIntentClass(int TAKE_REQUEST){
        Intent takePhotoIntent = new Intent();
        takePhotoIntent.setClass(BarCodeScanClass.this, TakePhotoClass.class);
        startActivityForResult(takePhotoIntent, TAKE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            case TAKE_PHOTO1_REQUEST:
            case TAKE_PHOTO2_REQUEST:
            case TAKE_PHOTO3_REQUEST:
            case TAKE_PHOTO4_REQUEST:
                // A cancelled or failed capture is ignored, and the slot keeps its earlier image.
                if (resultCode == RESULT_OK) {
                    if (intent != null) {
                        // A missing extra gives null, and the submit checks then treat the slot as
                        // empty because TextUtils.isEmpty accepts null.
                        String decodeStr = intent.getStringExtra("image2base64");
                        Log.d("takephoto plugin", "执行了:" + decodeStr);
                        if(requestCode==TAKE_PHOTO1_REQUEST){
                            imgBase641=decodeStr;
                            imgPhoto1.setImageBitmap(ImageUtil.base64ToBitmap2(imgBase641));
                        }else if(requestCode==TAKE_PHOTO2_REQUEST){
                            imgBase642=decodeStr;
                            imgPhoto2.setImageBitmap(ImageUtil.base64ToBitmap2(imgBase642));
                        }else if(requestCode==TAKE_PHOTO3_REQUEST){
                            imgBase643=decodeStr;
                            imgPhoto3.setImageBitmap(ImageUtil.base64ToBitmap2(imgBase643));
                        }

                    } else ToastUtil.alertToast(BarCodeScanClass.this, "未获取到图片信息");
                }
                break;
        }
    }

    public void submitNofillorder(){
        // The checks run in a fixed order and stop at the first gap: the signature, then the
        // front, back and hand-held ID photos. The photo checks run only when isPhoto is true.
        if(TextUtils.isEmpty(signBase64)){
            ToastUtil.alertToast(BarCodeScanClass.this, "请先签名");
            return;
        }
        if(isPhoto){
            if(TextUtils.isEmpty(imgBase641)){
                ToastUtil.alertToast(BarCodeScanClass.this, "请拍摄身份证正面照片");
                return;
            }
            if(TextUtils.isEmpty(imgBase642)){
                ToastUtil.alertToast(BarCodeScanClass.this, "请拍摄身份证反面照片");
                return;
            }
            if(TextUtils.isEmpty(imgBase643)){
                ToastUtil.alertToast(BarCodeScanClass.this, "请拍摄手持证件照片");
                return;
            }
        }
        // The progress dialog is shown before the body is built and is dismissed only in the HTTP
        // callbacks.
        dialog = MyCustomDialog.createProgressDialog(BarCodeScanClass.this, "提交中...");
        dialog.show();
        // Resulting body: {caseNo, ORDER_ID, fileList: three {imageFile: {fileContent}} entries in
        // photo order, signitureFile: {fileContent}}. fileList is left out entirely when no photos
        // are needed.
        JSONObject params = new JSONObject();
        JSONArray fileArray = new JSONArray();
        JSONObject fileJson2 = new JSONObject();
        try {
            params.put("caseNo", TradeId);
            params.put("ORDER_ID", ORDER_ID);
            if(isPhoto) {
                JSONObject fileJson3 = new JSONObject();
                JSONObject fileJson = new JSONObject();
                fileJson.put("fileContent", imgBase641);
                fileJson3.put("imageFile", fileJson);
                JSONObject fileJson4 = new JSONObject();
                JSONObject fileJson41 = new JSONObject();
                fileJson41.put("fileContent", imgBase642);
                fileJson4.put("imageFile", fileJson41);
                JSONObject fileJson5 = new JSONObject();
                JSONObject fileJson51 = new JSONObject();
                fileJson51.put("fileContent", imgBase643);
                fileJson5.put("imageFile", fileJson51);
                fileArray.put(fileJson3);
                fileArray.put(fileJson4);
                fileArray.put(fileJson5);
                params.put("fileList", fileArray);
            }
            fileJson2.put("fileContent", signBase64);
            params.put("signitureFile", fileJson2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The body is wrapped twice, first into an envelope for the signaturePhoto path and
            // then into request parameters carrying the access token and the datatransfer method
            // name. The result is posted as form-encoded text to Global.IP, with timeouts in
            // milliseconds: 15 s to connect, 100 s to read and 300 s to write.
            String result = RequestUtil.microserverRequestData(signaturePhoto, params).toString();
            String requestString = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.microserver.datatransfer", result);
            MediaType type=MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
            OkHttpUtils.postString()
                    .mediaType(type)
                    .url(Global.IP)
                    .content(requestString)
                    .build()
                    .connTimeOut(15000)
                    .readTimeOut(100000)
                    .writeTimeOut(300000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // A transport failure logs status "0" with the trade id and then
                            // closes the screen.
                            Utily.getAPPSaveOrder("CBSS无纸化免填单签名","CBSS无纸化免填单签名失败|"+TradeId+"|失败原因:网络或服务器异常","08","0",loginInfo.getOperatorId());
                            if (dialog != null) dialog.dismiss();
                            ToastUtil.alertToast(BarCodeScanClass.this, "网络或服务器异常，请重试!");
                            finish();
                        }

                        @Override
                        public void onResponse(String response) {
                            if (dialog != null) dialog.dismiss();
                            try {
                                JSONObject submitJson = new JSONObject(response);
                                // Only code "0000" counts as success; getString throws when "code"
                                // is missing, and that lands in the JSON catch below.
                                if (submitJson.getString("code").equals("0000")) {
                                    Utily.getAPPSaveOrder("CBSS无纸化免填单签名","CBSS无纸化免填单签名成功|"+qrcodeInfo,"08","1",loginInfo.getOperatorId());
                                    // The screen closes only after the user confirms; this
                                    // reassigns okDialog, the same field the exit prompt uses.
                                    okDialog = MyCustomDialog.createSureNoticeDialog(BarCodeScanClass.this, "提示", "提交成功,点击确定返回首页。", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            okDialog.dismiss();
                                            finish();
                                        }
                                    });
                                    okDialog.show();
                                } else {
                                    // Any other code logs the server msg with status "0"; if "msg"
                                    // is missing, getString throws into the catch below.
                                    Utily.getAPPSaveOrder("CBSS无纸化免填单签名","CBSS无纸化免填单签名失败|"+qrcodeInfo+"|失败原因:"+submitJson.getString("msg"),"08","0",loginInfo.getOperatorId());
                                    RequestUtil.requestError(BarCodeScanClass.this, submitJson);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // An unparseable reply is logged and shown as a long toast, and
                                // unlike onError the screen stays open.
                                Utily.getAPPSaveOrder("CBSS无纸化免填单签名","CBSS无纸化免填单签名失败|"+qrcodeInfo+"|失败原因:返回Json解析异常","08","0",loginInfo.getOperatorId());
                                Toast.makeText(BarCodeScanClass.this, "签名和照片提交失败,返回数据异常",Toast.LENGTH_LONG).show();
                            }
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Back is consumed on both key down and key up; only the first down with no repeats opens
        // the prompt, so holding the key does not stack dialogs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                exitDialog();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);

    }

    private void exitDialog(){
        // Confirming dismisses the prompt if it is still showing and then closes the screen.
        okDialog = MyCustomDialog.createNoticeDialog(BarCodeScanClass.this, "提示", "是否退出当前业务？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (okDialog != null && okDialog.isShowing())okDialog.dismiss();
                finish();
            }
        });
        okDialog.show();
    }

}
