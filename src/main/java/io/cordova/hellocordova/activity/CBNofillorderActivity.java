/*
 * Shows the rendered pages of a paperless order after a QR scan and lets the user agree and move
 * on to the barcode scanner screen. onCreate splits the scanned text from the "QrcodeInfo" extra
 * into a trade id and optional fields, and closes the screen if that text is unusable. It then
 * sets up either a swiping pager or a single zoomable image and requests the page images. The
 * image response fills the chosen view and reveals the agree button, while network, parse or
 * server errors close the screen. A separate protocol-list request shows a checklist dialog; both
 * the end of that request and the dialog's confirm button start the image request. Values parsed
 * from the scan feed both requests, and imgList with listSize drives the pager.
 */
package io.cordova.hellocordova.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asiainfo.hnwsl.R;
import com.bm.library.PhotoView;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.BaseActivity;
import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.pluginclass.BarCodeScanClass;
import io.cordova.hellocordova.adapter.ChoiceDialogListAdapter;
import io.cordova.hellocordova.bean.MProtocolInfo;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.ImageUtil;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.StatusBarUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The bound fields are package-private so the generated binder in the same package can assign
 * them.
 */
public class CBNofillorderActivity extends BaseActivity {
    @Bind(R.id.img_nofillorder)				//查看免填单图片
    PhotoView photoView;
    @Bind(R.id.lay_title_left)
    LinearLayout layBlack;
    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.txt_agree)					//同意并进入扫码页面按钮
    TextView txtAgree;
    @Bind(R.id.txt_sign)
    TextView txtSign;

    @Bind(R.id.nofillorder_pager)
    ViewPager viewPager;

    /**
     * This service path is passed as the business code of the image request, which goes through
     * the microserver envelope.
     */
    private final String BIZECODE_nofillorder_jpg = "/ssp-production-service/paperlessSystem/scansignQry";
    /**
     * Business code of the protocol-list request.
     */
    public static final String BIZECODE_nofillorder_agreement = "B50049";

    /**
     * Holds the ids of the protocols ticked in the choice dialog; required protocols are added
     * when the dialog is built.
     */
    private List<String> mCheckedData;
    private List<MProtocolInfo> mAgreementData;

    private String base64 = "";
    private String qrcodeInfo = "";
    private Dialog dialog;
    private Dialog myDialog;

    /**
     * The first colon-separated field of the scan; it is sent as TradeId in the protocol request
     * and as caseNo in the image request.
     */
    private String TradeId = "";

    private String SUPPLY_EXP;
    private String ORDER_ID;
    private String PROVINCE_CODE;
    /**
     * These start empty, but all five scan fields are assigned in onCreate before any request is
     * made.
     */
    private String PARA_VALUE1 = "";
    private String PARA_VALUE2 = "";
    private String PARA_VALUE3 = "";

    /**
     * Tick state keyed by list position, passed to the dialog so its rows can draw their
     * checkboxes.
     */
    private SparseBooleanArray stateCheckedMap;
    /**
     * When true, the pager shows every page; when false, the single PhotoView shows only the first
     * page.
     */
    private boolean isPos = true;
    /**
     * The "imageList" array from the latest image response; each entry's "imageInfo" holds a
     * base64 image.
     */
    private JSONArray imgList;
    /**
     * The number of images, which stays 0 until a successful image response; it is used for page
     * wrapping and the title counter.
     */
    private int listSize = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.bind so the ids can be found.
        setContentView(R.layout.activity_nofillorder);
        StatusBarUtil.setStatusBarTraslucent(this);
        ButterKnife.bind(this);
        // The agree button stays hidden until images arrive.
        txtSign.setVisibility(View.GONE);
        txtAgree.setVisibility(View.GONE);
        txtTitle.setText("");
        // For example, "T1:a:b:c:d:E:O:P1:P2:P3" gives TradeId T1, SUPPLY_EXP E, ORDER_ID O and
        // PARA_VALUE1 to 3 as P1 to P3; fields 1 to 4 are ignored. Empty text, or text without a
        // colon, goes to the last else branch.
        qrcodeInfo = getIntent().getStringExtra("QrcodeInfo");
        if(!TextUtils.isEmpty(qrcodeInfo)&&qrcodeInfo.contains(":")) {
            String[] qrcodeInfoSeviceNo = qrcodeInfo.split(":");
            // Text made only of colons, such as "::", splits to an empty array because split drops
            // trailing empty strings, so it reaches the else branch. A leading colon gives an
            // empty TradeId, which the check below catches.
            if(qrcodeInfoSeviceNo.length>0){
                TradeId = qrcodeInfoSeviceNo[0];
                // Missing trailing fields become "" instead of throwing; for example, "T1:x" sets
                // only TradeId.
                SUPPLY_EXP = qrcodeInfoSeviceNo.length > 5 ? qrcodeInfoSeviceNo[5] : "";
                ORDER_ID = qrcodeInfoSeviceNo.length > 6 ? qrcodeInfoSeviceNo[6] : "";
                PARA_VALUE1 = qrcodeInfoSeviceNo.length > 7 ? qrcodeInfoSeviceNo[7] : "";
                PARA_VALUE2 = qrcodeInfoSeviceNo.length > 8 ? qrcodeInfoSeviceNo[8] : "";
                PARA_VALUE3 = qrcodeInfoSeviceNo.length > 9 ? qrcodeInfoSeviceNo[9] : "";
                if(TextUtils.isEmpty(TradeId)){
                    ToastUtil.alertToast(CBNofillorderActivity.this, "扫描数据返回异常,未取到无纸化编码");
                    // finish() only schedules the close, so onCreate returns before
                    // initPhotoView and the image request.
                    finish();
                    return;
                }
            }else{
                ToastUtil.alertToast(this,"扫描数据返回异常,请扫描无纸化订单二维码");
                finish();
                return;
            }
        }else{
            ToastUtil.alertToast(this,"扫描数据返回异常,请扫描无纸化订单二维码");
            finish();
            return;
        }
        //兼容pos机
        String deviceModel= Build.MODEL;
        // Devices whose model name contains WPOS-3 get a black title, and the pager flag is set as
        // well.
        if (deviceModel.contains("WPOS-3")){
            isPos = true;
            txtTitle.setTextColor(Color.BLACK);
        }
        // The view mode must be configured before the request so the response finds the pager
        // listener and visibility already in place.
        initPhotoView();
        getNofillorderJPG();
    }

    /**
     * Shows exactly one of the two image views according to isPos.
     */
    private void initPhotoView() {
        if(isPos){
            viewPager.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageSelected(int arg0) {
                    // When there are several images, getCount reports Integer.MAX_VALUE, so
                    // positions keep growing and the modulo folds them back; with listSize 3,
                    // position 4 shows "2/3".
                    txtTitle.setText((arg0%listSize)+1+"/"+listSize);
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });
        }else{
            viewPager.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            // enable() turns on PhotoView's touch zoom, and FIT_START pins the page to the
            // top-left.
            photoView.enable();
            photoView.setBackgroundColor(Color.BLACK);
            photoView.setScaleType(ImageView.ScaleType.FIT_START);
        }
    }

    @OnClick({R.id.img_nofillorder, R.id.lay_title_left, R.id.txt_agree})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_title_left:
            // Both the back area and a tap on the single image ask for confirmation before
            // closing.
            case R.id.img_nofillorder://查看免填单图片
                myDialog = MyCustomDialog.createNoticeDialog(CBNofillorderActivity.this,
                        "提示", "是否现在退出免填单页面？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The dialog is dismissed before finish so it does not outlive the
                                // activity window.
                                if (myDialog!=null && myDialog.isShowing()){
                                    myDialog.dismiss();
                                }
                                finish();
                            }
                        });
                myDialog.show();
                break;

            case R.id.txt_agree://同意并进入扫码页面按钮
                // The original scan text is passed on unchanged, and finish removes this screen
                // from the back stack.
                Intent intent = new Intent(CBNofillorderActivity.this,BarCodeScanClass.class);
                intent.putExtra("QrcodeInfo", qrcodeInfo);
                startActivity(intent);
                finish();
                break;

        }
    }

    /**
     * 免填单协议列表接口
     */
    public void getNofillorderAgreement() {
        // This overwrites the shared dialog field, which the callbacks below dismiss.
        dialog = MyCustomDialog.createProgressDialog(this, "获取协议列表...");
        dialog.show();

        JSONObject biz = new JSONObject();
        try {
            biz.put("TradeId", TradeId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            // biz is wrapped with the business code in the wslserver envelope, then the access
            // token and method name are added; the result is posted to Global.IP.
            String data = RequestUtil.wslRequestData(BIZECODE_nofillorder_agreement, biz).toString();
            data = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.datatransfer", data);
            OkHttpUtils.postString().mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                    .url(Global.IP)
                    .content(data)
                    .build()
                    .connTimeOut(15 * 1000)
                    .readTimeOut(100 * 1000)
                    .writeTimeOut(300 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ToastUtil.alertToast(CBNofillorderActivity.this, "网络或服务器异常，请重试!");
                            CBNofillorderActivity.this.finish();
                        }

                        @Override
                        public void onResponse(String response) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            try {
                                JSONObject json = new JSONObject(response);
                                // "0000" marks success; if "code" is missing, getString throws,
                                // and the catch below reports an error.
                                if (json.getString("code").equals("0000")) {
                                    String result = GsonFriend.parseJSONObject(json.getString("resp_data")).getString("ProtocolList");
                                    GsonFriend<MProtocolInfo> friend = new GsonFriend<MProtocolInfo>(MProtocolInfo.class);
                                    mAgreementData = friend.jsonToArrayList(result, false);
                                    // An empty or unparsable list shows a toast instead of a
                                    // dialog.
                                    if (mAgreementData != null && mAgreementData.size() > 0) {
                                        createListChoiceDialog(CBNofillorderActivity.this, mAgreementData);
                                    } else {
                                        Toast.makeText(CBNofillorderActivity.this,
                                                "未获取到免填单协议列表", Toast.LENGTH_LONG).show();
                                    }
                                }else{
                                    Toast.makeText(CBNofillorderActivity.this,
                                            "获取免填单协议列表错误", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Toast.makeText(CBNofillorderActivity.this,
                                        "获取免填单协议列表错误", Toast.LENGTH_LONG).show();
                            }

                            // This runs after every response that reaches onResponse, whether or
                            // not it succeeded, so the image request always follows the protocol
                            // request.
                            getNofillorderJPG();
                        }
                    });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the tick state from each protocol's required flag and shows a checklist dialog whose
     * confirm button starts the image request.
     */
    public void createListChoiceDialog(Context context, final List<MProtocolInfo> mData) {
        //初始化checkbox
        stateCheckedMap = new SparseBooleanArray();
        mCheckedData = new ArrayList<>();
        // Flags M, O, M give the map {0:true, 1:false, 2:true} and add two ids, so required
        // protocols start ticked.
        for (int i = 0; i < mData.size(); i++) {
            if ("M".equals(mData.get(i).getRequiredFlag())) {
                //必选协议
                mCheckedData.add(mData.get(i).getProtocolId());
                stateCheckedMap.put(i, true);
            } else {
                //非必须协议
                stateCheckedMap.put(i, false);
            }
        }
        dialog = MyCustomDialog.createListChoiceDialog(context, mData, stateCheckedMap,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ChoiceDialogListAdapter.ViewHolder holder = (ChoiceDialogListAdapter.ViewHolder) view.getTag();
                        // Required rows ignore taps, so they stay ticked, but the list is still
                        // redrawn.
                        if (!"M".equals(mData.get(position).getRequiredFlag())) {
                            holder.checkBox.toggle();
                            stateCheckedMap.put(position, holder.checkBox.isChecked());
                            if (holder.checkBox.isChecked()){
                                mCheckedData.add(mData.get(position).getProtocolId());
                            } else {
                                // remove(Object) drops the first matching id, which undoes the add
                                // made when that row was ticked.
                                mCheckedData.remove(mData.get(position).getProtocolId());
                            }
                        }
                        ((ChoiceDialogListAdapter) parent.getAdapter()).notifyDataSetChanged();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog field still holds this list dialog here, because it is
                        // reassigned only by the next progress dialog.
                        dialog.dismiss();

                        getNofillorderJPG();
                    }
                });

        //dialog显示
        dialog.show();
    }

    /**
     * 免填单图片接口
     */
    public void getNofillorderJPG() {
        // Builds and posts the image request, then fills the pager or single image from the
        // returned base64 list.
        dialog = MyCustomDialog.createProgressDialog(this, "生成免填单中...");
        dialog.show();

        JSONObject biz = new JSONObject();
        try {
            biz.put("caseNo", TradeId);
            biz.put("ImgFormateType", "0");
            // MULTI returns one image per page for the pager, while ONLY returns just the first
            // page for the single view.
            if(isPos) {
                biz.put("ImgCountType", "MULTI");
            }else{
                //取值范围：ONLY（只有第一页）；MULTI(每页单独一张图片，如果有备卡单子，则按顺序依次追加)
                biz.put("ImgCountType", "ONLY");
            }
            biz.put("ORDER_ID", ORDER_ID);
            biz.put("PARA_VALUE1", PARA_VALUE1);
            biz.put("PARA_VALUE2", PARA_VALUE2);
            biz.put("PARA_VALUE3", PARA_VALUE3);
            biz.put("SUPPLY_EXP", SUPPLY_EXP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            // This request uses the microserver envelope and method name, unlike the protocol
            // request.
            String data = RequestUtil.microserverRequestData(BIZECODE_nofillorder_jpg, biz).toString();
            data = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.microserver.datatransfer", data);
            OkHttpUtils.postString().mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                    .url(Global.IP)
                    .content(data)
                    .build()
                    .connTimeOut(15 * 1000)
                    .readTimeOut(100 * 1000)
                    .writeTimeOut(300 * 1000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            ToastUtil.alertToast(CBNofillorderActivity.this, "网络或服务器异常，请重试!");
                            CBNofillorderActivity.this.finish();
                        }

                        @Override
                        public void onResponse(String response) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            try {
                                JSONObject json = new JSONObject(response);
                                if (json.getString("code").equals("0000")) {
                                    JSONObject resp = GsonFriend.parseJSONObject(json.getString("resp_data"));
                                    // getJSONArray throws when "imageList" is missing, which leads
                                    // to the catch that closes the screen, so imgList is non-null
                                    // past this line.
                                    imgList = resp.getJSONArray("imageList");

                                    if (imgList!= null && imgList.length() > 0) {
                                        txtAgree.setVisibility(View.VISIBLE);
                                        if(!isPos){
                                            // Only entry 0 is decoded in single-image mode.
                                            Bitmap bitmap = loadNofillorderImage(0);
                                            photoView.setImageBitmap(bitmap);
                                        } else {
                                            // listSize must be set before the adapter is attached,
                                            // because getCount and the title both read it.
                                            listSize = imgList.length();
                                            ActiveAdapter mateialActiveAdapter = new ActiveAdapter();
                                            viewPager.setAdapter(mateialActiveAdapter);
                                            txtTitle.setText("1"+"/"+listSize);
                                        }

                                    }else {
                                        Toast.makeText(CBNofillorderActivity.this,
                                                "未获取到无纸化图片,请重试", Toast.LENGTH_LONG).show();
                                        CBNofillorderActivity.this.finish();
                                    }
                                } else {
                                    // For non-success codes, the whole response is passed to
                                    // RequestUtil.requestErrorFinish.
                                    RequestUtil.requestErrorFinish(CBNofillorderActivity.this, json);
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                                Toast.makeText(CBNofillorderActivity.this,
                                        "获取无纸化图片异常,请重试", Toast.LENGTH_LONG).show();
                                CBNofillorderActivity.this.finish();
                            }
                        }
                    });
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when entry i has no "imageInfo", when the value is empty, or when i is out of
     * range, because getJSONObject then throws and the exception is only logged. Otherwise the
     * value is decoded from base64 by ImageUtil.
     */
    private Bitmap loadNofillorderImage(int i) {
        //图片加载
        Bitmap bitmap = null;
        String imageinfo = null;
        try {
            imageinfo = imgList.getJSONObject(i).getString("imageInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(imageinfo)) {
            bitmap = ImageUtil.base64ToBitmap(imageinfo);
        }
        return bitmap;
    }
    /**
     * Builds a PhotoView page for each position and wraps positions around the image list.
     */
    private class ActiveAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            // With more than one image, it reports Integer.MAX_VALUE pages so swiping forward
            // keeps cycling; one image gives 1 page and none gives 0.
            return listSize>1?Integer.MAX_VALUE:listSize;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            // Removes the page the pager no longer keeps, so the pager holds only a few views at a
            // time.
            container.removeView((View)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new PhotoView whose bitmap is decoded again on every instantiation;
            // with 3 images, position 5 shows index 2.
            PhotoView view = new PhotoView(CBNofillorderActivity.this);
            container.addView(view);
            ViewPager.LayoutParams params=new ViewPager.LayoutParams();
            view.setLayoutParams(params);
            view.enable();
            view.setBackgroundColor(Color.BLACK);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setImageBitmap(loadNofillorderImage(position%listSize));
            return view;
        }
    }
}
