/*
 * Shows the paperless order images for one order, given by the TradeId and AcceptDate intent
 * extras. onCreate checks the device model to choose a mode: on POS devices a looping ViewPager
 * shows every image, and elsewhere a single PhotoView shows the first image, which the save button
 * can store. getNofillorderJPG posts the order to Global.IP and fills imgList, which
 * loadNofillorderImage decodes from Base64 on demand. The protocol query and the choice dialog
 * both lead back to getNofillorderJPG. Any dialog, whether progress, choice or save, is held in
 * the one shared dialog field.
 */
package io.cordova.hellocordova.activity.pluginclass;

import android.app.Dialog;
import android.content.Context;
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
import android.view.Window;
import android.view.WindowManager;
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
import io.cordova.hellocordova.adapter.ChoiceDialogListAdapter;
import io.cordova.hellocordova.bean.MProtocolInfo;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.ImageUtil;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子无纸化单查询
 */
public class QueryNofillorderClass extends BaseActivity {
    /**
     * Business code for the protocol list request.
     */
    public static final String BIZECODE_nofillorder_agreement = "B50049";
    /**
     * Business code for the image query.
     */
    private final String BIZECODE_nofillorder_jpg="TH0014";
    /**
     * Filled by the image query response; each element is an object whose "ImageInfo" holds one
     * Base64 image.
     */
    private JSONArray imgList;

    @Bind(R.id.lay_title_left)
    LinearLayout layBlack;
    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.img_nofillorder)
    PhotoView photoView;
    @Bind(R.id.txt_sign)
    TextView txtSign;
    @Bind(R.id.nofillorder_pager)
    ViewPager viewPager;
    @Bind(R.id.txt_agree)
    TextView txtAgree;
    /**
     * Replaced by every progress, choice or save dialog, so callbacks dismiss whichever dialog was
     * created last.
     */
    private Dialog dialog;
    private List<MProtocolInfo> mAgreementData;
    /**
     * Maps list position to checked state; the choice dialog adapter reads it to draw its
     * checkboxes.
     */
    private SparseBooleanArray stateCheckedMap;

    private String AcceptDate="";
    private String TradeId="";

    /**
     * Ids of the checked protocols; required ones are added up front and cannot be removed.
     */
    private List<String> mCheckedData;
    /**
     * Set once in onCreate. It decides the view mode, the ImgCountType sent to the server, and
     * whether save does anything.
     */
    private boolean isPos=false;
    /**
     * Stays 0 until the image response arrives; ActiveAdapter and the page counter divide by it.
     */
    private int listSize=0; // 多图-图片集合数量
    private Bitmap bitmap; // 单图-图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must come before setContentView, or the platform throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nofillorder);
        // Must follow setContentView so the ids can be found in the inflated layout.
        ButterKnife.bind(this);

        txtSign.setText("保存");
        txtSign.setBackground(getResources().getDrawable(R.drawable.shapes_dot_gray));
        txtAgree.setVisibility(View.GONE);
        txtTitle.setText("");

        // getStringExtra returns null when an extra is absent. A null AcceptDate passed to
        // JSONObject.put removes the key from the request.
        AcceptDate = getIntent().getStringExtra("AcceptDate");
        TradeId = getIntent().getStringExtra("TradeId");

        // Covers both a null and an empty TradeId. The return stops onCreate from building views
        // or sending a request for a closing activity.
        if (TextUtils.isEmpty(TradeId)){
            ToastUtil.alertToast(QueryNofillorderClass.this, "未获取到订单流水号,请重试");
            finish();
            return;
        }

        isPos = false;
        // Any model name containing "WPOS-3" counts as a POS device.
        if(Build.MODEL.contains("WPOS-3")){
            isPos = true; // pos端显示多图
            txtTitle.setTextColor(Color.BLACK);
        }

        // Runs before the request so the right widget is visible and the page listener is in place
        // when images arrive.
        initPhotoView();

        getNofillorderJPG();

    }
    /**
     * 初始化图片显示控件
     */
    private void initPhotoView(){
        if(isPos){
            viewPager.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // The pager position grows past listSize because the adapter loops. With
                    // listSize 3, position 4 gives 4%3+1 = 2, shown as "2/3".
                    txtTitle.setText((position%listSize+1)+"/"+listSize);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {}

                @Override
                public void onPageScrollStateChanged(int position) {}
            });
        }else{
            viewPager.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            // Single-image mode: the PhotoView fills the screen on black and aligns the image to
            // the top-left.
            photoView.enable();
            photoView.setBackgroundColor(Color.BLACK);
            photoView.setScaleType(ImageView.ScaleType.FIT_START);
        }
    }

    /**
     * Back always closes the activity. Save acts only in single-image mode and only once the first
     * image has been decoded into bitmap.
     */
    @OnClick({R.id.lay_title_left, R.id.txt_sign})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lay_title_left:
                finish();
                break;
            case R.id.txt_sign:
                if(!isPos){
                    // 单图-保存图片
                    if(bitmap!=null) saveFileDialog(bitmap);
                }

                break;

        }
    }
    /**
     * Posts TradeId under the protocol business code. On success it parses "ProtocolList" into
     * MProtocolInfo items and opens the choice dialog. On a network error it closes the activity.
     */
    public void getNofillorderAgreement(){ // 无纸化协议列表查询
        dialog = MyCustomDialog.createProgressDialog(this,"获取协议列表...");
        dialog.show();
        JSONObject params = new JSONObject();
        try{
            params.put("TradeId",TradeId);
        }catch (JSONException e){
            e.printStackTrace();
        }

        try {
            // 组装请求参数
            String nReq = RequestUtil.wslRequestData(BIZECODE_nofillorder_agreement,params).toString();
            String paramScret  = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.datatransfer", nReq);

            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
            OkHttpUtils.postString()
                    .mediaType(mediaType)
                    .url(Global.IP)
                    .content(paramScret)
                    .build().connTimeOut(15000).readTimeOut(100000).writeTimeOut(300000)
                    .execute(new StringCallback(){
                @Override
                public void onError(Request request, Exception e) {
                    if(dialog!=null) dialog.dismiss();
                    ToastUtil.alertToast(QueryNofillorderClass.this, "网络或服务器异常，请重试!");
                    finish();
                }
                @Override
                public void onResponse(String response) {
                    // 返回结果处理
                    if(dialog!=null) dialog.dismiss();
                    JSONObject resp_data;
                    try {
                        JSONObject obj = new JSONObject(response);
                        String code = obj.getString("code");
                        // Only "0000" counts as success. Any other code, or JSON that fails to
                        // parse, shows an error toast and still falls through to the image query.
                        if (code.equals("0000")) {
                            resp_data = GsonFriend.parseJSONObject(obj.getString("resp_data"));
                            String ProtocolList = resp_data.getString("ProtocolList");
                            GsonFriend<MProtocolInfo> gsonFriend = new GsonFriend<>(MProtocolInfo.class);
                            mAgreementData = gsonFriend.jsonToArrayList(ProtocolList, false);
                            if (mAgreementData != null && mAgreementData.size() > 0) {
                                createListChoiceDialog(QueryNofillorderClass.this, mAgreementData);
                            }else Toast.makeText(QueryNofillorderClass.this, "未获取到免填单协议列表", Toast.LENGTH_LONG).show();
                        }else Toast.makeText(QueryNofillorderClass.this, "获取免填单协议列表错误", Toast.LENGTH_LONG).show();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(QueryNofillorderClass.this, "获取免填单协议列表错误", Toast.LENGTH_LONG).show();
                    }

                    // 无论结果如何都继续查询免填单图片
                    getNofillorderJPG();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 协议选择弹出窗
     */
    public void createListChoiceDialog(Context context, final List<MProtocolInfo> mData) {
        // Builds the initial state. Protocols with required flag "M" start checked and have their
        // id collected; all others start unchecked. For flags M, other, M this gives map {0:true,
        // 1:false, 2:true} and two ids in mCheckedData.
        stateCheckedMap = new SparseBooleanArray();
        mCheckedData = new ArrayList<>();

        for(int i=0; i<mData.size(); i++) {
            if("M".equals(mData.get(i).getRequiredFlag())) {
                mCheckedData.add(mData.get(i).getProtocolId());
                stateCheckedMap.put(i, true);
            }else stateCheckedMap.put(i, false);
        }

        dialog = MyCustomDialog.createListChoiceDialog(context, mData, stateCheckedMap, new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter stores a ViewHolder in each row's tag; the checkbox is toggled
                // through it rather than through the list's own choice mode.
                ChoiceDialogListAdapter.ViewHolder holder = (ChoiceDialogListAdapter.ViewHolder) view.getTag();
                // 必选协议不可取消
                if(!"M".equals(mData.get(position).getRequiredFlag())) {
                    holder.checkBox.toggle();   //在每次获取点击的item时改变item的选中状态
                    stateCheckedMap.put(position, holder.checkBox.isChecked());
                    // List.remove(Object) drops the first equal id string, which is the single
                    // copy added when the row was checked.
                    if(holder.checkBox.isChecked()) mCheckedData.add(mData.get(position).getProtocolId());
                    else mCheckedData.remove(mData.get(position).getProtocolId());
                }
                //刷新数据
                ((ChoiceDialogListAdapter)parent.getAdapter()).notifyDataSetChanged();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm button closes the choice dialog and moves on to the image query.
                dialog.dismiss();

                getNofillorderJPG();

            }
        });

        dialog.show();
    }
    /**
     * 查询免填单图片
     */
    public void getNofillorderJPG(){
        // Requests MULTI images on POS and ONLY otherwise. Global.IP and the timeouts are the same
        // as in the protocol query.
        dialog = MyCustomDialog.createProgressDialog(this,"查询免填单中...");
        dialog.show();
        JSONObject params = new JSONObject();
        try{
            params.put("OrderId",TradeId);
            params.put("AcceptDate",AcceptDate);
            params.put("ImgFormateType","0");
            params.put("ProvinceCode","74");
            if(isPos) params.put("ImgCountType","MULTI");
            else params.put("ImgCountType","ONLY");
        }catch (JSONException e){
            e.printStackTrace();
        }
        try {
            // 组装请求参数
            String nReq = RequestUtil.wslRequestData(BIZECODE_nofillorder_jpg,params).toString();
            String paramScret  = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.datatransfer", nReq);

            MediaType mediaType = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");
            OkHttpUtils.postString()
                    .mediaType(mediaType)
                    .url(Global.IP)
                    .content(paramScret)
                    .build().connTimeOut(15000).readTimeOut(100000).writeTimeOut(300000)
                    .execute(new StringCallback(){
                @Override
                public void onError(Request request, Exception e) {
                    if(dialog!=null) dialog.dismiss();
                    ToastUtil.alertToast(QueryNofillorderClass.this, "网络或服务器异常，请返回重试!");
                    finish();
                }
                @Override
                public void onResponse(String response) {
                    // 返回结果处理
                    if(dialog!=null) dialog.dismiss();
                    JSONObject resp_data;
                    try {
                        JSONObject obj = new JSONObject(response);
                        String code = obj.getString("code");
                        if (code.equals("0000")) {
                            resp_data = GsonFriend.parseJSONObject(obj.getString("resp_data"));
                            // getJSONArray throws when "ImagesList" is missing, so that case goes
                            // to the catch below, which toasts and finishes. An empty array also
                            // finishes the activity.
                            imgList=resp_data.getJSONArray("ImagesList");
                            if (imgList != null && imgList.length() > 0) {
                                // 拿图片
                                if(!isPos){
                                    // The decoded first image is kept in bitmap so the save button
                                    // can pass it to the save dialog.
                                    bitmap = loadNofillorderImage(0);
                                    photoView.setImageBitmap(loadNofillorderImage(0));
                                }else{
                                    // listSize must be set before the adapter is attached, because
                                    // getCount and instantiateItem read it at once.
                                    listSize = imgList.length(); // 多图-图片集合数量
                                    viewPager.setAdapter(new ActiveAdapter());
                                    txtTitle.setText("1"+"/"+listSize);
                                }

                            }else{
                                Toast.makeText(QueryNofillorderClass.this, "未获取到无纸化图片,请返回重试", Toast.LENGTH_LONG).show();
                                finish();
                            }
                        } else RequestUtil.requestErrorFinish(QueryNofillorderClass.this, obj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(QueryNofillorderClass.this, "获取无纸化图片异常,请返回重试", Toast.LENGTH_LONG).show();
                        finish();
                    }

                }
            });
        } catch (Exception e) {
            // Exceptions while building the request are only logged here; the response outcomes
            // are handled in the callback above.
            e.printStackTrace();
        }
    }

    /**
     * 图片集合adapter
     */
    private class ActiveAdapter extends PagerAdapter{
        @Override
        public int getCount() {
            return listSize>1 ? Integer.MAX_VALUE:listSize;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container,final int position) {
            // A new ImageView is created for each page and its image is decoded from Base64 again
            // each time; nothing is cached between pages.
            ImageView iv= new ImageView(QueryNofillorderClass.this);
            container.addView(iv);
            iv.setBackgroundColor(getResources().getColor(R.color.transparent));
            iv.setScaleType(ImageView.ScaleType.CENTER);

            iv.setImageBitmap(loadNofillorderImage(position % listSize));
            return iv;

        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the view itself as the page key, so identity comparison
            // matches page to view.
            return arg0 == arg1;
        }

    }
    /**
     * 查询免填单-加载图片
     * base64 to Bitmap
     * @param i
     * @return
     */
    private Bitmap loadNofillorderImage(int i){
        // Returns null when index i or its "ImageInfo" is missing, since the JSONException leaves
        // img null. It also returns null when the string is empty, or when
        // ImageUtil.base64ToBitmap itself returns null.
        Bitmap bitmap = null;
        String img=null;
        try {
            img = imgList.getJSONObject(i).getString("ImageInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(img)) bitmap = ImageUtil.base64ToBitmap(img);

        return bitmap;
    }
    /**
     * 保存图片到本地
     */
    private void saveFileDialog(Bitmap bitmap) {
        // The dialog built by MyCustomDialog does the saving or sharing; this only creates it for
        // the given bitmap and shows it.
        dialog = MyCustomDialog.createSaveShareImgDialog(QueryNofillorderClass.this, bitmap);
        dialog.show();
    }

}
