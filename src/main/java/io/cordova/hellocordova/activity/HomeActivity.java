/*
 * Drives the home screen after login: it checks whether the signed-in account may work from the
 * current place, loads notices, banner images and the role's menu from the server, and lays the
 * menu out as anchored sections under a sticky tab bar. onCreate and onResume start asynchronous
 * requests whose string callbacks mostly route through requestSuc, which updates views and the
 * login objects kept by WslApplication. The city-switch reply and the one-shot location fix each
 * set flags that checkStepCity reads, and whichever of the two arrives last triggers the check. A
 * role picker renews the token, reloads the menu and rebuilds the tabs. onDestroy clears isFinish
 * so late replies and the banner timer stop touching views.
 */
package io.cordova.hellocordova.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asiainfo.hnwsl.R;
import com.baidu.android.pushservice.PushManager;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.cordova.hellocordova.BaseActivity;
import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.pluginclass.zxing.android.CaptureActivity;
import io.cordova.hellocordova.activity.shoushimima.GesturePwdActivity;
import io.cordova.hellocordova.adapter.MainWdProListAdapter;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.bean.MNewsInfo;
import io.cordova.hellocordova.bean.MTextNoticeInfo;
import io.cordova.hellocordova.service.baidupush.Utils;
import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.tools.GaodeMapLocation;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.tools.GsonFriend;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;
import io.cordova.hellocordova.view.MyGridView;
import io.cordova.hellocordova.view.tabscollView.AnchorView;
import io.cordova.hellocordova.view.tabscollView.CustomScrollView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {
    private static final String TAG = "homeFragment";
    /**
     * Filled by ButterKnife.bind from activity_home. mainScroll, the two TabLayouts and container
     * form the anchored menu area, while the notice, income and banner views are filled by
     * requestSuc.
     */
    @Bind(R.id.main_scrollview)
    CustomScrollView mainScroll;
    @Bind(R.id.viewpager)
    ViewPager viewpager;
    @Bind(R.id.gridview)
    MyGridView gridview;
    @Bind(R.id.layDot)
    LinearLayout layDot;
    @Bind(R.id.lay_fun_nomal)
    LinearLayout layFunNomal;
    @Bind(R.id.lay_fun_other)
    LinearLayout layFunOther;
    @Bind(R.id.lay_shopinfo)
    LinearLayout layShopInfo;
    @Bind(R.id.lv_wd_pro)
    ListView listWdPro;
    @Bind(R.id.lay_menu)
    LinearLayout layMenu;
    @Bind(R.id.lay_shoplist)
    LinearLayout layShopList;
    @Bind(R.id.home_notice_text)
    TextView txtNotice;
    @Bind(R.id.home_notice_text2)
    TextView txtNotice2;
    @Bind(R.id.home_notice_time)
    TextView txtNoticeTime;
    @Bind(R.id.home_notice_time2)
    TextView txtNoticeTime2;
    @Bind(R.id.txt_title_right)
    TextView txtRight;
    @Bind(R.id.txt_scan)
    TextView txtScan;
    @Bind(R.id.edt_search)
    TextView edtSearch;
    @Bind(R.id.lay_wd_hhr_num)
    LinearLayout layHhrNum;
    @Bind(R.id.wd_shop_total)
    TextView wdShopTotal;
    @Bind(R.id.wd_shop_yestday)
    TextView wdShopYestday;
    @Bind(R.id.wd_hhr_num)
    TextView wdHhrNum;
    @Bind(R.id.lay_home_notice)
    LinearLayout layNotice;
    /**
     * Holds one AnchorView per tab. initScrollTabLayout empties and refills it on every rebuild.
     */
    @Bind(R.id.container)
    LinearLayout container;
    /**
     * Stays in the scroll flow and marks where the tab bar belongs. Its top is the scroll offset
     * at which realTabLayout stops moving and sticks.
     */
    @Bind(R.id.tablayout_holder)
    TabLayout holderTabLayout;
    /**
     * The bar the user sees and taps. It is shifted with setTranslationY so it sits over
     * holderTabLayout until that scrolls past, then keeps following the scroll offset.
     */
    @Bind(R.id.tablayout_real)
    TabLayout realTabLayout;

    /**
     * Current role's record. It starts as the application's login user and is replaced by the
     * popup choice before the token is renewed.
     */
    private MLoginInfo.MUserInfo user;
    private MLoginInfo loginInfo;
    private MainWdProListAdapter wdProListAdapter;
    /**
     * Shared progress dialog. Each request that shows one overwrites this reference, and the
     * matching reply or error dismisses whatever dialog is stored here at that moment.
     */
    private Dialog okDialog;
    /**
     * Keys handed to requestSuc to pick how a reply is parsed. LOG_OUT and FUNC are instead
     * activity request codes matched in onActivityResult.
     */
    public static final int LOGIN_MENU_SUC_CODE = 259;
    public static final int LOG_OUT = 258;
    public static final int HOME_WD_SHOPMONEY = 260;
    public static final int HOME_QR_DEVELOP = 262;
    private final int HOME_NOTICE_QRY = 266;
    private final int HOME_IMG_QRY = 267;
    public static final int LOGIN_WZD_TOKEN = 263;
    public static final int SWITCH_RIGHT_CODE = 264;
    public final int FUNC = 257;

    /**
     * True only after a finger goes down on the scroll view. While it is false, scrolling does not
     * move the tab indicator, so a scroll started by tapping a tab cannot feed back into the tabs.
     */
    private boolean isScroll;
    private List<String> tabTxt = new ArrayList<>();
    /**
     * Index of the tab last highlighted by scrolling, used to skip redundant indicator moves.
     */
    private int lastPos = 0;

    /**
     * Kept in the same order as tabTxt and the container's children, so index i is the section for
     * tab i.
     */
    private List<AnchorView> anchorList = new ArrayList<>();
    /**
     * Pixel height of everything above the anchor container inside the scroll view. It is added to
     * an anchor's top to turn that top into a scroll offset.
     */
    private double topHeight = 0;
    /**
     * Stays true until onDestroy. Reply handlers and the banner timer check it so they stop once
     * the views are unbound.
     */
    private boolean isFinish = true;

    private WslApplication app;
    private Dialog outDialog;
    private Dialog developDialog;
    private boolean hasCancel = false;
    /**
     * Carousel entries with position 01 from the image reply. The pager adapter and the dot row
     * both size themselves from this list.
     */
    private List<MTextNoticeInfo> ress = new ArrayList<>();
    /**
     * Banner height in pixels, set by initViewpage and reused when computing topHeight.
     */
    private double h_type = 0;
    private String left_img = "";
    private SharedPreferences spref;
    private final int menuMaxLine = 3;
    private List<String> bottom_imgs = new ArrayList<>();
    private List<ImageView> bottomIvs = new ArrayList<>();
    private List<ImageView> dots = new ArrayList<>();
    private Handler handler;
    /**
     * lists holds the selectable roles and array holds their display names at the same indexes, so
     * a popup row position picks the matching role.
     */
    private List<MLoginInfo.MUserInfo> lists = new ArrayList<>();
    private List<String> array = new ArrayList<>();
    private PopupWindow popupWindow;
    private ListView lv_group;
    private List<MLoginInfo.MenuListEntity> menus;
    /**
     * Screen width in pixels, used to place the role popup.
     */
    private int wid = 0;
    private boolean menuIsShow = false;
    private boolean isLocationSwitch = false;//位置开关，默认为false关
    private boolean isLocationSuc = false;//定位成功状态，默认为false
    private String msg = "获取当前位置失败，请确保定位权限及GPS都已开启";
    private int locationRight = 0;//判断当前所在城市与所登录的城市是否一致
    private boolean isStepCitySwitch = true;//  “异地处理受理” 开关，默认开启
    private boolean isFirstRquest = true;// 标记行政地市开关是否开启 请求方法是否已经执行
    private Dialog locDialog;


    /**
     * With a logged-in user it starts the city-switch and location-switch requests, the notice,
     * image, menu and developer requests, and the five-second banner timer. It then saves the
     * user, login info and both tokens to the spref preferences and starts push delivery. Without
     * a user it only shows the re-login dialog.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = WslApplication.getInstance();
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        wid = Utily.getScreenW(this);

        user = app.getLoginUser();
        loginInfo = app.getLoginInfo();
        // Starts with only the other-functions block visible; initUserTypeData may later reveal
        // the shop panel.
        layShopInfo.setVisibility(View.GONE);
        layFunOther.setVisibility(View.VISIBLE);
        layFunNomal.setVisibility(View.GONE);
        layShopList.setVisibility(View.GONE);
        mainScroll.smoothScrollTo(0,0);

        if(user!=null) {
            requestStepCitySwitch(); // 行政地市是否一致。。。
            requestLocationSwitch();//取定位开关地区，如果设置且地区一致，检查当前位置，否则不验证
            Utily.getAPPLoginInfo(this);

            // The banner height has to be set before any menu reply arrives, because
            // initScrollTabLayout reads h_type into topHeight.
            initViewpage();
            initRequestData();
            // For operator types 04 and 03, the title shows the role name and each user record in
            // loginInfo becomes a popup entry. Other types leave the picker list empty.
            if("04".equals(loginInfo.getOperatorType())||"03".equals(loginInfo.getOperatorType())){
                txtRight.setVisibility(View.VISIBLE);
                txtRight.setText(Global.getUserTypeNameDeveloper(user));
                List<MLoginInfo.MUserInfo> userInfoList = loginInfo.getUserInfo();
                for (MLoginInfo.MUserInfo list : userInfoList) {
                    lists.add(list);
                    array.add(Global.getUserTypeName(list));
                }
            }
            // The first advance fires five seconds after creation; TimerRunnable then reposts
            // itself.
            handler = new Handler();
            handler.postDelayed(new TimerRunnable(), 5000);
            // Hidden here and shown again only when getMenusData finds the scan right among the
            // menus.
            txtScan.setVisibility(View.GONE);
            txtRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopupWindow(findViewById(R.id.lay_title));
                }
            });
            layNotice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(HomeActivity.this, NoticeActivity.class);
                    it.putExtra("MsgType",1);
                    it.putExtra("hasBack",true);
                    startActivity(it);
                }
            });
            // Stores the session in the spref preferences. commit writes each value synchronously
            // before the next line runs.
            spref = getSharedPreferences("spref", 0);
            Log.d("###--UserInfo", user.toJsonString());
            Log.d("###--LoginInfo", loginInfo.toJsonString());
            spref.edit().putString("userInfo",user.toJsonString()).commit();
            spref.edit().putString("loginInfo",loginInfo.toJsonString()).commit();
            spref.edit().putString("accessToken", WslApplication.accessToken).commit();
            spref.edit().putString("refreshToken", WslApplication.refreshToken).commit();
            // 启动百度云推送
            PushManager.startWork(getApplicationContext(),
                    0,
                    Utils.getMetaValue(HomeActivity.this, "api_key"));
        }else{
            // Without a user nothing else is started, and the dialog's only button leaves the
            // screen.
            outLoginDialogShow("获取用户信息失败，请重新登录");
        }

    }

    /**
     * location() runs on every resume because onStop stops and destroys the locator, and checkData
     * re-checks the developer binding and token each time. The file paths are filled only while
     * FILE_TRUE is empty, as <filesDir>/WosholiApp/ with html, html/wsl and html/wsb under it.
     */
    @Override
    public void onResume() {
        location();
        super.onResume();
        checkData();
        if(TextUtils.isEmpty(WslApplication.FILE_TRUE)){
            WslApplication.FILE_TRUE = getApplicationContext().getFilesDir().getAbsolutePath()+ File.separator+"WosholiApp"+ File.separator;
            WslApplication.FILE_ZIP_HTML = WslApplication.FILE_TRUE +"html";
            WslApplication.FILE_ZIP_WSL = WslApplication.FILE_TRUE +"html/wsl";
            WslApplication.FILE_ZIP_WSB = WslApplication.FILE_TRUE+"html/wsb";
        }

    }

        /**
         * 校验当前位置是否在湖南省内
         */

    protected void checkLocation() {
        //位置开关未开，不检查当前位置，如果位置数据为空，无法当前位置，不继续判断
        if (!isLocationSwitch || WslApplication.location == null || WslApplication.location.size() <= 0) {
            return;
        }
        // The map holds Double objects stored by location(), so the casts unbox them. This check
        // runs only from the location-switch reply, so it sees whatever fix has been stored by
        // then.
        double Longitude = (double) WslApplication.location.get("Longitude");
        double Latitude = (double) WslApplication.location.get("Latitude");
        //设置一个粗略的湖南省内经度范围
        if (!((108.810 < Longitude) && (Longitude < 114.265) && (24.645 < Latitude) && (Latitude < 30.128))) {
            //不在湖南省内，弹框提示，点击确定按钮后退出登录
            if (Longitude <= 0 || Latitude <= 0) {
                // Coordinates of zero or below count as no fix rather than out of range. For
                // example, (0, 0) raises no dialog, while (116.4, 39.9) lies outside the box and
                // does.
                return;
            }
            // The only button calls exit(), so an out-of-range position closes the app rather than
            // being dismissed.
            locDialog = MyCustomDialog.createSureNoticeDialog(HomeActivity.this, "提示", "您当前的位置不在湖南省境内，沃受理APP不允许跨省办理业务，请退出。", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    locDialog.dismiss();
                    exit();
                }
            });
            locDialog.show();
        }
    }


    //判断是否跨行政地市登录
    private void checkStepCity() {
        // isLocationSuc means a location attempt has finished, not that it found a place. Code 0
        // offers exit or retry, -2 offers exit or the app settings, -1 forces the re-login dialog,
        // and 1 only logs.
        if (!isStepCitySwitch || !isLocationSuc) {
            //行政地市开关 没开启时  跳出该提示
            return;
        }
        if (locationRight == 0) {
            locationErrorDialog(msg, false);
        } else if (locationRight == -2) {
            // 未打开定位权限  让去设置定位开关
            locationErrorDialog(msg, true);
        } else if (locationRight == -1) {
            outLoginDialogShow(msg);
        } else if (locationRight == 1) {
            Log.d("HomeActivity", "#当前登录位置地市与登录账号一致~!");
        }
    }


    /**
     * Fires independent requests whose replies return in any order through requestSuc. The
     * developer query is skipped when the user has no developer code; checkData shows its bind
     * dialog in that case.
     */
    private void initRequestData() {
        requestNoticeQry();
        requestImgQry();
        requestLoginMenus();
        if(!TextUtils.isEmpty(user.getDeveloper()))
            getDevelopData(user);
    }

    /**
     * Only user types 1 and 2 show the shop-income panel and trigger requestWdMoney, and the
     * partner-count row stays hidden for both. Other types keep the panel hidden.
     */
    private void initUserTypeData() {
        layShopInfo.setVisibility(View.GONE);
        layShopList.setVisibility(View.GONE);
        if ("2".equals(user.getUserType()) || "1".equals(user.getUserType())) {
            if ("1".equals(user.getUserType())) {
                layHhrNum.setVisibility(View.GONE);
            } else {
                layHhrNum.setVisibility(View.GONE);
            }
            layShopInfo.setVisibility(View.VISIBLE);
            requestWdMoney();
        }
    }

    //验证发展人开关
    private void checkData(){
        // The developer test reads the user from the application, so a developer bound on another
        // screen counts on the next resume. The type test still uses the user field.
        MLoginInfo.MUserInfo loginUser = app.getLoginUser();
        if(loginUser!=null) {
            if (!TextUtils.isEmpty(loginUser.getDeveloper())
                    || "5".equals(user.getUserType())) {
                //有发展人编码则不需要校验
            } else if (developDialog == null || !developDialog.isShowing()) {
                // The isShowing test keeps repeated resumes from stacking dialogs. The exit button
                // empties the activity stack and opens the login screen unless either
                // ShareprenceUtil flag is set.
                developDialog = MyCustomDialog.createNoticeDialog3(HomeActivity.this, "去绑定", "退出",
                        "需要绑定发展人才能办理业务，请到发展人设置页面点击右上角\"编辑\"按钮搜索并绑定发展人。",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent it = new Intent(HomeActivity.this, SetDevelopInfoActivity.class);
                                startActivity(it);
                                developDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                developDialog.dismiss();
                                ActivitysManager.getInstance().popAllActivity();
                                if (!ShareprenceUtil.getPOSMN(HomeActivity.this) && !ShareprenceUtil.getRWX(HomeActivity.this)) {
                                    Intent it = new Intent(HomeActivity.this, LoginActivity.class);
                                    startActivity(it);
                                }
                                finish();
                            }
                        });
                developDialog.show();
            }
            //验证当前账户是否绑定沃知道账号
            requestWzdToken();
        }else{
            outLoginDialogShow("获取用户信息失败，请重新登录");
        }
    }

    //校验行政地市是否一致。
    //B70049异地办理
    private void requestStepCitySwitch() {
        // The department id is sent as the keyword, or "0" when the user has none.
        JSONObject json_info = new JSONObject();
        try {
            json_info.put("QueryType", "1");
            json_info.put("Keyword", TextUtils.isEmpty(user.getDepartId()) ? "0" : user.getDepartId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.datatransfer", RequestUtil.wslRequestData("B70049", json_info).toString());
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(content)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // An error leaves isStepCitySwitch at its default of true. Clearing
                        // isFirstRquest before checkStepCity lets any later location fix run the
                        // check itself.
                        isFirstRquest = false;
                        checkStepCity();
                    }

                    @Override
                    public void onResponse(String response) {
                        // A code other than 0000, a missing field, or an AllowTag other than 0
                        // keeps the check on; only AllowTag 0 turns it off.
                        isFirstRquest = false;
                        try {
                            JSONObject obj = new JSONObject(response);
                            String code = obj.getString("code");
                            Log.d("HomeActivity", "###STEP_CITY_SWITCH-onResponse-" + obj.toString());
                            if (code.equals("0000")) {
                                JSONObject tmpObj = GsonFriend.parseJSONObject(obj.getString("resp_data"));
                                String allowTag = tmpObj.getString("AllowTag");
                                //AllowTag为0时关闭异地受理校验
                                if (!TextUtils.isEmpty(allowTag) && "0".equals(allowTag)) {
                                    isStepCitySwitch = false;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // If the location fix has already arrived, this call decides. Otherwise it
                        // returns early and the location callback decides later.
                        checkStepCity();
                    }
                });
    }

    //校验位置开关（如果打开，定位位置离开某些地区，则用户登录不合法）
    //位置限制开关：1表示使用位置限制等
    private void requestLocationSwitch() {
        // The flag is reset first so that a failed or empty reply leaves position limiting off.
        // The area id falls back to the developer's area when the user's own area is empty.
        isLocationSwitch = false;
        String areaId = "";
        if (TextUtils.isEmpty(user.getAreaId())) {
            areaId = user.getDevAreaId();//发展人所在地
        } else {
            areaId = user.getAreaId();//属性地市
        }
        JSONObject json_info = new JSONObject();
        JSONArray array = new JSONArray();
        JSONObject info_tmp = new JSONObject();
        try {
            info_tmp.put("AttrCode","LIMIT_LOCATION_SWITCH");
            info_tmp.put("ValueId",areaId);
            info_tmp.put("ValueName","");
            info_tmp.put("AttrTable","");
            array.put(info_tmp);
            json_info.put("ItemInfos", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.datatransfer", RequestUtil.wslRequestData("B70046", json_info).toString());
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(content)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        //请求失败时位置开关保持关闭
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            String code = obj.getString("code");
                            Log.d("APP_SCREENSHOT_SWITCH", "###LIMIT_LOCATION_SWITCH-onResponse-" + obj.toString());
                            if (code.equals("0000")) {
                                JSONObject tmpObj = GsonFriend.parseJSONObject(obj.getString("resp_data"));
                                JSONArray dataArr = tmpObj.getJSONArray("ItemInfos");
                                Log.d("APP_SCREENSHOT_SWITCH", "###LIMIT_LOCATION_SWITCH-ItemInfos-" + dataArr.toString());
                                if (dataArr == null || dataArr.length() <= 0) {
                                    //返回数据为空，不检查地址范围，继续后面操作
                                    return;
                                }
                                // Only the first entry is consulted, and checkLocation runs at
                                // once against whatever position location() has stored so far.
                                JSONObject switchObj = dataArr.getJSONObject(0);
                                String screenshot_switch = switchObj.getString("ValueName");
                                //位置限制开关1表示使用位置限制
                                if (!TextUtils.isEmpty(screenshot_switch) && "1".equals(screenshot_switch)) {
                                    isLocationSwitch = true;
                                    checkLocation();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //请求发展人数据
    private void getDevelopData(MLoginInfo.MUserInfo userinfo) {
        // Sends the developer code along with the user code, or the operator id when the user code
        // is empty. The reply goes to the HOME_QR_DEVELOP branch of requestSuc with no isFinish
        // check.
        JSONObject json_info = new JSONObject();
        try {
            json_info.put("developer", userinfo.getDeveloper());
            String userCode = "";
            if (TextUtils.isEmpty(userinfo.getUserCode())) {
                userCode = userinfo.getOperatorId();
            } else {
                userCode = userinfo.getUserCode();
            }
            json_info.put("userName", userCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("getDevelopData", "#校验发展人 json_info :" + json_info.toString());
        String content = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.queryDeveloper", json_info.toString());
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(content)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        requestFail(request, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        requestSuc(HOME_QR_DEVELOP, response);
                    }
                });
    }

    //弹框提示去绑定账户
    private void goBindingUserCode(String msg) {
        outDialog = MyCustomDialog.createNoticeDialog3(HomeActivity.this, "去绑定", "取消",msg,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent it = new Intent(HomeActivity.this, BindingBSSActivity.class);
                        startActivity(it);
                        outDialog.dismiss();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hasCancel = true;
                        outDialog.dismiss();
                    }
                });
        outDialog.show();
    }

    //获取菜单列表
    private void getMenusData() {
        // For operator types 04 and 03 the income panel is refreshed first. A missing or empty
        // menu returns before tabTxt is touched, so the existing tabs stay.
        if("04".equals(loginInfo.getOperatorType())||"03".equals(loginInfo.getOperatorType())){
            initUserTypeData();
        }

        menus = loginInfo.getMenus();
        if (menus == null || menus.size() <= 0)
            return;
        // Rebuilt from scratch on each call, since initScrollTabLayout creates one section per
        // entry.
        tabTxt.clear();

        //存在扫码菜单权限时显示扫码入口
        for (int g = 0; g < menus.size(); g++) {
            // Menu right code 15600031 on any entry reveals the scan entry. Nothing in this method
            // hides it again.
            if ("15600031".equals(menus.get(g).getRightCode())) {
                txtScan.setVisibility(View.VISIBLE);
                break;
            }
        }

        List<ArrayList<MLoginInfo.MenuListEntity>> menuLists = new ArrayList<>();
        //数据整理主要分为两步
        //一、对tab 分类名称进行整理，最后添加服务中心名称
        if (!TextUtils.isEmpty(menus.get(0).getRightCategoryName())) {
            tabTxt.add(menus.get(0).getRightCategoryName());
            // A tab name is added only where an entry's category code differs from the next
            // entry's, so the tabs follow server order. For example, codes A, A, B, C give the
            // names of A, B and C, followed by the fixed last tab.
            for (int i = 0; i < menus.size() - 1; i++) {
                if (!TextUtils.isEmpty(menus.get(i).getRightCategory())) {
                    if (!menus.get(i).getRightCategory().equals(menus.get(i + 1).getRightCategory())) {
                        tabTxt.add(menus.get(i + 1).getRightCategoryName());
                    }
                }
            }
            // The fixed service-centre tab always comes last and normally gets no group. menuLists
            // therefore ends one shorter than tabTxt, which initScrollTabLayout relies on.
            tabTxt.add("服务中心");
            Log.d("getMenusData", "##初始- tabTxt = " + tabTxt);
            //二、根据tab名称，整理数据集合
            for (int i = 0; i < tabTxt.size(); i++) {
                ArrayList<MLoginInfo.MenuListEntity> list = new ArrayList<>();
                for (int j = 0; j < menus.size(); j++) {
                    if (tabTxt.get(i).equals(menus.get(j).getRightCategoryName())) {
                        list.add(menus.get(j));
                    }
                }
                if (list.size() > 0) {
                    menuLists.add(list);
                }
            }
        } else {
            //服务器请求结构有问题，未下发正确结构，则进行容错
            tabTxt.add("功能菜单");
            tabTxt.add("服务中心");
            // menuLists is still empty at this point, so the fallback yields one section holding
            // every menu entry and an empty one for the service centre.
            if (menuLists.size() <= 0) {
                menuLists.add((ArrayList<MLoginInfo.MenuListEntity>)menus);
                menuLists.add(new ArrayList<MLoginInfo.MenuListEntity>());
            }
        }
        Log.d("getMenusData", "##初始- menuLists = " + menuLists);
        initScrollTabLayout(menuLists);
    }

    private void initViewpage() {
        //轮播图高度按屏幕宽度比例计算
        h_type = Utily.getScreenW(this) * 0.3506666666666667;
        // For example, a 1080-pixel-wide screen gives 1080 × 0.3506666… = 378.72, which is stored
        // in h_type and truncated to 378 for the layout.
        viewpager.getLayoutParams().height = (int) h_type;
    }

    /**
     * Builds one AnchorView section, plus one tab on each bar, per tabTxt entry. Scrolling then
     * moves the sticky bar and highlights the section in view, tapping a tab scrolls to its
     * section, and a one-time layout pass pads the last section.
     */
    private void initScrollTabLayout(List<ArrayList<MLoginInfo.MenuListEntity>> menuLists) {
        //View定位锚的整体高度
        if (!"2".equals(user.getUserType()) && !"1".equals(user.getUserType())) {
            // Example at density 3 with h_type 378.72: 378.72 + 228 = 606.72 pixels. User types 1
            // and 2 add 354 more for the shop panel, giving 960.72.
            topHeight = h_type + Utily.dip2px(this, 76);
        }else{
            topHeight = h_type + Utily.dip2px(this, 76)+ Utily.dip2px(this, 118);
        }

        // A rebuild, such as after a role switch or a FUNC result, first empties the sections and
        // both tab bars so indexes stay aligned.
        if (anchorList != null && anchorList.size() > 0) {
            anchorList.clear();
            container.removeAllViews();
            holderTabLayout.removeAllTabs();
            realTabLayout.removeAllTabs();
        }

        for (int i = 0; i < tabTxt.size(); i++) {
            AnchorView anchorView = new AnchorView(HomeActivity.this);
            anchorView.setAnchorTxt(tabTxt.get(i));//设置锚点名称
            boolean isFirstLine = i == 0;//是否需要顶部留白
            // The service-centre section takes no list. Every other tab i uses menuLists.get(i),
            // which lines up as long as the service centre is last.
            if ("服务中心".equals(tabTxt.get(i))) {
                //设置锚点下部分的内容view
                anchorView.setContentTxt(null, true, isFirstLine);
            } else {
                anchorView.setContentTxt(menuLists.get(i),false, isFirstLine);//设置锚点下部分的内容view
            }
            anchorList.add(anchorView);
            container.addView(anchorView);
        }
        // Both bars get identical tabs, so a position valid on one is valid on the other.
        for (int i = 0; i < tabTxt.size(); i++) {
            holderTabLayout.addTab(holderTabLayout.newTab().setText(tabTxt.get(i)));
            realTabLayout.addTab(realTabLayout.newTab().setText(tabTxt.get(i)));
        }
        //需要监听container的测量完成后再进行计算，
        // 否则会出现内部view没有测量完成，但是已经开始进行计算的问题
        container.getViewTreeObserver().addOnGlobalLayoutListener(
                listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {

                        //计算最后一个锚点的view是否满屏，如果不满，则给它设定高度
                        int screenH = Utily.getScreenH(HomeActivity.this);
                        int statusBar = getStatusBarHeight(HomeActivity.this);
                        int tabHeight = holderTabLayout.getHeight();
                        int titleHeight = 48;
                        int mainBottomHeight = Utily.dip2px(HomeActivity.this, 95);
                        // Visible height left below the status bar, tabs, title and bottom bar.
                        // For example, 2160 − 72 − 144 − 48 − 285 = 1611 pixels.
                        int contentHeight = screenH - statusBar - tabHeight - titleHeight - mainBottomHeight;
                        final AnchorView anchorView = anchorList.get(anchorList.size() - 1);
                        // A last section shorter than this is stretched to it, so tapping the last
                        // tab can still bring that section's top up to the bar.
                        if (anchorView.getHeight() < contentHeight) {
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lp.height = contentHeight;
                            anchorView.setLayoutParams(lp);
                        }
                        // Places the visible bar over the placeholder before showing it. The
                        // listener then removes itself through the listener field, so this runs
                        // once per rebuild.
                        realTabLayout.setTranslationY(holderTabLayout.getTop());
                        realTabLayout.setVisibility(View.VISIBLE);
                        container.getViewTreeObserver().removeOnGlobalLayoutListener(listener);

                    }
                }
        );
        mainScroll.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a touch re-enables scroll-driven tab tracking. Returning false lets the
                // scroll view handle the event as usual.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isScroll = true;
                }
                return false;
            }
        });
        mainScroll.setCallbacks(new CustomScrollView.Callbacks() {
            @Override
            public void onScrollChanged(int l, int t, int oldl, int oldt) {
                int holderTop = holderTabLayout.getTop();//顶部占位Tablayout到ScrollView顶部的距离
                int y = Math.max(t, holderTop);//如果滚动高度超过占位TabLayout的top，则取他的top，固定在此位置
                realTabLayout.setTranslationY(y);
                // Walks the sections from last to first and picks the first one whose top, less 10
                // pixels, lies below t − topHeight. Example: with topHeight 960, tops 0, 800 and
                // 1500, and t = 1800, the value is 840; 840 > 1490 fails and 840 > 790 holds, so
                // tab 1 is chosen.
                if (isScroll) {
                    for (int i = tabTxt.size() - 1; i >= 0; i--) {
                        if (t - topHeight > (anchorList.get(i).getTop()) - 10) {
                            setScrollPos(i);
                            return;
                        }
                    }
                }
            }
        });
        realTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Turns scroll tracking off so the smooth scroll below does not re-highlight the
                // tabs it passes. The next touch turns tracking back on.
                isScroll = false;
                int position = tab.getPosition();
                int top = anchorList.get(position).getTop();
                mainScroll.smoothScrollTo(0, top + (int) topHeight);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Moves the indicator only when the section changes, so scrolling within one section does no
     * tab work.
     */
    private void setScrollPos(int pos) {
        if (lastPos != pos) {
            realTabLayout.setScrollPosition(pos, 0, true);
        }
        lastPos = pos;
    }

    private ViewTreeObserver.OnGlobalLayoutListener listener;

    /**
     * 获取手机状态栏(statusBar)高度
     *
     * @param context context
     * @return statusBar高度
     */
    public int getStatusBarHeight(Context context) {
        // Looks up the platform's status_bar_height dimension. When that id is not found, the
        // result stays 0.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Sends an empty query. The reply is parsed only while isFinish is true, but an error toast
     * shows either way.
     */
    private void requestImgQry() {
        JSONObject json_info = new JSONObject();
        String content = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.adImgQry", json_info.toString());
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(content)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        requestFail(request, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (isFinish) requestSuc(HOME_IMG_QRY, response);
                    }
                });
    }

    /**
     * Asks for page 1 with page size 2, so at most the two notice rows on screen get filled.
     */
    private void requestNoticeQry() {
        JSONObject json_info = new JSONObject();
        try {
            json_info.put("queryType", "1");
            json_info.put("userCode", user.getUserCode());
            json_info.put("source", "1");
            json_info.put("pageNum", "1");
            json_info.put("pageSize", "2");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.pubilcNewsQuery", json_info.toString());
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(content)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        requestFail(request, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (isFinish) requestSuc(HOME_NOTICE_QRY, response);
                    }
                });
    }

    /**
     * Identifies the shop by the user's phone number. A failure also dismisses whatever progress
     * dialog okDialog holds.
     */
    private void requestWdMoney() {
        JSONObject json_info = new JSONObject();
        try {
            json_info.put("Uid", user.getPhoneNum());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.datatransferwd", RequestUtil.wslRequestData("Z20055", json_info).toString());
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(content)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (okDialog != null) okDialog.dismiss();
                        requestFail(request, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (isFinish) requestSuc(HOME_WD_SHOPMONEY, response);
                    }
                });
    }

    /**
     * Operator types 04 and 03 identify by operator id plus the developer's area; other types use
     * the user code with no area. userId falls back to the phone number when the user code is
     * empty. This runs on every checkData call that has a logged-in user.
     */
    private void requestWzdToken() {
        String userAccount = "";
        String areaCode = "";
        if("04".equals(loginInfo.getOperatorType())||"03".equals(loginInfo.getOperatorType())){
            userAccount = user.getOperatorId();
            areaCode = user.getDevAreaId();
        }else{
            userAccount = user.getUserCode();
        }
        JSONObject json_info = new JSONObject();
        try {
            json_info.put("userAccount", userAccount);
            if(!TextUtils.isEmpty(areaCode))
                json_info.put("areaCode", areaCode);
            json_info.put("userId", TextUtils.isEmpty(user.getUserCode())?user.getPhoneNum():user.getUserCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = RequestUtil.requestParams(WslApplication.accessToken,"api.wsl.app.wslserver.woknow.token",json_info.toString());
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(content)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        requestFail(request, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        requestSuc(LOGIN_WZD_TOKEN,response);
                    }
                });
    }

    /**
     * Dispatches on the key each request passes. Every branch expects code 0000 with a resp_data
     * string, and a JSONException only prints, leaving views unchanged. Other codes go to
     * RequestUtil.requestError in the notice, menu, income and image branches and are only logged
     * in the rest.
     */
    private void requestSuc(int requesType, String response) {
        JSONObject obj = null;
        switch (requesType) {
            case HOME_NOTICE_QRY:
                try {
                    obj = new JSONObject(response);
                    String code = obj.getString("code");
                    if (code.equals("0000")) {
                        JSONObject tmpObj = GsonFriend.parseJSONObject(obj.getString("resp_data"));
                        String noticesJson = tmpObj.getString("notices");
                        List<MNewsInfo> notices = new GsonFriend<MNewsInfo>(MNewsInfo.class).jsonToArrayList(noticesJson,false);
                        if (notices == null || notices.size() <= 0)
                            return;
                        // Each row shows a bullet and the title, with width capped at the screen
                        // width minus 160 dp, and the first ten characters of its date.
                        txtNotice.setText("• "+notices.get(0).getTitle());
                        txtNotice.setMaxWidth(Utily.getScreenW(this) - Utily.dip2px(this,160));
                        txtNoticeTime.setText(notices.get(0).getCdate().substring(0,10));
                        if(notices.size() > 1){
                            txtNotice2.setText("• "+notices.get(1).getTitle());
                            txtNotice2.setMaxWidth(Utily.getScreenW(this) - Utily.dip2px(this,160));
                            txtNoticeTime2.setText(notices.get(1).getCdate().substring(0,10));
                        }
                        // A pop-up opens for the newest notice when it has an id and
                        // ShareprenceUtil.isFristUpdate returns true for that id. Confirming calls
                        // setFristUpdate with false for the same id.
                        if(!TextUtils.isEmpty(notices.get(0).getMsgId())&&ShareprenceUtil.isFristUpdate(this,notices.get(0).getMsgId())){
                            outDialog =  MyCustomDialog.createSureNoticeTitleDialog(HomeActivity.this, "系统消息",notices.get(0).getTitle(),notices.get(0).getContent(), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ShareprenceUtil.setFristUpdate(HomeActivity.this,false,notices.get(0).getMsgId());
                                    outDialog.dismiss();
                                }
                            });
                            outDialog.show();
                        }
                    } else {
                        RequestUtil.requestError(this,obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case LOGIN_MENU_SUC_CODE:
                // Closes the progress dialog that requestLoginMenus opened.
                if (okDialog != null) okDialog.dismiss();
                try {
                    obj = new JSONObject(response);
                    String code = obj.getString("code");
                    if (code.equals("0000")) {
                        JSONObject tmpObj = GsonFriend.parseJSONObject(obj.getString("resp_data"));
                        String menuJson = tmpObj.getString("rightList");
                        List<MLoginInfo.MenuListEntity> menus = new GsonFriend<MLoginInfo.MenuListEntity>(MLoginInfo.MenuListEntity.class).jsonToArrayList(menuJson, false);
                        // The new menu goes into loginInfo, and the user takes the operator fields
                        // and phone from it, with an empty string when no phone is present. Both
                        // are stored back in the application before checkData and getMenusData
                        // read them.
                        loginInfo.setMenus(menus);
                        app.setLoginInfo(loginInfo);
                        user.setOperatorId(loginInfo.getOperatorId());
                        user.setOperatorName(loginInfo.getOperatorName());
                        user.setOperatorType(loginInfo.getOperatorType());
                        String phoneNum = TextUtils.isEmpty(loginInfo.getPhoneNum()) ? "" : loginInfo.getPhoneNum();
                        user.setPhoneNum(phoneNum);
                        app.setLoginUser(user);
                        txtRight.setText(Global.getUserTypeNameDeveloper(user));
                        checkData();
                        getMenusData();
                        menuIsShow = false;
                    } else {
                        RequestUtil.requestError(this,obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case HOME_WD_SHOPMONEY:
                if (okDialog != null) okDialog.dismiss();
                try {
                    obj = new JSONObject(response);
                    String code = obj.getString("code");
                    if (code.equals("0000")) {
                        JSONObject tmpObj = GsonFriend.parseJSONObject(obj.getString("resp_data"));
                        // The three values are shown exactly as the server sends them.
                        String incomeTotal = tmpObj.getString("incomeTotal");
                        String incomeYestday = tmpObj.getString("incomeYestday");
                        String totalPartner = tmpObj.getString("totalPartner");
                        wdHhrNum.setText(totalPartner);
                        wdShopTotal.setText(incomeTotal);
                        wdShopYestday.setText(incomeYestday);
                    } else {
                        RequestUtil.requestError(this,obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case HOME_IMG_QRY:
                try {
                    obj = new JSONObject(response);
                    String code = obj.getString("code");
                    if (code.equals("0000")) {
                        JSONObject tmpObj = GsonFriend.parseJSONObject(obj.getString("resp_data"));
                        Log.d("HOME_IMG_QRY","##### --- > data = "+array);
                        String adRows = tmpObj.getString("adRows");
                        String  advertises= tmpObj.getString("advertises");
                        Log.d("HOME_IMG_QRY","##### --- > advertises = "+advertises);
                        List<MTextNoticeInfo> notices = new GsonFriend<MTextNoticeInfo>(MTextNoticeInfo.class).jsonToArrayList(advertises, false);
                        Log.d("HOME_IMG_QRY","##### --- > notices = "+notices.toString());
                        if (notices == null || notices.size() <= 0)
                            return;
                        // Sorts entries by trimmed position: 01 appends to the carousel, 02
                        // replaces the single left image, 03 appends to bottom_imgs, and 04 is
                        // ignored. The lists are appended to rather than cleared first.
                        for (MTextNoticeInfo notice : notices) {
                            if ("01".equals(notice.getPosition().trim())) {
                                ress.add(notice);
                            }else if ("02".equals(notice.getPosition().trim())) {
                                left_img = notice.getImgPath();
                            }else if ("03".equals(notice.getPosition().trim())) {
                                bottom_imgs.add(notice.getImgPath());
                            }else if("04".equals(notice.getPosition().trim())){

                            }
                        }
                        // The adapter and dots are built only after the loop, once ress holds
                        // every carousel entry.
                        loadingViewpage();
                    } else {
                        RequestUtil.requestError(this,obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case LOGIN_WZD_TOKEN:
                try {
                    obj = new JSONObject(response);
                    String code = obj.getString("code");
                    if (code.equals("0000")) {
                        JSONObject tmpObj = GsonFriend.parseJSONObject(obj.getString("resp_data"));
                        String tmp = tmpObj.getString("data");
                        // data is itself a JSON string, so it is parsed a second time. The token
                        // and base URL are stored only when token is present; a missing baseUrl
                        // then throws into the catch after the token is already set.
                        JSONObject data_json = new JSONObject(tmp);
                        if (data_json.has("token")) {
                            Log.d("LOGIN_WZD_TOKEN","token received");
                            WslApplication.wzdToken = data_json.getString("token");
                            WslApplication.wzdIPProt = data_json.getString("baseUrl");
                        }
                    }else{
                        Log.d("沃知道账户同步","沃知道账户同步失败:"+obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case SWITCH_RIGHT_CODE:
                try {
                    obj = new JSONObject(response);
                    String code = obj.getString("code");
                    if (code.equals("0000")) {
                        JSONObject tmpObj = GsonFriend.parseJSONObject(obj.getString("resp_data"));
                        // Only the exact value 1 turns the question switch on; any other value,
                        // including empty, turns it off.
                        String switch_flag = tmpObj.getString("SwitchFlag");
                        if (!TextUtils.isEmpty(switch_flag) && "1".equals(switch_flag)){
                            WslApplication.wzdQustionSwitch = true;
                        }else{
                            WslApplication.wzdQustionSwitch = false;
                        }
                    }else{
                        Log.d("沃知道账户同步","沃知道账户同步失败:"+obj);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case HOME_QR_DEVELOP:
                try {
                    obj = new JSONObject(response);
                    String code = obj.getString("code");
                    if (code.equals("0000")) {
                        JSONObject tmpObj = GsonFriend.parseJSONObject(obj.getString("resp_data"));
                        String isValid = tmpObj.getString("isValid");
                        // isValid 0 opens a blocking dialog. Operator types 03 and 04 can only
                        // leave, while other types can also open the developer settings. The
                        // return skips the update below.
                        if("0".equals(isValid)){
                            if("03".equals(loginInfo.getOperatorType())||"04".equals(loginInfo.getOperatorType())){
                                outDialog = MyCustomDialog.createSureNoticeDialog(HomeActivity.this, "提示","检查到您绑定的发展人已失效，请联系管理员修改后重新登录。", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        outDialog.dismiss();
                                        ActivitysManager.getInstance().popAllActivity();
                                        if (!ShareprenceUtil.getPOSMN(HomeActivity.this) && !ShareprenceUtil.getRWX(HomeActivity.this)) {
                                            Intent it = new Intent(HomeActivity.this, LoginActivity.class);
                                            startActivity(it);
                                        }
                                        finish();
                                    }
                                });
                                outDialog.show();
                            }else {
                                outDialog = MyCustomDialog.createNoticeDialog3(HomeActivity.this, "去绑定", "退出", "检查到您绑定的发展人已失效，请联系管理员或到发展人设置页面点击右上角\"编辑\"按钮搜索并重新绑定发展人。",
                                        new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                outDialog.dismiss();
                                                Intent it = new Intent(HomeActivity.this, SetDevelopInfoActivity.class);
                                                startActivity(it);
                                            }
                                        }, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                outDialog.dismiss();
                                                ActivitysManager.getInstance().popAllActivity();
                                                if (!ShareprenceUtil.getPOSMN(HomeActivity.this) && !ShareprenceUtil.getRWX(HomeActivity.this)) {
                                                    Intent it = new Intent(HomeActivity.this, LoginActivity.class);
                                                    startActivity(it);
                                                }
                                                finish();
                                            }
                                        });
                                outDialog.show();
                            }
                            return;
                        } else {
                            // For other values, accounts outside 03 and 04 copy the developer,
                            // department and area fields from userInfo into user, keep it in the
                            // application and save it to spref. An empty developer code leaves
                            // user unchanged, and a missing devCountryId becomes an empty string.
                            if(!("04".equals(loginInfo.getOperatorType())||"03".equals(loginInfo.getOperatorType()))){
                                tmpObj = tmpObj.getJSONObject("userInfo");
                                String developer = tmpObj.getString("developer");
                                if(!TextUtils.isEmpty(developer)) {
                                    user.setDeveloper(developer);
                                    user.setDevelopName(tmpObj.getString("developName"));
                                    user.setDepartId(tmpObj.getString("departId"));
                                    user.setDepartName(tmpObj.getString("departName"));
                                    user.setZbDevDepartId(tmpObj.getString("zbDevDepartId"));
                                    user.setZbDevId(tmpObj.getString("zbDevId"));
                                    user.setDevAreaId(tmpObj.getString("devAreaId"));
                                    user.setDevCountryId(tmpObj.has("devCountryId") ? tmpObj.getString("devCountryId") : "");
                                    app.setLoginUser(user);
                                    spref = getSharedPreferences("spref", 0);
                                    Log.d("UserInfo", user.toJsonString());
                                    spref.edit().putString("userInfo", user.toJsonString()).commit();
                                }
                            }
                        }
                    } else {
                        Log.d("查询发展人信息","查询发展人信息失败:"+obj);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Must run after ress is filled, because the adapter count and the dot row both come from it.
     */
    private void loadingViewpage(){
        viewpager.setAdapter(new ActiveAdapter());
        loadingDotView();
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // position % dots.size() maps the endless page index to a dot. For example, 3 dots
                // and page 7 select dot 1.
                for (int i = 0; i < dots.size(); i++) {
                    if (i == position % dots.size()) {
                        dots.get(i).setSelected(true);
                    } else {
                        dots.get(i).setSelected(false);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });
    }

    //点击跳转对应的方法
    private void intentActivity(Class<?> clazz){
        // Uses FUNC as the request code, so a RESULT_OK return rebuilds the menu in
        // onActivityResult.
        Intent it = new Intent(this,clazz);
        startActivityForResult(it,FUNC);
    }

    /**
     * Advances the banner one page every five seconds. After onDestroy, isFinish is false and
     * handler is null, so the chain stops at the next tick.
     */
    class TimerRunnable implements Runnable {
        @Override
        public void run() {
            if (isFinish) {
                int currentItem = viewpager.getCurrentItem();
                // With the endless count the next index always exists, so the pager keeps moving
                // forward.
                viewpager.setCurrentItem(currentItem + 1);
                if(handler!=null)
                handler.postDelayed(this, 5000);
            }
        }
    }

    /**
     * Serves banner pages from ress. It builds a fresh ImageView for each page and removes it when
     * the pager destroys the page; the view is its own key object.
     */
    private class ActiveAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // With two or more images the count is Integer.MAX_VALUE, so swiping forward never
            // ends. With zero or one image the count is the real size.
            return ress.size() > 1 ? Integer.MAX_VALUE : ress.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            super.finishUpdate(container);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            final ImageView img_left = new ImageView(HomeActivity.this);
            container.addView(img_left);
            img_left.setBackgroundColor(getResources().getColor(R.color.center_color));
            img_left.setScaleType(ImageView.ScaleType.CENTER);
            // The loading drawable shows until Glide replaces it, and a failed load shows the
            // error drawable.
            img_left.setImageDrawable(getResources().getDrawable(R.mipmap.loading_in));
            // For example, 3 images and page 10 show image 10 % 3 = 1.
            final MTextNoticeInfo info = ress.get(position%ress.size());
            String url = Global.FILE_URL + info.getImgPath();
            Glide.with(HomeActivity.this).load(url)
                    .thumbnail(0.5f)
                    .centerCrop()
                    .error(R.mipmap.loading_error)
                    .into(img_left);
            // Tapping opens the entry's url in WslHtmlActivity with the fixed code pzlsb.
            img_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(HomeActivity.this, WslHtmlActivity.class);
                    it.putExtra("url",info.getUrl());
                    it.putExtra("code","pzlsb");
                    startActivity(it);
                }
            });
            return img_left;
        }
    }

    /**
     * Rebuilds one dot per carousel image with 5-pixel margins and selects the first. With no
     * images, the old dots stay as they were.
     */
    public void loadingDotView() {
        int length = ress.size();
        if (length > 0) {
            layDot.removeAllViews();
            if(dots!=null)
                dots.clear();
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(5, 5, 5, 5);
            for (int i = 0; i < length; i++) {
                ImageView dot = new ImageView(this);
                dot.setLayoutParams(layoutParams);
                dot.setBackgroundResource(R.drawable.dot_selector);
                dots.add(dot);
                layDot.addView(dot);
            }
            dots.get(0).setSelected(true);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // LOG_OUT with RESULT_OK clears the application user and returns to login. FUNC with
        // RESULT_OK rebuilds the menu tabs from loginInfo. Other codes and results do nothing
        // here.
        switch (requestCode) {
            case LOG_OUT:
                if (resultCode == RESULT_OK) {
                    ((WslApplication) getApplication()).setLoginUser(null);
                    finish();
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case FUNC:
                if (resultCode == RESULT_OK) {
                    getMenusData();
                }
                break;
        }
    }

    /**
     * 功能：请求失败时得回调方法（onError后执行该方法）
     */
    private void requestFail(Request request, Exception e) {
        // Shows the exception's message as a toast over the window.
        ToastUtil.showToast(getWindow().getDecorView(), e.getMessage());
    }

    //初始化弹出框 利用PopupWindow
    private void showPopupWindow(View parent) {
        // The list and window are created once, so the adapter keeps the names array filled in
        // onCreate. Later calls only show the window again.
        if(popupWindow==null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            lv_group = new ListView(this);
            lv_group.setBackgroundDrawable(getResources().getDrawable(R.drawable.shapes_jb_bg));
            ArrayAdapter adapter = new ArrayAdapter(HomeActivity.this, R.layout.item_main_pop, array);
            lv_group.setAdapter(adapter);
            int popHeight = Utily.dip2px(this, 65f);
            int width = Utily.dip2px(this, 180f);
            popupWindow = new PopupWindow(lv_group, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // x = wid − width / 2. For example, wid 1080 and a width of 180 dp at density 3 (540) give
        // an offset of 810 from the anchor's left, 6 pixels below it.
        int width = -popupWindow.getWidth() / 2 + wid;
        popupWindow.showAsDropDown(parent, width, 6);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // lists and array share indexes, so the tapped name selects its user. The token
                // renewal then reloads the menu for that role.
                user = lists.get(position);
                sendRefreshToken();
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Requests a new access token for the chosen role. It sends the location when known, a device
     * code (the IMEI, or a UUID when that is empty), device info, the refresh token, and the
     * role's type and code.
     */
    private void sendRefreshToken() {
        JSONObject json_info = new JSONObject();
        try {
            // The location fields are left out when no fix has been stored.
            if (WslApplication.location != null && WslApplication.location.size() > 0) {
                double Longitude = (double) WslApplication.location.get("Longitude");
                double Latitude = (double) WslApplication.location.get("Latitude");
                String address = (String) WslApplication.location.get("ADDRESS");
                json_info.put("lat", "" + Latitude);
                json_info.put("lng", "" + Longitude);
                json_info.put("address", address);
            }
            String phone = Utily.getIMEI(this);
            String equipCode = TextUtils.isEmpty(phone) ? Utily.getUUId(this) : phone;
            json_info.put("equipCode", equipCode);
            json_info.put("equipInfo", Utily.getDeviceInfo(this));

            json_info.put("refreshToken", WslApplication.refreshToken);

            json_info.put("userType", user.getUserType());
            json_info.put("userCode", user.getUserCode());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        okDialog = MyCustomDialog.createProgressDialog(this,"角色切换中...");
        okDialog.show();
        String content = RequestUtil.requestParams(WslApplication.accessToken,"api.wsl.app.wslserver.refreshtoken",json_info.toString());
        Log.d("Service","##pamas:refreshToken sent");
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(content)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if(okDialog!=null)
                            okDialog.dismiss();
                        requestFail(request,e);
                    }

                    @Override
                    public void onResponse(String response) {
                        if(okDialog!=null)
                            okDialog.dismiss();
                        try {
                            JSONObject obj = new JSONObject(response);
                            String code = obj.getString("code");
                            if (code.equals("0000")) {
                                JSONObject tmpObj = GsonFriend.parseJSONObject(obj.getString("resp_data"));
                                String accessToken = tmpObj.getString("accessToken");
                                Log.d("Service","##response-Success: accessToken received");
                                // An empty token changes nothing, and a code other than 0000 is
                                // ignored. Otherwise the token, the optional short token and the
                                // new user are saved, and requestLoginMenus reloads the menu for
                                // the new role.
                                if(!TextUtils.isEmpty(accessToken)){
                                    WslApplication.accessToken = accessToken;
                                    if(tmpObj.has("shortToken"))
                                        WslApplication.shortToken = tmpObj.getString("shortToken");
                                    spref.edit().putString("accessToken", WslApplication.accessToken).commit();
                                    spref.edit().putString("userInfo",user.toJsonString()).commit();

                                    requestLoginMenus();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    //查询人员管理权限后再获取菜单
    private void requestZtManager(){
        // Only operator types 04 and 03 query first, by phone number for user type 3 and by
        // operator id otherwise. Every path, whether reply, error or another type, ends in
        // requestLoginMenus.
        if("04".equals(loginInfo.getOperatorType())||"03".equals(loginInfo.getOperatorType())) {
            JSONObject json_info = new JSONObject();
            JSONObject json_tmp = new JSONObject();
            String operatorId = loginInfo.getOperatorId();
            //用户类型为3时用手机号查询，否则用工号
            String top = "3".equals(user.getUserType())?loginInfo.getPhoneNum():operatorId;
            try {
                json_tmp.put("phoneNum", top);
                json_info.put("root", json_tmp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String content = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.abilitydatatransfer", RequestUtil.abilityRequestData("ABILITY_10004462", json_info).toString());
            okDialog = MyCustomDialog.createProgressDialog(this,"获取人员权限中...");
            okDialog.show();
            OkHttpUtils.postString().url(Global.IP)
                    .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                    .content(content)
                    .build()
                    .connTimeOut(15000)
                    .readTimeOut(100000)
                    .writeTimeOut(300000)
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            if(okDialog!=null)
                                okDialog.dismiss();
                            requestLoginMenus();
                        }

                        @Override
                        public void onResponse(String response) {
                            if(okDialog!=null)
                                okDialog.dismiss();
                            JSONObject obj = null;
                            try {
                                obj = new JSONObject(response);
                                String code = obj.getString("code");
                                if (code.equals("0000")) {
                                    JSONObject tmpObj = GsonFriend.parseJSONObject(obj.getString("resp_data"));
                                    tmpObj = tmpObj.getJSONObject("root");
                                    tmpObj = tmpObj.getJSONObject("data");
                                    tmpObj.getString("mgrFlag");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            requestLoginMenus();
                        }
                    });
        }else{
            requestLoginMenus();
        }
    }

    /**
     * An empty or literal "null" user type is sent as an empty string. The progress dialog stays
     * up until the LOGIN_MENU_SUC_CODE branch or the error callback dismisses it.
     */
    private void requestLoginMenus() {
        JSONObject json_info = new JSONObject();
        String userType = user.getUserType();
        if (TextUtils.isEmpty(userType) || "null".equals(userType)) {
            userType = "";
        }
        try {
            json_info.put("userType", userType);
            json_info.put("menuStatus", "3");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("requestLoginMenus",json_info.toString());
        String content = RequestUtil.requestParams(WslApplication.accessToken, "api.wsl.app.wslserver.userright", json_info.toString());
        okDialog = MyCustomDialog.createProgressDialog(this,"获取角色菜单...");
        okDialog.show();
        OkHttpUtils.postString().url(Global.IP)
                .mediaType(MediaType.parse("application/x-www-form-urlencoded;charset=utf-8"))
                .content(content)
                .build()
                .connTimeOut(15000)
                .readTimeOut(100000)
                .writeTimeOut(300000)
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if(okDialog!=null)
                            okDialog.dismiss();
                        requestFail(request, e);
                    }

                    @Override
                    public void onResponse(String response) {
                        if (isFinish) requestSuc(LOGIN_MENU_SUC_CODE, response);
                    }
                });
    }

    /**
     * Reached through the debouncing listeners set in HomeActivity$$ViewBinder. Scan opens the
     * capture screen with isNofill set to true, and search opens HomeSearchActivity.
     */
    @OnClick({R.id.edt_search,R.id.txt_scan})
    public void onClick(View view) {
        Intent it = new Intent();
        switch (view.getId()) {
            case R.id.txt_scan:
                it.setClass(this, CaptureActivity.class);
                it.putExtra("isNofill", true);
                startActivity(it);
                break;
            case R.id.edt_search:
                it.setClass(this, HomeSearchActivity.class);
                startActivity(it);
                break;
        }
    }

    /**
     * Non-null only while a fix is pending; stopGaodeLocaiton clears it.
     */
    GaodeMapLocation gaodeMapLocation = null;

    /**
     * In debug builds it skips the fix and marks the location as matching. Otherwise it starts a
     * one-shot fix whose callback sets locationRight and msg, stores the coordinates, runs
     * checkStepCity once the city-switch reply has come, and stops the locator.
     */
    public void location() {
        //测试版本不做位置校验
        if (WslApplication.isDebug) {
            isLocationSuc = true;
            locationRight = 1;
            return;
        }
        gaodeMapLocation = new GaodeMapLocation(this);
        gaodeMapLocation.setInitOption();
        gaodeMapLocation.setOnceLocation(true);
        gaodeMapLocation.setLocationCallBack(new GaodeMapLocation.LocationCallBack() {
            @Override
            public void onLocationChanged(JSONObject locationObj) {
                // Set even when the fix fails, because checkStepCity only needs the attempt to be
                // over. locationRight and msg are reset so a retry starts clean.
                isLocationSuc = true;
                msg = "获取当前位置失败，请确保定位权限及GPS都已开启";
                // 0:定位失败 1:地市一致 -1:地市不一致，退出登录 -2:无定位权限
                locationRight = 0;
                // A null result keeps code 0 and the generic message, which leads to the retry
                // dialog.
                if (locationObj != null) {
                    try {
                        String resultFlag = locationObj.getString("RESULTFLAG");
                        if ("0".equals(resultFlag)) {
                            String city = locationObj.getString("CITY");
                            String areaId = "";
                            if (!TextUtils.isEmpty(city)) {
                                String Longitude = locationObj.getString("Longitude");
                                String Latitude = locationObj.getString("Latitude");
                                // Empty coordinates become 0, which checkLocation later treats as
                                // no fix.
                                double lon = Double.parseDouble(TextUtils.isEmpty(Longitude)?"0":Longitude);
                                double lat = Double.parseDouble(TextUtils.isEmpty(Latitude)?"0":Latitude);
                                String address = locationObj.getString("ADDRESS");
                                Map<String, Object> maps = new HashMap<>();
                                maps.put("Longitude", lon);
                                maps.put("Latitude", lat);
                                maps.put("ADDRESS", TextUtils.isEmpty(address) ? "" : address);
                                // The coordinates are stored as Double objects; checkLocation and
                                // sendRefreshToken cast them back.
                                WslApplication.location = maps;
                                // The first area name found inside the city string wins and
                                // supplies the id at the same index in Global.AreadIDs.
                                for (int i = 0; i < Global.Areads.length; i++) {
                                    if (locationObj.getString("CITY").contains(Global.Areads[i])) {
                                        areaId = Global.AreadIDs[i];
                                        locationRight = 1;
                                        break;
                                    }
                                }
                            }
                            // This runs even when no name matched. An empty or unknown city leaves
                            // areaId as "" and ends at -1, unless the user's area id (or the
                            // developer's area id when that is empty) is also "". Skipped without a
                            // logged-in user.
                            if (user != null && !areaId.equals(TextUtils.isEmpty(user.getAreaId()) ? user.getDevAreaId() : user.getAreaId())) {
                                msg = "登录账号所属地市与当前您的所在地市不匹配，请退出";
                                locationRight = -1;
                            }
                        } else if (resultFlag.startsWith("12")) {
                            // Result flags starting with 12 are treated as a missing permission,
                            // so the dialog offers the settings screen.
                            locationRight = -2;
                            msg = "沃受理APP定位失败，请手机上允许APP的定位权限打开手机GPS位置开关并检查GPS信号是否正常";
                        }else if (WslApplication.isDebug && resultFlag.startsWith("7")) {
                            locationRight = 1;
                            msg = "当前打包环境非正式签名环境，仅用于测试。";
                            Log.d("HomeActivity",msg);
                        } else {
                            // Any other flag keeps code 0. An error text of "reason http:more" is
                            // shown as "reason ".
                            String errorInfo = locationObj.getString("ERRORINFO");
                            if (!TextUtils.isEmpty(errorInfo)) {
                                String showMsg = errorInfo;
                                //如果后面有http的地址，切割一下
                                if (errorInfo.contains("http:")) {
                                    String[] spliteds = errorInfo.split("http:");
                                    showMsg = spliteds[0];
                                }
                                msg = "获取当前位置失败，定位错误原因：" + showMsg;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Until the city-switch reply arrives, the check is left to that reply's callback.
                if (!isFirstRquest) {
                    checkStepCity();
                }
                // Stops after the first result, matching the one-shot option set above.
                stopGaodeLocaiton();
            }
        });
        // 启动定位
        gaodeMapLocation.startLocation();
    }

    //最后销毁定位
    public void stopGaodeLocaiton() {
        // Nulling the reference turns repeated calls from onStop and the callback into no-ops.
        if (gaodeMapLocation != null) {
            gaodeMapLocation.stopLocation();
            gaodeMapLocation.destroyLocation();
            gaodeMapLocation = null;
        }
    }

    /**
     * The only button empties the activity stack and opens the gesture-password screen unless
     * either ShareprenceUtil flag is set, then finishes.
     */
    private void outLoginDialogShow(String msg) {
        outDialog = MyCustomDialog.createSureNoticeDialog(HomeActivity.this, "提示", msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outDialog.dismiss();
                ActivitysManager.getInstance().popAllActivity();
                if (!ShareprenceUtil.getPOSMN(HomeActivity.this) && !ShareprenceUtil.getRWX(HomeActivity.this)) {
                    Intent it = new Intent(HomeActivity.this, GesturePwdActivity.class);
                    startActivity(it);
                }
                finish();
            }
        });
        outDialog.show();
    }

    /**
     * The first button exits the same way as outLoginDialogShow. The second opens this app's
     * details settings when needDevice is true, and otherwise starts a new fix with location().
     */
    private void locationErrorDialog(String content, boolean needDevice) {
        outDialog = MyCustomDialog.createNoticeDialog3(HomeActivity.this, "退出", needDevice?"去设置":"重新定位", content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outDialog.dismiss();
                ActivitysManager.getInstance().popAllActivity();
                if (!ShareprenceUtil.getPOSMN(HomeActivity.this) && !ShareprenceUtil.getRWX(HomeActivity.this)) {
                    Intent it = new Intent(HomeActivity.this, GesturePwdActivity.class);
                    startActivity(it);
                }
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                outDialog.dismiss();
                if (needDevice) {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                } else {
                    location();
                }

            }
        });
        outDialog.show();
    }

    @Override
    protected void onStop() {
        //onStop后销毁定位，避免持续定位耗电
        stopGaodeLocaiton();
        super.onStop();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is always consumed, so it never closes the screen directly. Only the first down
        // event of a press counts toward the double press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                doubleClickBackExit();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    private long firstTime;

    public boolean doubleClickBackExit() {
        // A second press within 1000 ms exits. For example, presses at 5000 and 5600 exit (600 ≤
        // 1000), while a press at 6200 after one at 5000 only shows the toast again and restarts
        // the window. firstTime starts at 0, so the first press always shows the toast.
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 1000) {
            ToastUtil.showToast(getWindow().getDecorView(), "再按一次退出");
            firstTime = secondTime;
            return false;
        }
        exit();
        return true;
    }

    public void exit() {
        // Finishes every activity tracked by ActivitysManager, then this one.
        ActivitysManager.getInstance().popAllActivity();
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After unbind the view fields are null. Clearing handler and isFinish stops the banner
        // timer and makes pending replies skip their view updates.
        ButterKnife.unbind(this);
        handler = null;
        isFinish = false;
    }
}
