/*
 * Builds one titled section of a menu screen: a header text above either a grid of menu entries or
 * a fixed block of three help links. A caller constructs the view, sets the header with
 * setAnchorTxt, then calls setContentTxt, which picks the block to show and attaches its click
 * handlers. The grid's height comes from the entry count, four entries per row. Tapping a grid
 * entry checks the entry's right code and opens either the scanner activity or WslHtmlActivity,
 * with a URL built differently for each code prefix.
 */
package io.cordova.hellocordova.view.tabscollView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.WslHtmlActivity;
import io.cordova.hellocordova.activity.pluginclass.zxing.android.CaptureActivity;
import io.cordova.hellocordova.adapter.MainMenuGridAdapter;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.util.AesEncodeUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyGridView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class AnchorView extends LinearLayout {

    /**
     * Context the view was built with, used to start activities. setGridviewHeight casts it to
     * Activity, so the view must be created with an Activity context.
     */
    private Context context;
    private TextView tvAnchor;
    private MyGridView gridview;
    private List<MLoginInfo.MenuListEntity> mMenus;
    /**
     * Containers from view_anchor: lay_menu holds the grid, lay_server holds the three help
     * entries (handbook, questions, IT), and setContentTxt shows exactly one of lay_menu and
     * lay_server.
     */
    private LinearLayout lay_menu, lay_server, lay_handbook, lay_question, lay_IT;

    /**
     * The shorter constructors chain down to the three-argument one, so init runs once whichever
     * constructor the layout inflater or code calls.
     */
    public AnchorView(Context context) {
        this(context, null);
    }

    public AnchorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnchorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // With attachToRoot set to true, the inflated children are added under this LinearLayout
        // and the returned view is this view itself, so the lookups below find them.
        View view = LayoutInflater.from(context).inflate(R.layout.view_anchor, this, true);
        tvAnchor = (TextView) view.findViewById(R.id.tv_anchor);
        gridview = (MyGridView) view.findViewById(R.id.tv_content);
        lay_menu = (LinearLayout) view.findViewById(R.id.lay_menu);
        lay_server = (LinearLayout) view.findViewById(R.id.lay_server);
        lay_handbook = (LinearLayout) view.findViewById(R.id.lay_handbook);
        lay_question = (LinearLayout) view.findViewById(R.id.lay_question);
        lay_IT = (LinearLayout) view.findViewById(R.id.lay_itzc);
    }

    public void setAnchorTxt(String anchorStr) {
        tvAnchor.setText(anchorStr);
    }

    /**
     * When isserver is true, the help block is shown and ishide and the grid are left untouched.
     * ishide only toggles the header in the grid branch. A repeated call re-attaches the listeners
     * and, in the grid branch, replaces the adapter.
     */
    public void setContentTxt(List<MLoginInfo.MenuListEntity> menuList, boolean isserver, boolean ishide) {
        mMenus = menuList;
        if (isserver) {
            lay_menu.setVisibility(GONE);
            lay_server.setVisibility(VISIBLE);
            initServerView();
        } else {
            lay_menu.setVisibility(VISIBLE);
            lay_server.setVisibility(GONE);
            if (ishide) {
                tvAnchor.setVisibility(GONE);
            } else {
                tvAnchor.setVisibility(VISIBLE);
            }
            initGridView(menuList);
        }
    }

    /**
     * Each help entry opens WslHtmlActivity with a fixed URL, the code "pzlsb" and its own menu id
     * and name. Calling this again replaces the earlier listeners rather than adding to them.
     */
    private void initServerView() {
        lay_handbook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WslHtmlActivity.class);
                intent.putExtra("url", "https://help.example/q/44135");
                intent.putExtra("code", "pzlsb");
                intent.putExtra("menuId", "100002");
                intent.putExtra("menuName", "操作手册");
                context.startActivity(intent);
            }
        });

        lay_question.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WslHtmlActivity.class);
                intent.putExtra("url", "https://help.example/q/44136");
                intent.putExtra("code", "pzlsb");
                intent.putExtra("menuId", "100001");
                intent.putExtra("menuName", "常见问题");
                context.startActivity(intent);
            }
        });

        lay_IT.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WslHtmlActivity.class);
                intent.putExtra("url", "https://help.example/q/47505");
                intent.putExtra("code", "pzlsb");
                intent.putExtra("menuId", "100003");
                intent.putExtra("menuName", "IT支撑速递");
                context.startActivity(intent);
            }
        });
    }

    /**
     * With a null list nothing is changed, so the grid keeps any earlier adapter and height.
     */
    private void initGridView(final List<MLoginInfo.MenuListEntity> menuList) {
        if (menuList != null) {
            setGridviewHeight(menuList);
            MainMenuGridAdapter adapter = new MainMenuGridAdapter(context, menuList);
            gridview.setAdapter(adapter);
            // The listener captures the same list the adapter shows, so position i indexes the
            // tapped entry.
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    String url = menuList.get(i).getRightUrl();
                    String menu_code = menuList.get(i).getRightCode();
                    WslApplication.getInstance().getLoginInfo();
                    MLoginInfo.MUserInfo userInfo = WslApplication.getInstance().getLoginUser();
                    // The exact-code checks must come before the prefix checks: "15600031" also
                    // starts with "156" and "15800041" with "158", so moving them later would send
                    // those entries to the zip-page or plain-H5 branches. Entries that reach the
                    // startsWith checks need a non-null right code.
                    if ("15600031".equals(menuList.get(i).getRightCode())) {
                        Intent intent = new Intent();
                        intent.setClass(context, CaptureActivity.class);
                        intent.putExtra("isNofill", true);
                        context.startActivity(intent);
                    } else if ("15800041".equals(menuList.get(i).getRightCode())) {
                        //附带位置信息
                        String address = url;
                        if (!TextUtils.isEmpty(address) && WslApplication.location != null) {
                            address = address + "?xy=" + WslApplication.location.get("Longitude") + "," + WslApplication.location.get("Latitude");
                        }
                        Intent intent = new Intent();
                        intent.setClass(context, WslHtmlActivity.class);
                        intent.putExtra("title", menuList.get(i).getRightName());
                        intent.putExtra("url", address);
                        intent.putExtra("menuId", menu_code);
                        intent.putExtra("menuName", menuList.get(i).getRightName());
                        context.startActivity(intent);
                    } else if (menu_code.startsWith("156")) {
                        //跳转到 zip包内部页面
                        Intent intent = new Intent(context, WslHtmlActivity.class);
                        intent.putExtra("title", menuList.get(i).getRightName());
                        intent.putExtra("code", menuList.get(i).getRightCode());
                        // The entry URL is a path appended to the unpacked zip directory. In debug
                        // builds the same path is read from assets instead, so "/a/index.html"
                        // becomes "/android_asset/a/index.html", which requires the path to begin
                        // with "/".
                        String tempUrl = WslApplication.FILE_ZIP_HTML + url;
                        if (WslApplication.isDebug) {
                            tempUrl = "/android_asset" + url;   //本地的 html页面  assets目录下面的html页面
                        }
                        intent.putExtra("url", tempUrl);
                        intent.putExtra("menuId", menu_code);
                        intent.putExtra("menuName", menuList.get(i).getRightName());
                        context.startActivity(intent);
                    } else if (menu_code.startsWith("157")) {
                        //跳转一个webView页面，附带加密的登录参数
                        Intent intent = new Intent();
                        intent.setClass(context, WslHtmlActivity.class);
                        // The user type falls back to "03" when it is empty or the literal text
                        // "null".
                        String userType = "";
                        if (!TextUtils.isEmpty(userInfo.getUserType()) && !"null".equals(userInfo.getUserType())) {
                            userType = userInfo.getUserType();
                        } else {
                            userType = "03";
                        }
                        // devName is sent as shopName and prefers the user name, falling back to
                        // the developer name.
                        String devName = "";
                        if (TextUtils.isEmpty(userInfo.getUserName())) {
                            devName = userInfo.getDevelopName();
                        } else {
                            devName = userInfo.getUserName();
                        }
                        String encodeStr = "";
                        // The fields are joined by plain string concatenation into a single-quoted
                        // JSON-like text, so a null getter value appears as the word null.
                        String LoginParams = "{'phone':'" + userInfo.getPhoneNum() + "','userCode':'" + userInfo.getUserCode() + "','userType':'" + userType
                                + "','devId':'" + userInfo.getDeveloper() + "','devName':'" + userInfo.getDevelopName() + "','channelName':'" + userInfo.getChannelName() + "','shopName':'" + devName + "'}";
                        android.util.Log.d("wd-param", "login params built");
                        // The encrypted text is URL-encoded because it travels as the loginCode
                        // query parameter.
                        String enStr = AesEncodeUtil.encrypt(LoginParams);
                        try {
                            encodeStr = URLEncoder.encode(enStr, "utf-8");
                            // The {uid} placeholder is filled with the phone number before the
                            // whole target URL is encoded, so that the URL can ride inside the url
                            // parameter without its own ? and & splitting the outer query.
                            if (url.contains("{uid}")) {
                                url = url.replace("{uid}", userInfo.getPhoneNum());
                            }
                            url = URLEncoder.encode(url, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Parameters are appended with "&", so WdIP must already carry a query
                        // string. The result looks like WdIP + "&loginCode=<encoded
                        // cipher>&url=<encoded target>".
                        String wdurl = WslApplication.WdIP + "&loginCode=" + encodeStr + "&url=" + url;
                        intent.putExtra("url", wdurl);
                        intent.putExtra("menuId", menu_code);    //菜单ID
                        intent.putExtra("menuName", menuList.get(i).getRightName());
                        context.startActivity(intent);
                    } else if (menu_code.startsWith("158")) {
                        // H5 pages get the fixed code "pzlsb" and the raw URL, with no prefixing
                        // or encoding.
                        Intent intent = new Intent(context, WslHtmlActivity.class);
                        intent.putExtra("title", menuList.get(i).getRightName());
                        intent.putExtra("code", "pzlsb");
                        intent.putExtra("url", url);    //跳转到h5页面
                        intent.putExtra("menuId", menu_code);    //菜单ID
                        intent.putExtra("menuName", menuList.get(i).getRightName());
                        context.startActivity(intent);
                    } else if (menu_code.startsWith("159")) {
                        // Unlike the other branches, only the title and URL are passed, with no
                        // menuId or menuName.
                        Intent intent = new Intent(context, WslHtmlActivity.class);
                        intent.putExtra("title", menuList.get(i).getRightName());
                        intent.putExtra("url", url);    //跳转到微商宝页面
                        context.startActivity(intent);
                    } else {
                        // Any other code opens its URL as given, with menu id and name for
                        // WslHtmlActivity.
                        Intent intent = new Intent();
                        intent.setClass(context, WslHtmlActivity.class);
                        intent.putExtra("title", menuList.get(i).getRightName());
                        intent.putExtra("url", url);
                        intent.putExtra("menuId", menu_code);    //菜单ID
                        intent.putExtra("menuName", menuList.get(i).getRightName());
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * 按每行4个、每行高度为屏幕宽度的1/4计算菜单高度
     *
     * @param list
     */
    private void setGridviewHeight(List<MLoginInfo.MenuListEntity> list) {
        int listsize = 0;
        if (list != null) {
            listsize = list.size();
        }
        // The cast throws ClassCastException if the view was built with a non-Activity context.
        int screen_w = Utily.getScreenW((Activity) context);

        // Worked example: 10 entries give ceil(10 / 4.0) = 3 rows, and 3 / 4.0 × 1080 px screen
        // width = 810 px. An empty list gives 0. Each row is a quarter of the screen width tall.
        double gridViewHeight = (Math.ceil(listsize / 4.0) / 4.0) * screen_w;
        // This changes the grid's existing params in place, so the grid must already have params
        // from the inflated XML.
        ViewGroup.LayoutParams params = gridview.getLayoutParams();
        params.height = (int) gridViewHeight;

        // lay_menu gets fresh full-width params with the same height, so the container wraps the
        // grid exactly.
        android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, params.height);
        lay_menu.setLayoutParams(layoutParams);
    }
}
