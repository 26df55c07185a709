/*
 * Lets the logged-in user search their own function menus by name and open the matching screen.
 * onCreate takes the user and login info from the application, initData copies the menu list into
 * menus, and initView wires the listeners. Typing shows live matches in list_search and hides the
 * grid area. The Enter key or the search button shows matches in the grid instead. Picking an item
 * calls jumpMenuActivity, which chooses the target screen and intent extras by the item's right
 * code. The tempMenus field is shared between the search paths and the two item-click handlers, so
 * a clicked position indexes whatever list was stored there last.
 */
package io.cordova.hellocordova.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.BaseActivity;
import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.pluginclass.zxing.android.CaptureActivity;
import io.cordova.hellocordova.adapter.MainMenuGridAdapter;
import io.cordova.hellocordova.adapter.SearchMenusPreAdapter;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.util.AesEncodeUtil;
import io.cordova.hellocordova.util.RequestUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.view.MyGridView;
import io.cordova.hellocordova.view.SearchListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class HomeSearchActivity extends BaseActivity {
    private WslApplication app;
    /**
     * Bound fields are package-visible rather than private because the view binder in this package
     * assigns them directly.
     */
    @Bind(R.id.edt_search)
    EditText et_search;
    @Bind(R.id.clear_text)
    ImageView clearText;
    @Bind(R.id.txt_search)
    TextView txt_search;
    @Bind(R.id.txt_back)
    ImageView imgBack;
    @Bind(R.id.list_search)
    SearchListView list_search;
    @Bind(R.id.lay_search)
    LinearLayout lay_search;
    @Bind(R.id.lay_menu_search)
    LinearLayout menu_search;
    @Bind(R.id.mgrid_search)
    MyGridView mgrid;
    //listview数据集合
    private ArrayList<MLoginInfo.MenuListEntity> tempMenus;
    private SearchMenusPreAdapter adapter;
    private MainMenuGridAdapter gridAdapter;
    //功能菜单数据
    private List<MLoginInfo.MenuListEntity> menus;
    //加载框
    private Dialog dialog;
    /**
     * The steps run in order: the layout is set first so the views can be bound, and the views are
     * bound before initView uses any of them.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = WslApplication.getInstance();
        setContentView(R.layout.activity_home_search);
        //注册注解
        ButterKnife.bind(this);
        // loginInfo must be read before initData runs, because initData takes the menus from it.
        user = app.getLoginUser();
        loginInfo = app.getLoginInfo();
        //初始化数据
        initData();
        //初始化界面
        initView();
        // context is only used inside jumpMenuActivity, which runs from item clicks after onCreate
        // has returned.
        context = this;
    }
    private MLoginInfo loginInfo;
    private MLoginInfo.MUserInfo user;
    /**
     * 从登录信息中获取功能菜单
     */
    private void initData(){
        // There are three outcomes: with no login info the user is sent to log in again; with no
        // menus a toast is shown; otherwise the menus are stored. In the first two cases menus
        // stays null, so every later search returns an empty list.
        if(loginInfo != null){
            if(loginInfo.getMenus() != null && loginInfo.getMenus().size()>0){
                menus = loginInfo.getMenus();
            }else{
                ToastUtil.alertToast(this,"当前账号暂无菜单权限");
            }
        }else{
            RequestUtil.againLogin(this,"登录超时，请重新登录");
        }
    }


    /**
     * 控件赋值
     */
    private void initView() {
        lay_search.setVisibility(View.VISIBLE);
        list_search.setVisibility(View.GONE);
        //键盘事件--只在搜索框
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // 如果事件是回车键事件
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    switch (event.getAction()) {
                        case KeyEvent.ACTION_DOWN:
                            // 首先展现数据界面
                            lay_search.setVisibility(View.VISIBLE);
                            list_search.setVisibility(View.GONE);
                            //获取输入的字符
                            String key_word = et_search.getText().toString();
                            //匹配菜单名称
                            tempMenus = queryData(key_word);
                            //设置数据
                            setGridViewData(tempMenus);
                            break;
                        default:
                            break;
                    }
                }
                // Returning false leaves the key event unconsumed, so the EditText's own key
                // handling still runs.
                return false;
            }
        });
        //输入框监听事件
        et_search.addTextChangedListener(new InputTextWatcher(et_search,clearText));
        //listview点击事件
        list_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Both handlers index the tempMenus field, so a click position maps to the last
                // list stored in that field, not always to the list currently on screen.
                jumpMenuActivity(tempMenus.get(position));
            }
        });
        mgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                jumpMenuActivity(tempMenus.get(position));
            }
        });
    }

    /**
     * 点击事件
     * @param view（1.清理输入框 2.搜索数据 3.返回）
     */
    @OnClick({R.id.clear_text,R.id.txt_search,R.id.txt_back})
    public void onClick(View view){
        // The branches match the three ids the view binder attaches listeners to. Clearing the
        // text goes through the text watcher, which hides the clear icon and empties the results.
        switch (view.getId()){
            case R.id.clear_text:
                et_search.setText("");
                break;
            case R.id.txt_search:
                lay_search.setVisibility(View.VISIBLE);
                list_search.setVisibility(View.GONE);
                String key_word = et_search.getText().toString();
                ArrayList tempMenus = queryData(key_word);
                setGridViewData(tempMenus);
                break;
            case R.id.txt_back:
                finish();
                break;
        }


    }
    //根据输入框字符，匹配查询功能，组成数组
    private ArrayList<MLoginInfo.MenuListEntity> queryData(String key_word){
        // An empty keyword gives an empty list rather than every menu. For example, with menus
        // named "Order Query" and "Recharge", the keyword "que" returns only "Order Query".
        ArrayList<MLoginInfo.MenuListEntity> tempMenus = new ArrayList<>();
        if(menus != null && menus.size()>0){
            if(TextUtils.isEmpty(key_word)){
                return tempMenus;
            }else{
                for(int i=0;i<menus.size();i++){
                    // Both the name and the keyword are upper-cased, so matching ignores case.
                    if(menus.get(i).getRightName().toUpperCase().contains(key_word.toUpperCase())){
                        tempMenus.add(menus.get(i));
                    }
                }
                return tempMenus;
            }
        }else{
            // This branch also runs when menus is null because initData found no login or no
            // menus. Since the text watcher calls queryData on every edit, the toast then repeats
            // on each keystroke.
            ToastUtil.alertToast(this,"未获取到功能菜单，请重新登录");
            return tempMenus;
        }
    }
    //输入框监听事件
    private class InputTextWatcher implements TextWatcher {
        /**
         * editText and clear are the search box and clear icon passed in by initView.
         */
        EditText editText;
        ImageView clear;
        InputTextWatcher(EditText text, ImageView clear){
            this.clear = clear;
            editText = text;
        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {}
        @Override
        public void afterTextChanged(Editable s) {
            //获取输入框的长度
            Editable text = editText.getEditableText();
            // INVISIBLE, rather than GONE, keeps the icon's space in the layout, so the search box
            // does not change width as the icon appears and disappears.
            int length = TextUtils.isEmpty(text)?0:text.length();
            if(length > 0){
                clear.setVisibility(View.VISIBLE);
            }else{
                clear.setVisibility(View.INVISIBLE);
            }
            //清空搜索的功能
            setGridViewData(new ArrayList<MLoginInfo.MenuListEntity>());
            //判断输入框有没有字符串 有就展现匹配的列表
            if(!TextUtils.isEmpty(et_search.getText())){
                //获得字符串
                lay_search.setVisibility(View.GONE);
                // The grid was emptied just above, so results from an earlier Enter or button
                // search do not linger. Typing one character, for example "r", swaps the grid area
                // for the live list of every menu name containing "r" or "R".
                list_search.setVisibility(View.VISIBLE);
                String key_word = et_search.getText().toString();
                tempMenus = queryData(key_word);
                //设置数据
                setListViewData(tempMenus,key_word);
            }else{
                lay_search.setVisibility(View.VISIBLE);
                list_search.setVisibility(View.GONE);
            }

        }
    }
    //变为适配器数据适配
    private void setListViewData(ArrayList<MLoginInfo.MenuListEntity> tempData,String key_word){
        // A new adapter is built on every edit instead of updating the old one.
        adapter = new SearchMenusPreAdapter(this,tempData);
        list_search.setAdapter(adapter);
        // The keyword is set after the adapter is attached, and notifyDataSetChanged then makes
        // the list redraw its rows with that keyword.
        adapter.setKeyWord(key_word);
        adapter.notifyDataSetChanged();
    }
    private void setGridViewData(ArrayList<MLoginInfo.MenuListEntity> tempData){
        // Passing an empty list here clears the grid, which the text watcher relies on.
        gridAdapter = new MainMenuGridAdapter(this,tempData);
        mgrid.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
    }

    private Context context;

    /**
     * 根据菜单编码跳转对应界面
     */
    private void jumpMenuActivity(MLoginInfo.MenuListEntity item){
        // rightCode is read without a null check because each branch below calls startsWith on it.
        String rightUrl = item.getRightUrl();
        final String rightCode = item.getRightCode();
        // The user is read again from the application at click time; this local user hides the
        // field of the same name.
        MLoginInfo.MUserInfo user = WslApplication.getInstance().getLoginUser();
        // The two exact codes are tested before the prefix tests, and the order matters:
        // "15600031" also starts with "156" and "15800041" with "158", so swapping the order would
        // send them to the prefix branches.
        if ("15600031".equals(item.getRightCode())) {//扫一扫
            Intent intent = new Intent();
            intent.setClass(context, CaptureActivity.class);
            intent.putExtra("isNofill",true);
            context.startActivity(intent);
        }else if ("15800041".equals(item.getRightCode())) {//附带经纬度
            String fUrl = rightUrl;
            // Coordinates are added only when there is a URL and a location. For a URL "u", the
            // result is "u?xy=<Longitude>,<Latitude>"; otherwise the URL is passed through
            // unchanged.
            if (!TextUtils.isEmpty(rightUrl) && WslApplication.location != null)
                fUrl += "?xy=" + WslApplication.location.get("Longitude") + "," + WslApplication.location.get("Latitude");
            Intent intent = new Intent();
            intent.setClass(context, WslHtmlActivity.class);
            intent.putExtra("title", item.getRightName());
            intent.putExtra("url", fUrl);
            intent.putExtra("menuId", rightCode);
            intent.putExtra("menuName", item.getRightName());
            context.startActivity(intent);//进入此界面
        }else if(rightCode.startsWith("156")){
            Intent intent = new Intent(context, WslHtmlActivity.class);
            intent.putExtra("title", item.getRightName());
            intent.putExtra("code", item.getRightCode());
            // Menus coded 156 load local pages: from "/android_asset" in debug builds, otherwise
            // from the FILE_ZIP_HTML directory, with rightUrl appended in both cases.
            intent.putExtra("url", WslApplication.isDebug ? "/android_asset" + rightUrl : WslApplication.FILE_ZIP_HTML+rightUrl);
            intent.putExtra("menuId", rightCode);
            intent.putExtra("menuName", item.getRightName());
            context.startActivity(intent);//进入此界面
        }else if(rightCode.startsWith("157")){//加密用户信息后登录并跳转
            Intent intent = new Intent();
            intent.setClass(context, WslHtmlActivity.class);
            // userType falls back to "03" when it is empty or is the literal string "null".
            // shopName falls back to the developer name when the user name is empty.
            String userType = (!TextUtils.isEmpty(user.getUserType())&&!"null".equals(user.getUserType()))?user.getUserType():"03";
            String shopName = TextUtils.isEmpty(user.getUserName())?user.getDevelopName():user.getUserName();
            // The user fields are concatenated into a single-quoted, JSON-like string; the values
            // are not escaped, so a quote inside a value ends up in the string as is.
            String params = "{'phone':'" + user.getPhoneNum() + "',"
                    + "'userCode':'" + user.getUserCode() + "',"
                    + "'userType':'" + userType + "',"
                    + "'devId':'" + user.getDeveloper() + "',"
                    + "'devName':'" + user.getDevelopName() + "',"
                    + "'channelName':'" + user.getChannelName() + "',"
                    + "'shopName':'" + shopName + "'}";
            // The encrypted text is URL-encoded before it is placed in the query string, so its
            // characters cannot break the parameter list.
            String param = AesEncodeUtil.encrypt(params);
            String LoginCode = "", realUrl = "";
            // Java always supports UTF-8, so the catch should not trigger. If it did, loginCode
            // and url would stay empty strings.
            try {
                LoginCode = URLEncoder.encode(param,"utf-8");
                if(rightUrl.contains("{uid}"))
                    rightUrl = rightUrl.replace("{uid}", user.getPhoneNum());
                realUrl = URLEncoder.encode(rightUrl,"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The pieces are joined with '&' directly after WdIP, so WdIP must already contain a
            // query string. rightUrl is fully encoded, so its own '?' and '&' stay inside the url
            // value.
            String url = WslApplication.WdIP+"&loginCode="+LoginCode+"&url="+realUrl;
            intent.putExtra("url", url);
            intent.putExtra("menuId", rightCode);
            intent.putExtra("menuName", item.getRightName());
            context.startActivity(intent);
        }else if(rightCode.startsWith("158")){//Html层服务码为pzlsb
            Intent intent = new Intent(context, WslHtmlActivity.class);
            intent.putExtra("title", item.getRightName());
            // Menus coded 158 always get the fixed code "pzlsb" instead of their own right code.
            intent.putExtra("code", "pzlsb");
            intent.putExtra("url", rightUrl);
            intent.putExtra("menuId", rightCode);
            intent.putExtra("menuName", item.getRightName());
            context.startActivity(intent);//进入此界面
        }else if(rightCode.startsWith("159")){
            // Menus coded 159 get only a title and url, without the menuId and menuName extras the
            // other branches pass.
            Intent intent = new Intent(context,WslHtmlActivity.class);
            intent.putExtra("title",item.getRightName());
            intent.putExtra("url",rightUrl);
            context.startActivity(intent);
        }else {
            // Any other code opens its rightUrl as is, with the same extras as the 158 branch but
            // no code extra.
            Intent intent = new Intent();
            intent.setClass(context, WslHtmlActivity.class);
            intent.putExtra("title", item.getRightName());
            intent.putExtra("url", rightUrl);
            intent.putExtra("menuId", rightCode);
            intent.putExtra("menuName", item.getRightName());
            context.startActivity(intent);
        }
    }


}
