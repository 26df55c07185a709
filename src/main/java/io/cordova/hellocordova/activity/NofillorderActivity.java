/*
 * Shows the signable form images for one order, identified by the TradeId intent extra. onCreate
 * first requests the protocol list for the order. If that list is non-empty, a multi-choice dialog
 * collects protocol IDs, and its confirm button starts the image request; in every other outcome
 * the image request starts directly. The image request sends the chosen IDs and the optional
 * compressed customer photo. The returned images go either into an endlessly looping ViewPager or
 * into one zoomable PhotoView, depending on isPos. The fields dialog, mCheckedData, imgList and
 * listSize are shared state that these callbacks write and later steps read.
 */
package io.cordova.hellocordova.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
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
import io.cordova.hellocordova.util.FileToZipUtil;
import io.cordova.hellocordova.util.ImageUtil;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;
import io.cordova.hellocordova.view.PopSignView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NofillorderActivity extends BaseActivity {
    @Bind(R.id.lay_title_left)
    LinearLayout layBlack; /*返回*/
    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.img_nofillorder)
    PhotoView photoView; //大图显示
    @Bind(R.id.txt_sign)
    TextView txtSign; /*签名专用标识*/
    @Bind(R.id.nofillorder_pager)
    ViewPager viewPager;

    /**
     * Business code handed to RequestUtil.wslRequestData to select the image request, as B50049
     * does for the protocol request.
     */
    private final String BIZECODE_nofillorder_jpg = "B50034";  /*免填单图片读取*/
    public static final String BIZECODE_nofillorder_agreement = "B50049";  /*获取免填单压字值*/
    public static final String BIZECODE_sign_sure = "B50035";
    /**
     * Required; an empty value ends the activity in onCreate before any request is sent.
     */
    private String TradeId = "";
    /**
     * Optional customer photo from the "Base64" extra; when it is empty, no UserFiles parameter is
     * sent.
     */
    private String base64 = "";
    /**
     * Chooses the display mode: true means a multi-image pager with ImgCountType MULTI, false
     * means a single PhotoView with ONLY.
     */
    private boolean isPos = false;     //是否是pos机True:pos机、False:手机、平板
    /**
     * Number of images in the last successful response; it stays 0 until then and is the modulus
     * for page positions.
     */
    private int listSize = 0;
    private JSONArray imgList;
    /**
     * Holds whichever progress or choice dialog is current; each new one overwrites it, so
     * callbacks dismiss only the latest.
     */
    private Dialog dialog;
    private Dialog myDialog;

    private List<MProtocolInfo> mAgreementData; //免填单压字值
    /**
     * Protocol IDs to send with the image request; it stays null unless the choice dialog was
     * built.
     */
    private List<String> mCheckedData;
    /**
     * Checked state per list position, shared with the choice dialog's adapter so it draws the
     * checkboxes.
     */
    private SparseBooleanArray stateCheckedMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_nofillorder);

        // Must follow setContentView, since binding looks the views up in the inflated layout.
        ButterKnife.bind(this);

        txtSign.setText("签名");
        // The sign action stays hidden until the image response contains at least one image.
        txtSign.setVisibility(View.GONE);
        txtTitle.setText("");

        TradeId = getIntent().getStringExtra("TradeId");
        base64 = getIntent().getStringExtra("Base64");

        if (TextUtils.isEmpty(TradeId)) {
            ToastUtil.alertToast(NofillorderActivity.this, "订单编码不能为空");
            finish();
            return;
        }

        // Pager mode is set here; models whose name contains "WPOS-3" also get black title text.
        isPos = true;
        if (android.os.Build.MODEL.contains("WPOS-3")) {
            isPos = true;
            txtTitle.setTextColor(Color.BLACK);
        }

        // Must run after isPos is decided, because it picks which of the two image views is
        // visible.
        initPhotoView();

        Utily.getAPPCheckNum("310013", "打开免填单页面", "打开免填单页面|ANDROID|" + TradeId, "", "3", "");

        // Starts the request chain: protocol list first, then the images.
        getNofillorderAgreement(); //获取免填单压字值列表
    }

    private void initPhotoView() {
        if (isPos) {
            viewPager.setVisibility(View.VISIBLE);
            photoView.setVisibility(View.GONE);

            //设置监听
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int tag) {
                    // Maps the virtual pager position to a 1-based image number, e.g. position 7
                    // with 3 images gives 7 % 3 + 1 = 2, shown as "2/3".
                    txtTitle.setText(tag % listSize + 1 + "/" + listSize);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            });
        } else {
            viewPager.setVisibility(View.GONE);
            photoView.setVisibility(View.VISIBLE);
            // In single-image mode the layout's own PhotoView is used, with zoom enabled.
            photoView.enable(); //开启图片的缩放功能
            photoView.setBackgroundColor(Color.BLACK);
            photoView.setScaleType(ImageView.ScaleType.FIT_START);
        }
    }

    /**
     * 获取免填单压字值列表
     */
    public void getNofillorderAgreement() {
        // Stored in dialog so both network callbacks can dismiss it.
        dialog = MyCustomDialog.createProgressDialog(NofillorderActivity.this, "获取协议列表...");
        dialog.show();

        JSONObject param = new JSONObject();
        try {
            param.put("TradeId", TradeId); //订单编号
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The parameters are wrapped twice, first with the business code and then with the
            // access token and method name, and posted form-encoded to Global.IP.
            String body = RequestUtil.wslRequestData(BIZECODE_nofillorder_agreement, param).toString();
            body = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.datatransfer", body);

            OkHttpUtils.postString().mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8")).url(Global.IP).content(body).build()
                    .connTimeOut(15 * 1000).readTimeOut(100 * 1000).writeTimeOut(300 * 1000).execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    // A failed protocol request still goes on to load the images, just without any
                    // protocol selection.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    //网络或服务器异常
                    ToastUtil.alertToast(NofillorderActivity.this, "网络或服务器异常，请重试!");

                    //免填单图片读取
                    getNofillorderJPG();
                }

                @Override
                public void onResponse(String response) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        //成功 、失败
                        if (jsonObject.getString("code").equals("0000")) {
                           JSONObject o = GsonFriend.parseJSONObject(jsonObject.getString("resp_data"));
                            String str = o.getString("ProtocolList");
                           GsonFriend<MProtocolInfo> gsonFriend = new GsonFriend<MProtocolInfo>(MProtocolInfo.class);
                           mAgreementData = gsonFriend.jsonToArrayList(str, false);

                            // A non-empty list defers the image request until the dialog's confirm
                            // button; the empty, error and parse-failure paths all fall through to
                            // the request below.
                            if (mAgreementData != null && mAgreementData.size() > 0) {
                                createListChoiceDialog(NofillorderActivity.this, mAgreementData);
                                return;
                            } else {
                                Toast.makeText(NofillorderActivity.this, "未获取到免填单协议列表", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(NofillorderActivity.this, "获取免填单协议列表错误", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(NofillorderActivity.this, "获取免填单协议列表错误", Toast.LENGTH_LONG).show();
                    }

                    //免填单图片读取
                    getNofillorderJPG();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出确认对话框
     *
     * @param context 上下文
     * @param mData   数据源
     */
    public void createListChoiceDialog(Context context, final List<MProtocolInfo> mData) {
        // SparseBooleanArray 辅助数组，保存true和false之间的相应 代替Map<Integer , Boolean>
        stateCheckedMap = new SparseBooleanArray();
        // Items flagged "M" start checked and their IDs are preselected, e.g. flags [M, O, M] give
        // mCheckedData [id0, id2] and states {0:true, 1:false, 2:true}.
        mCheckedData = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            if ("M".equals(mData.get(i).getRequiredFlag())) {
                mCheckedData.add(mData.get(i).getProtocolId());
                stateCheckedMap.put(i, true);
            } else {
                stateCheckedMap.put(i, false);
            }
        }

        dialog = MyCustomDialog.createListChoiceDialog(context, mData, stateCheckedMap, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChoiceDialogListAdapter.ViewHolder holder = (ChoiceDialogListAdapter.ViewHolder) view.getTag();
                // Items flagged "M" cannot be unchecked; clicking them changes nothing, but the
                // list is still redrawn.
                if (!"M".equals(mData.get(position).getRequiredFlag())) {//选填项
                    holder.checkBox.toggle(); // CheckBox状态改变
                    // 往辅助数组中存入当前CheckBox的状态
                    stateCheckedMap.put(position, holder.checkBox.isChecked());
                    if (holder.checkBox.isChecked()) {
                        mCheckedData.add(mData.get(position).getProtocolId());
                    } else {
                        // Removes the first equal ID string, which undoes the add made when this
                        // item was checked.
                        mCheckedData.remove(mData.get(position).getProtocolId());
                    }
                }
                ((ChoiceDialogListAdapter) parent.getAdapter()).notifyDataSetChanged();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming sends the image request with whatever is in mCheckedData at that
                // moment.
                dialog.dismiss();

                //免填单图片读取
                getNofillorderJPG();
            }
        });
        dialog.show();
    }

    @OnClick({R.id.img_nofillorder, R.id.txt_sign, R.id.lay_title_left})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_sign: //点击弹出签名界面
                PopSignView popSign = new PopSignView(this, TradeId);
                popSign.isShowing(txtSign);
                break;
            // Tapping the large photo and tapping back both lead to the same exit prompt; the
            // activity closes only from the prompt's confirm button.
            case R.id.img_nofillorder: //点击大图或返回时确认退出
            case R.id.lay_title_left:
                myDialog = MyCustomDialog.createNoticeDialog(NofillorderActivity.this, "提示", "是否现在退出免填单页面？",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (myDialog != null && myDialog.isShowing()) {
                                    myDialog.dismiss();
                                }
                                finish();
                            }
                        });
                myDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 免填单图片读取
     */
    public void getNofillorderJPG() {
        dialog = MyCustomDialog.createProgressDialog(NofillorderActivity.this, "生成免填单中...");
        dialog.show();

        JSONObject param = new JSONObject();
        try {
            param.put("TradeId", TradeId); //订单编号

            if (isPos) {
                param.put("ImgCountType", "MULTI"); //获取多张
            } else {
                param.put("ImgCountType", "ONLY");  //只获取一张
            }
            if (!TextUtils.isEmpty(base64)) {
                //入参值需压缩
                String str = "";
                // Only a value containing a comma is compressed: the part after the first comma is
                // written out by copyDbFile, zipped, then gzip-encoded by ImageUtil. A value
                // without a comma is sent unchanged.
                if (base64.contains(",")) {
                    str = base64.split(",")[1];
                    Log.d("getNofillorderJPG", "压缩前的: " + str);
                    FileToZipUtil.copyDbFile(this, str);
                    byte[] bytes = FileToZipUtil.compressFile(this);
                    String temp = ImageUtil.compressForGzip(bytes);
                    str = temp;
                }
                Log.d("getNofillorderJPG", "压缩后的: " + str);

                param.put("UserFiles", str); //客户照片（可空）
            }
            param.put("ImgFormateType", "0");

            //已选协议编号以逗号拼接上传
            if (mCheckedData != null && mCheckedData.size() > 0) {
                JSONArray paraItem = new JSONArray();
                JSONObject itemParam = new JSONObject();

                String protocolIds = "";
                for (int i = 0; i < mCheckedData.size(); i++) {
                    protocolIds += mCheckedData.get(i) + ",";
                }

                itemParam.put("ParaId", "PROTOCOL_IDS");
                itemParam.put("ParaValue", protocolIds);

                paraItem.put(itemParam);
                param.put("ParaList", paraItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String body = RequestUtil.wslRequestData(BIZECODE_nofillorder_jpg, param).toString();
            body = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.datatransfer", body);

            OkHttpUtils.postString().mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8")).url(Global.IP).content(body).build()
                    .connTimeOut(15 * 1000).readTimeOut(100 * 1000).writeTimeOut(300 * 1000).execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                    // If the images cannot be fetched, the page has nothing to show, so it reports
                    // the failure and closes.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    //网络或服务器异常
                    ToastUtil.alertToast(NofillorderActivity.this, "网络或服务器异常，请重试!");

                    Utily.getAPPCheckNum("310010", "免填单图片读取失败", "网络或服务器异常|ANDROID|" + TradeId, "", "3", "");
                    finish();
                }

                @Override
                public void onResponse(String response) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(response);
                        //成功 、失败
                        if (jsonObject.getString("code").equals("0000")) {
                            JSONObject object = GsonFriend.parseJSONObject(jsonObject.getString("resp_data"));

                            // getJSONArray throws when ImageList is missing; that case lands in
                            // the JSONException handler below.
                            imgList = object.getJSONArray("ImageList");
                            if (imgList != null && imgList.length() > 0) {
                                // The sign action is offered only once there is at least one image
                                // to sign.
                                txtSign.setVisibility(View.VISIBLE);

                                if (!isPos) {
                                    // Single-image mode shows only the first entry of the list.
                                    photoView.setImageBitmap(loadNofillorderImage(0));
                                } else {
                                    // listSize must be set before the adapter, because getCount
                                    // and the page-index modulo read it.
                                    listSize = imgList.length();
                                    //设置适配器
                                    viewPager.setAdapter(new ActiveAdapter());
                                    txtTitle.setText("1" + "/" + listSize);
                                }
                                Utily.getAPPCheckNum("310009", "免填单图片读取成功", "免填单图片读取成功|ANDROID|" + TradeId, "", "3", "");
                            } else {
                                Utily.getAPPCheckNum("310010", "免填单图片读取异常", "免填单图片读取异常|ANDROID|" + TradeId, "", "3", "");
                                Toast.makeText(NofillorderActivity.this, "获取无纸化图片异常", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Utily.getAPPCheckNum("310010", "免填单图片读取失败", jsonObject.getString("code") + "|ANDROID|" + TradeId, "", "3", "");
                            // Any non-success code is handed to RequestUtil.requestErrorFinish
                            // along with the response.
                            RequestUtil.requestErrorFinish(NofillorderActivity.this, jsonObject);
                        }
                    } catch (JSONException e) {
                        // On a parse failure the dialog is already dismissed; the page reports it
                        // and stays open with no images.
                        Utily.getAPPCheckNum("310010", "免填单图片读取失败", "JSON解析失败|ANDROID|" + TradeId, "", "3", "");
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the base64 ImageInfo of one ImageList entry on every call, with no caching. It
     * returns null if the entry or field is missing or empty.
     */
    private Bitmap loadNofillorderImage(int index) {
        Bitmap bitmap = null;

        String imgStr = null;
        try {
            imgStr = imgList.getJSONObject(index).getString("ImageInfo");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(imgStr)) {
            bitmap = ImageUtil.base64ToBitmap(imgStr);
        }

        return bitmap;
    }

    private class ActiveAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With more than one image the pager reports Integer.MAX_VALUE pages so swiping never
            // ends, and positions are folded back with % listSize. With zero or one image it
            // reports the real count.
            return listSize > 1 ? Integer.MAX_VALUE : listSize;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Each page adds two views, so both are removed: the ImageView kept in the PhotoView's
            // tag, then the PhotoView itself.
            container.removeView((View) ((View) object).getTag(R.id.img_nofillorder));
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only the PhotoView is returned as the page key; the ImageView is linked to it
            // through its tag so destroyItem can find it.
            ImageView imgView = new ImageView(NofillorderActivity.this);
            container.addView(imgView);
            imgView.setLayoutParams(new ViewPager.LayoutParams());
            imgView.setBackgroundColor(getResources().getColor(R.color.transparent));
            imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Folds the virtual position into a real index, e.g. position 5 with 2 images loads
            // image 1.
            imgView.setImageBitmap(loadNofillorderImage(position % listSize));

            PhotoView photoView = new PhotoView(NofillorderActivity.this);
            container.addView(photoView);
            photoView.setLayoutParams(new ViewPager.LayoutParams());
            photoView.enable(); //开启图片的缩放功能
            photoView.setBackgroundColor(Color.BLACK);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setImageBitmap(loadNofillorderImage(position % listSize));
            photoView.setTag(R.id.img_nofillorder, imgView);

            return photoView;
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key returned by instantiateItem is the view itself, so identity comparison
            // suffices.
            return arg0 == arg1;
        }
    }
}
