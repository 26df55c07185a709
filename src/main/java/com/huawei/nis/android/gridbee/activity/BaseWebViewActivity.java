/*
 * An abstract Android activity that hosts an AdoWebViewPageView inside a container and shows a
 * replaceable title bar above it. onCreate sets the status bar and orientation, lets the base
 * class run, then builds the views in initView and hands off to the subclass's initLoad.
 * Subclasses set url, may call formatUrl to pull title settings out of the intent or the query
 * string, and call startLoad to attach and load the page. Lifecycle, back, result, location,
 * permission and network callbacks are forwarded to the page view. Title bar requests from the
 * page are posted to the UI thread and applied to the first child of rlTitleBarContainer.
 */
package com.huawei.nis.android.gridbee.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.R;
import com.huawei.nis.android.gridbee.intent.SecurityIntentDecorator;
import com.huawei.nis.android.gridbee.statusbar.StatusBarUtil;
import com.huawei.nis.android.gridbee.title.GeneralTitleBar;
import com.huawei.nis.android.gridbee.title.SearchTitleBar;
import com.huawei.nis.android.gridbee.title.factory.TitleBarFactory;
import com.huawei.nis.android.gridbee.utils.Base64Util;
import com.huawei.nis.android.gridbee.web.webview.activity.AdoWebViewPageView;
import com.huawei.nis.android.gridbee.web.webview.activity.AdoWebViewPageViewListener;
import com.huawei.nis.android.gridbee.web.webview.activity.AndroidBug5497Workaround;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseWebViewActivity extends BActivity implements AdoWebViewPageViewListener {
    public static final String KEY_ORIENTATION = "KEY_ORIENTATION";

    public static final String KEY_TITLE_TEXT = "KEY_TITLE_TEXT";

    /**
     * Boolean intent extra; when present, formatUrl reads the title settings from the intent
     * instead of from the query string.
     */
    public static final String KEY_TITLE = "SHOWTITLE";

    /**
     * Query parameter names that formatUrl reads and then strips from url before the page is
     * loaded.
     */
    public static final String BG_SHOW_TITLE = "beeGridShowTitle";

    public static final String BG_TITLE = "beeGridTitle";

    /**
     * Page address: formatUrl may rewrite it, and startLoad passes it to the page view.
     */
    public String url;

    public FrameLayout rlTitleBarContainer;
    public SecurityIntentDecorator intentDecorator;
    public ViewGroup container;
    /**
     * True only when the query value is exactly "true". It is never reset, so a later formatUrl
     * call without the parameter keeps the earlier value.
     */
    public boolean beeGridShowTitle;
    public boolean isShowTitle = true;
    public String beeGridTitle;


    public AdoWebViewPageView pageView;
    public String title;

    @Override
    public int getLayoutId() {
        return R.layout.activity_ado_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 清除全透明的flag
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        StatusBarUtil.setTranslucentStatus(this);
        setOrientation();
        // Orientation is requested before super.onCreate. initView and initLoad follow it, so
        // initLoad can rely on pageView, container and rlTitleBarContainer already being assigned.
        super.onCreate(savedInstanceState);

        initView();
        initLoad();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (pageView != null) {
            pageView.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Splits the part after the last '?' on '&' and then on '='. For "p?a=1&b&c=x=y&d=" this gives
     * a=1, b="", c=x and d="". Empty segments from "&&" are skipped. When there is no query, the
     * result is an empty map, never null. Duplicate keys keep the last value, and HashMap does not
     * keep the original order.
     */
    public static Map<String, String> urlSplit(String url) {
        Map<String, String> mapRequest = new HashMap<>();
        String strUrlParam = TruncateUrlPage(url);
        if (strUrlParam == null) {
            return mapRequest;
        }
        String[] arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual = strSplit.split("[=]");
            if (arrSplitEqual.length > 1) {
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
            } else if (!arrSplitEqual[0].isEmpty()) {
                mapRequest.put(arrSplitEqual[0], "");
            }
        }
        return mapRequest;
    }

    /**
     * Creates the decorator lazily. setOrientation runs before initView, so the decorator it reads
     * comes from this path.
     */
    public SecurityIntentDecorator getSecurityIn() {
        if (intentDecorator == null) {
            intentDecorator = new SecurityIntentDecorator(getIntent());
        }
        return intentDecorator;
    }

    /**
     * Decides whether to build the default title bar, and with what text. A SHOWTITLE extra takes
     * priority and uses KEY_TITLE_TEXT. Otherwise the two query parameters are taken out of url.
     * For example, "h/p?a=1&beeGridShowTitle=true&beeGridTitle=Home" becomes "h/p?a=1" with the
     * title "Home". Call it before startLoad so the stripped url is the one loaded.
     */
    public void formatUrl() {
        String title;
        if (getIntent().hasExtra(KEY_TITLE)) {
            isShowTitle = getIntent().getBooleanExtra(KEY_TITLE, true);
            title = getIntent().getStringExtra(KEY_TITLE_TEXT);
            this.title = title;
            // A false SHOWTITLE stops here, and no title bar is built.
            if (!isShowTitle) {
                return;
            }
        } else {
            // The check is a plain substring match anywhere in the url, not a parsed parameter
            // name.
            if (!TextUtils.isEmpty(url) && (url.contains(BG_SHOW_TITLE) || url.contains(BG_TITLE))) {
                // Keeps everything up to and including the first '?', so the remaining parameters
                // can be appended back.
                String baseUrl = url.substring(0, url.indexOf("?") + 1);
                Map<String, String> map = urlSplit(url);
                if (map != null && map.containsKey(BG_SHOW_TITLE)) {
                    beeGridShowTitle = "true".equals(map.get(BG_SHOW_TITLE));
                    map.remove(BG_SHOW_TITLE);
                }
                if (map != null && map.containsKey(BG_TITLE)) {
                    beeGridTitle = map.get(BG_TITLE);
                    map.remove(BG_TITLE);
                }
                if (map != null) {
                    StringBuffer stringBuffer = new StringBuffer(baseUrl);
                    int index = 1;
                    for (String key : map.keySet()) {
                        // The index counts keys so that the '&' separator is left off after the
                        // last pair. The order follows HashMap iteration, not the original url.
                        if (index == map.size()) {
                            stringBuffer.append(key).append("=").append(map.get(key));
                        } else {
                            stringBuffer.append(key).append("=").append(map.get(key)).append("&");
                        }
                        index++;
                    }
                    url = stringBuffer.toString();
                }
                // Without beeGridShowTitle=true the method returns, and no title bar is created
                // even if beeGridTitle was given.
                if (beeGridShowTitle) {
                    title = beeGridTitle;
                } else {
                    return;
                }
            } else if (!TextUtils.isEmpty(this.title)) {
                title = this.title;
            } else {
                title = beeGridTitle;
            }
        }
        createDefaultTitle(title);
    }

    /**
     * Returns the text after the last '?' of the trimmed url, or null if there is none. For
     * "h/p?x=1?y=2" it returns "y=2". For "h/p?" it returns null, because split drops the trailing
     * empty piece. url must be non-null, because trim is called on it directly.
     */
    public static String TruncateUrlPage(String url) {
        String strURL = null;
        String strAllParam = null;
        String[] arrSplit = null;

        strURL = url.trim();

        arrSplit = strURL.split("[?]");
        if (strURL.length() > 1) {
            if (arrSplit.length > 1) {
                for (int i = 1; i < arrSplit.length; i++) {
                    strAllParam = arrSplit[i];
                }
            }
        }

        return strAllParam;
    }


    /**
     * With null type and map, the factory result is cast to GeneralTitleBar. The left icon is the
     * back drawable encoded by Base64Util, and tapping it navigates the web page back. If the
     * container is missing, the bar is built but never shown.
     */
    public void createDefaultTitle(String title) {
        GeneralTitleBar generalTitleBar = (GeneralTitleBar) TitleBarFactory.create(this, null, null);
        generalTitleBar.setTitleBarText(title);
        generalTitleBar.setLeftIcon(Base64Util.bToBase64(BitmapFactory.decodeResource(this.getResources(), R.drawable
                .ic_toolbar_back)), "1111", this::goBackPage);
        if (rlTitleBarContainer != null) {
            rlTitleBarContainer.setVisibility(View.VISIBLE);
            rlTitleBarContainer.removeAllViews();
            rlTitleBarContainer.addView(generalTitleBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT);
        }
    }


    /**
     * Called at the end of onCreate, after initView, so subclasses can set url and start loading
     * here.
     */
    public abstract void initLoad();

    @Override
    public void onBackPressed() {
        // When a page view exists, it gets the whole back press and the activity's default
        // handling is skipped.
        if (pageView != null) {
            pageView.onBackPressed();
        } else {
            super.onBackPressed();
        }

    }

    private void goBackPage(View view) {
        pageView.goBack();
    }


    @Override
    public void onLocationResult(int requestCode, Location location, Location oldLocation) {
        // Forwarded to the page view only; there is no base-class call here.
        if (pageView != null) {
            pageView.onLocationResult(requestCode, location, oldLocation);
        }
    }

    @Override
    public void onAccessPermissionsFinished(int requestCode, boolean isAgree) {
        if (pageView != null) {
            pageView.onAccessPermissionsFinished(requestCode, isAgree);
        }
        super.onAccessPermissionsFinished(requestCode, isAgree);
    }

    @Override
    public void onChangeNetWorkState(boolean isNetworkOpen) {
        // The base class is notified first, then the page view.
        super.onChangeNetWorkState(isNetworkOpen);
        pageView.onChangeNetWorkState(isNetworkOpen);
    }

    @Override
    public void onDestroy() {
        if (pageView != null) {
            pageView.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        if (pageView != null) {
            pageView.onResume();
        }
        // The page view resumes before the activity, then the web view height is reset.
        super.onResume();
        reSetWebViewHeight();
    }

    @Override
    public void onPause() {
        if (pageView != null) {
            pageView.onPause();
        }
        super.onPause();
    }

    /**
     * Empty hooks for subclasses. startLoad calls loadError when url is empty.
     */
    @Override
    public void loadPageFinish() {

    }

    @Override
    public void loadError() {

    }

    /**
     * webView高度自适应
     */
    private void reSetWebViewHeight() {
        if (pageView != null && pageView.getWebView() != null) {
            ViewGroup.LayoutParams layoutParams = pageView.getWebView().getLayoutParams();
            // -1 is ViewGroup.LayoutParams.MATCH_PARENT, so the web view fills its parent again on
            // every resume. Setting the params back makes the change take effect.
            layoutParams.height = -1;
            pageView.getWebView().setLayoutParams(layoutParams);
        }
    }


    /**
     * 加载webView界面
     */
    private void initView() {
        AndroidBug5497Workaround.assistActivity(this);
        intentDecorator = new SecurityIntentDecorator(getIntent());
        rlTitleBarContainer = (FrameLayout) this.findViewById(R.id.rlTitleBarContainer);
        container = findViewById(R.id.adbWebView_container);
        // The activity is passed as both the context and the listener, which receives this class's
        // title bar and load callbacks.
        pageView = new AdoWebViewPageView(this, this);
    }

    /**
     * 设置屏幕方向
     */
    private void setOrientation() {
        String orientatioin = getSecurityIn().getStringExtra(KEY_ORIENTATION);
        if ("portrait".equals(orientatioin)) {// 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("horizontal".equals(orientatioin)) {// 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ("auto".equals(orientatioin)) {// 自动
            // "auto" follows the sensor only when the system auto-rotate setting is 1. With it
            // off, or with any other or missing value, the screen stays in portrait.
            if (Settings.System.getInt(getContentResolver(),
                    Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    /**
     * 开始加载页面
     */
    public void startLoad() {
        if (container != null) {
            container.removeAllViews();
        }
        // Clears the container, then adds the page view so it fills it, before the page view is
        // given the url.
        container.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        if (pageView != null) {
            pageView.onCreate(url);
            pageView.getWebView().setProgressBar();
        }
        // Runs after the page view has already been created, so an empty url still creates the
        // view but reports an error.
        if (TextUtils.isEmpty(url)) {
            loadError();
        }
    }

    @Override
    public void setTitleBar(final LinkedTreeMap map) {
        // These requests can arrive from the page off the main thread, so each view change is
        // posted with runOnUiThread.
        runOnUiThread(() -> initTitleBar(map));
    }

    /**
     * 初始化标题
     */
    private void initTitleBar(LinkedTreeMap map) {
        if (rlTitleBarContainer == null) {
            return;
        }
        View customView = rlTitleBarContainer.getChildAt(0);
        GeneralTitleBar generalTitleBar;
        // An existing GeneralTitleBar is reinitialised with the new map. Any other child is
        // replaced by a new bar from the factory.
        if (customView != null && customView instanceof GeneralTitleBar) {
            generalTitleBar = (GeneralTitleBar) customView;
            generalTitleBar.initTitle(map);
        } else {
            generalTitleBar = (GeneralTitleBar) TitleBarFactory.create(this, "setTitleBar", map);
            rlTitleBarContainer.removeAllViews();
            rlTitleBarContainer.addView(generalTitleBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT);
        }
        // Each bar item returns text, and that text is run as JavaScript in the page when it is
        // not empty.
        generalTitleBar.setItemListener(this::runJavascript);
        setTitleVisible();
    }

    @Override
    public void setSearchTitleBar(LinkedTreeMap map) {
        runOnUiThread(() -> initSearchTitleBar(map));

    }

    /**
     * 初始化带输入框的标题
     */
    private void initSearchTitleBar(LinkedTreeMap map) {
        if (rlTitleBarContainer == null) {
            return;
        }
        View customView = rlTitleBarContainer.getChildAt(0);
        SearchTitleBar searchTitleBar;
        // Works like initTitleBar, but keeps or creates a SearchTitleBar.
        if (customView != null && customView instanceof SearchTitleBar) {
            searchTitleBar = (SearchTitleBar) customView;
            searchTitleBar.initTitle(map);
        } else {
            searchTitleBar = (SearchTitleBar) TitleBarFactory.create(this, "setSearchTitleBar", map);
            rlTitleBarContainer.removeAllViews();
            rlTitleBarContainer.addView(searchTitleBar, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                    .LayoutParams.MATCH_PARENT);
        }
        searchTitleBar.setItemListener(this::runJavascriptOnce);
        setTitleVisible();
    }

    @Override
    public void enableOrDisableTitleBarComponent(LinkedTreeMap map) {
        runOnUiThread(() -> enableTitleBarComponents(map));
    }

    @Override
    public boolean isAutoTitleBarText() {
        // True only when SHOWTITLE is explicitly true and no title text was supplied. A missing
        // SHOWTITLE counts as false here, while formatUrl treats a missing one as not set.
        return getSecurityIn().getBooleanExtra(KEY_TITLE, false) && TextUtils.isEmpty(getSecurityIn()
                .getStringExtra(KEY_TITLE_TEXT));
    }

    @Override
    public void setTitleBarText(CharSequence charSequence) {
        // Empty text is dropped before anything is posted to the UI thread.
        if (!TextUtils.isEmpty(charSequence)) {
            runOnUiThread(() -> applyTitleBarText(charSequence));
        }
    }

    @Override
    public void setTitleBarComponentCornerMark(LinkedTreeMap map) {
        runOnUiThread(() -> applyTitleBarCornerMark(map));

    }

    @Override
    public void removeTitleBarComponent(LinkedTreeMap map) {
        runOnUiThread(() -> dropTitleBarComponents(map));
    }

    @Override
    public void setTitleBarVisibility(boolean isVisible) {
        runOnUiThread(() -> applyTitleBarVisibility(isVisible));
    }


    private void runJavascript(String text) {
        if (!TextUtils.isEmpty(text)) {
            pageView.getWebView().evaluateJavascript(text);
        }
    }


    private void runJavascriptOnce(String text) {
        if (!TextUtils.isEmpty(text)) {
            pageView.getWebView().evaluateJavascript(text);
        }
    }

    private void applyTitleBarVisibility(boolean isVisible) {
        if (rlTitleBarContainer != null) {
            rlTitleBarContainer.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    private void applyTitleBarText(CharSequence charSequence) {
        if (rlTitleBarContainer == null) {
            return;
        }

        View customView = rlTitleBarContainer.getChildAt(0);
        if (customView == null) {
            return;
        }

        // Only a GeneralTitleBar takes the text; a SearchTitleBar leaves it unchanged.
        if (customView instanceof GeneralTitleBar) {
            ((GeneralTitleBar) customView).setTitleBarText((String) charSequence);
        }
    }

    private void enableTitleBarComponents(LinkedTreeMap map) {
        if (rlTitleBarContainer == null) {
            return;
        }

        View customView = rlTitleBarContainer.getChildAt(0);
        // The map goes to whichever bar type is currently shown; any other child is ignored.
        if (customView != null && customView instanceof GeneralTitleBar) {
            ((GeneralTitleBar) customView).enableOrDisableTitleBarComponent(map);
        } else if (customView != null && customView instanceof SearchTitleBar) {
            ((SearchTitleBar) customView).enableOrDisableTitleBarComponent(map);
        }
        // This and the other component updates make the container visible again, so an earlier
        // setTitleBarVisibility(false) is undone.
        setTitleVisible();
    }

    private void dropTitleBarComponents(LinkedTreeMap map) {
        if (rlTitleBarContainer == null) {
            return;
        }

        View customView = rlTitleBarContainer.getChildAt(0);
        if (customView != null && customView instanceof GeneralTitleBar) {
            ((GeneralTitleBar) customView).removeTitleBarComponent(map);
        } else if (customView != null && customView instanceof SearchTitleBar) {
            ((SearchTitleBar) customView).removeTitleBarComponent(map);
        }
        setTitleVisible();
    }

    private void applyTitleBarCornerMark(LinkedTreeMap map) {
        if (rlTitleBarContainer == null) {
            return;
        }
        View customView = rlTitleBarContainer.getChildAt(0);
        if (customView != null && customView instanceof GeneralTitleBar) {
            ((GeneralTitleBar) customView).setTitleBarComponentCornerMark(map);
        } else if (customView != null && customView instanceof SearchTitleBar) {
            ((SearchTitleBar) customView).setTitleBarComponentCornerMark(map);
        }
        setTitleVisible();
    }

    /**
     * Callers check rlTitleBarContainer for null before reaching this method.
     */
    private void setTitleVisible() {
        int visibility = rlTitleBarContainer.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            rlTitleBarContainer.setVisibility(View.VISIBLE);
        }
    }
}
