/*
 * Shows an order-query page in a Cordova web view for the logged-in user. It loads either a remote
 * page, reached with an encrypted phone login code, or a local HTML page, which comes from assets
 * in debug builds and from unpacked files otherwise. onCreate reads the login state from the
 * application object, wires the views and web clients, and picks the first page. onResume reads
 * the user again and reloads when the user type differs from the userType field that onCreate
 * stored. When no user is found, a dialog closes all activities and may open the gesture password
 * screen; the back key exits only on a second press within one second.
 */
package io.cordova.hellocordova.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.BaseCordovaActivity;
import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.shoushimima.GesturePwdActivity;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.tools.ActivitysManager;
import io.cordova.hellocordova.util.AesEncodeUtil;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebChromeClient;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Description：订单查询
 */
public class ProgressActivity extends BaseCordovaActivity implements View.OnClickListener{

    /**
     * Assigned in makeWebView and read by initWebView, so it must exist before initWebView runs;
     * that is why onCreate calls super.init() first.
     */
    private SystemWebView webView;
    private SystemWebViewEngine webViewEngine;
    private ProgressBar progressBar;//进度条

    private FrameLayout layTop;//顶部

    private LinearLayout layError;//加载失败
    private TextView txtSetting;//前往设置
    private LinearLayout layBack;//后退

    /**
     * Starts as the fixed page name; onPageStarted replaces it with the latest received title once
     * more than one title is recorded.
     */
    private String lastTitle = "";//标题
    private TextView txtTitle;//标题

    /** 重复点击 */
    private long firstTime;
    /**
     * Shared by the login-timeout dialog and onResume's missing-user dialog; onResume checks it so
     * a second dialog is not stacked over one already showing.
     */
    private Dialog outDialog;
    /** 加载的Url */
    private String url = "";

    /**
     * Launch extra; an incoming url is loaded only when this is "pzlsb" and WslApplication.isDebug
     * is set.
     */
    private String code = "";

    /**
     * Seeded with the fixed title and only appended to here, one entry per received page title.
     */
    private List<String> lastTitles = new ArrayList<String>();
    private MLoginInfo loginInfo;
    private MLoginInfo.MUserInfo user;
    /**
     * User type at the last page choice; onResume compares against it. An empty value blocks
     * onResume's remote branch.
     */
    private String userType="";
    private Dialog myDialog;

    private WslApplication app;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (WslApplication) WslApplication.getInstance();
        setContentView(R.layout.activity_progress);

        loginInfo=app.getLoginInfo();

        user=app.getLoginUser();

        // Without a user, neither the views nor the web view are set up; only the timeout dialog
        // is shown.
        if(user!=null) {
            userType = user.getUserType();
            lastTitle = "订单查询";
            lastTitles.add(lastTitle);
            super.init();
            initView();
            initWebView();

            // 获取跳转参数
            code = getIntent().getStringExtra("code");
            // May be null; TextUtils.isEmpty treats null and "" alike, so both fall to the default
            // page choice.
            url = getIntent().getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                // For any other code, or outside debug builds, nothing is loaded here even though
                // a url was given.
                if ("pzlsb".equals(code)) {
                    if (WslApplication.isDebug) {
                        loadUrl(url);
                    }
                }
            } else {
                /** 默认走订单查询页面 */
                if (("04".equals(loginInfo.getOperatorType())
                        ||"03".equals(loginInfo.getOperatorType()))
                        &&"1".equals(user.getUserType())) {    /** 手机号登录 */
                    // Builds a single-quoted phone object, encrypts it, then URL-encodes it so it
                    // can sit in a query value.
                    String loginCode = AesEncodeUtil.encrypt("{'phone':'" + user.getOperatorId() + "'}");
                    String encodedCode = null;
                    try {
                        encodedCode = URLEncoder.encode(loginCode, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Appended with "&", so WdIP must already carry a query part for loginCode and
                    // url to be read as parameters.
                    url= WslApplication.WdIP + "&loginCode=" + encodedCode + "&url=/u/order";

                    layError.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    loadUrl(url);

                } else {
                    if (WslApplication.isDebug){
                        url= "/android_asset/wsl/orderquery.html";
                    }else{
                        url= WslApplication.FILE_ZIP_WSL + "/orderquery.html";
                    }
                    // The existence check is skipped in debug, where the path points into assets
                    // rather than the unpacked folder.
                    if (Utily.fileIsExists(url)||WslApplication.isDebug) {

                        layError.setVisibility(View.GONE);
                        webView.setVisibility(View.VISIBLE);
                        loadUrl("file://"+url);

                    } else {
                        // When the unpacked page is missing, the error layout with its settings
                        // link replaces the web view.
                        layError.setVisibility(View.VISIBLE);
                        webView.setVisibility(View.GONE);
                    }
                }

            }
            // Receives whichever url the branches settled on, including an incoming url that was
            // not loaded.
            Utily.getAPPCheckNum("15600000", "订单查询", url, "", "0", "");

        } else {
            outLoginDialogShow();
        }
    }



    /**
     * The button dismisses, clears every tracked activity, and opens the gesture password screen
     * only when both preference flags are false; then it finishes this activity.
     */
    private void outLoginDialogShow() {
        outDialog = MyCustomDialog.createSureNoticeDialog(ProgressActivity.this, "提示", "登录超时，请重新登录", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                outDialog.dismiss();/** 退出应用 */
                ActivitysManager.getInstance().popAllActivity();
                if (!ShareprenceUtil.getPOSMN(ProgressActivity.this)&&!ShareprenceUtil.getRWX(ProgressActivity.this)) {
                    Intent intent = new Intent(ProgressActivity.this, GesturePwdActivity.class);
                    startActivity(intent);
                }
                finish();
            }
        });
        outDialog.show();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Re-read on every resume, so a user lost while the activity was hidden is caught here
        // rather than only at creation.
        user=app.getLoginUser();
        if(user!=null) {
            // Rebuilds the paths from the files directory when FILE_TRUE is empty. With files dir
            // /x/files, FILE_ZIP_WSL becomes /x/files/WosholiApp/html/wsl, which the release local
            // page path below depends on.
            if (TextUtils.isEmpty(WslApplication.FILE_TRUE)) {
                WslApplication.FILE_TRUE = this.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator + "WosholiApp" + File.separator;
                WslApplication.FILE_ZIP_HTML = WslApplication.FILE_TRUE + "html";
                WslApplication.FILE_ZIP_WSL = WslApplication.FILE_TRUE + "html/wsl";
                WslApplication.FILE_ZIP_WSB = WslApplication.FILE_TRUE + "html/wsb";
            }
            // A null user type is normalised to "" so the equals checks below cannot throw.
            String userType_2="";
            if(!TextUtils.isEmpty(user.getUserType())){
                userType_2=user.getUserType();
            }
            // Switches to the remote order page only when an earlier user type was known, has
            // changed, and is now "1" with operator type "04" or "03". Any other change of user
            // type loads the local page.
            if(!TextUtils.isEmpty(userType)&&!userType.equals(userType_2)&&"1".equals(userType_2)
                    &&("04".equals(loginInfo.getOperatorType())||"03".equals(loginInfo.getOperatorType()))){
                /** 手机号登录 */
                userType=userType_2;
                String loginCode = AesEncodeUtil.encrypt("{'phone':'"+user.getOperatorId()+"'}");
                String encodedCode = null;
                try {
                    encodedCode = URLEncoder.encode(loginCode, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                url= WslApplication.WdIP + "&loginCode=" + encodedCode + "&url=/u/order";

                layError.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
                loadUrl(url);

            }else if(!userType_2.equals(userType)){
                userType=userType_2;
                if (WslApplication.isDebug){
                    url= "/android_asset/wsl/orderquery.html";
                }else{
                    url= WslApplication.FILE_ZIP_WSL + "/orderquery.html";
                }
                if (Utily.fileIsExists(url)||WslApplication.isDebug) {

                    layError.setVisibility(View.GONE);
                    webView.setVisibility(View.VISIBLE);
                    this.loadUrl("file://"+url);

                } else {
                    layError.setVisibility(View.VISIBLE);
                    webView.setVisibility(View.GONE);
                }
            }
        }else if (outDialog == null || !outDialog.isShowing()) {
            outDialog = MyCustomDialog.createSureNoticeDialog(ProgressActivity.this, "提示", "获取用户信息失败，请重新登录", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    outDialog.dismiss();/** 退出应用 */
                    ActivitysManager.getInstance().popAllActivity();
                    if (!ShareprenceUtil.getPOSMN(ProgressActivity.this)&&!ShareprenceUtil.getRWX(ProgressActivity.this)) {
                        Intent intent = new Intent(ProgressActivity.this, GesturePwdActivity.class);
                        startActivity(intent);
                    }
                    finish();
                }
            });
            outDialog.show();
        }
    }

    /**
     * The error layout and back area start hidden; the title shows lastTitle until a page title
     * arrives.
     */
    public void initView() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        layError = (LinearLayout) findViewById(R.id.loading_error);
        txtSetting = (TextView) findViewById(R.id.txt_gosetting);
        layError.setVisibility(View.GONE);

        /** 后退，标题 */
        layBack = (LinearLayout) findViewById(R.id.lay_title_left);
        layBack.setVisibility(View.GONE);
        txtTitle = (TextView) findViewById(R.id.txt_title);
        txtTitle.setText(lastTitle);

        layBack.setOnClickListener(this);
        txtSetting.setOnClickListener(this);

        layTop = (FrameLayout) findViewById(R.id.lay_topframe);

        // The top frame gets a 24dp top margin only when the device reports no navigation bar; the
        // params type assumes a LinearLayout parent.
        if(!Utily.checkDeviceHasNavigationBar(this)){
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            param.topMargin=Utily.dip2px(this,24);
            layTop.setLayoutParams(param);
        }

    }

    public void initWebView() {
        // Appends a marker to the default user agent, so every request from this web view carries
        // it.
        String userAgent = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgent + "-wslapp;android");

        /** 定制WebViewClient */
        webView.setWebViewClient(new SystemWebViewClient(webViewEngine) {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("onPageFinished", "##---> progress = " + 100);
                progressBar.setProgress(100);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                // A size above one means at least one page title has been received beyond the
                // seeded name.
                if (lastTitles.size()>1){
                    lastTitle = lastTitles.get(lastTitles.size()-1);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load every link itself, replacing the parent
                // client's decision.
                return false;
            }
        });

        /** 定制WebChromeClient */
        webView.setWebChromeClient(new SystemWebChromeClient(webViewEngine) {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Drives the bar between onPageStarted's reset to 0 and onPageFinished's 100.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("onReceivedTitle", "##---> title = " + title);
                txtTitle.setText(title);
                // Every title is appended, repeats included, so the list grows with each page
                // load.
                lastTitles.add(title);
            }
        });
    }

    @Override
    protected CordovaWebView makeWebView() {
        // Relies on setContentView having run already, which onCreate does before super.init().
        webView = (SystemWebView) findViewById(R.id.cordovaWebView);
        webViewEngine = new SystemWebViewEngine(webView);
        return new CordovaWebViewImpl(webViewEngine);
    }

    @Override
    protected void createViews() {
        // Builds no layout of its own, since the content view is already set; it only applies an
        // optional BackgroundColor preference and takes focus.
        if (preferences.contains("BackgroundColor")) {
            int backgroundColor = preferences.getInteger("BackgroundColor",
                    Color.BLACK);
            // Background of activity:
            appView.getView().setBackgroundColor(backgroundColor);
        }

        appView.getView().requestFocusFromTouch();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.lay_title_left:

                // User type "1" steps back in web history and does nothing when there is none.
                // Other types confirm and then finish only this activity.
                if ("1".equals(user.getUserType())) {
                    if (webView.canGoBack()) {/** 后退 */
                        ProgressActivity.this.webView.goBack();
                    }
                } else {
                    /** 退出 */
                    myDialog = MyCustomDialog.createNoticeDialog(ProgressActivity.this, "提示", "是否退出订单查询页面？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (myDialog != null && myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            finish();
                        }
                    });
                    myDialog.show();
                }


                break;
            case R.id.txt_gosetting:
                // Reached from the settings link in the error layout.
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:

                // Only the first down event counts; repeats and up events are ignored. Returning
                // true consumes every back key, so the key itself never navigates web history.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getRepeatCount() == 0) {
                    /** 退出 */
                    doubleClickBackExit();
                }

                return true;
        }

        return super.dispatchKeyEvent(event);
    }

    /** 双击后退 */
    public boolean doubleClickBackExit() {
        long secondTime = System.currentTimeMillis();
        // With a 1000 ms window, a press at 5000 toasts and stores 5000. A press at 5800 exits; a
        // press at 6200 toasts again. firstTime starts at 0, so the first press always toasts.
        if (secondTime - firstTime > 1000) {
            ToastUtil.showToast(getWindow().getDecorView(), "再按一次退出");
            firstTime = secondTime;// 更新firstTime
            return false;
        } else {
            /** 退出程序 */
            exit();
            return true;
        }
    }

    /** 退出程序 */
    public void exit() {
        // Clears all tracked activities before finishing this one, so the whole app closes rather
        // than returning to a previous screen.
        ActivitysManager.getInstance().popAllActivity();
        finish();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

}
