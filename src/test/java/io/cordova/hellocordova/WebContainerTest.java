/*
 * Checks how the app's Cordova page activity loads, reloads and leaves its pages, and offers
 * helpers that the plugin tests reuse. mainTabs walks the launcher, login and main tabs against
 * the rule's server, and openTab taps a tab radio and returns the page activity the tab host
 * shows. webView and loaded read the page's Cordova web view and the last URL it was given.
 * Robolectric's web view records URLs without fetching them, so the tests check the address given,
 * ask the server directly with status, and call the web view client's callbacks by hand.
 */
package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import com.asiainfo.hnwsl.R;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import io.cordova.hellocordova.activity.LoginActivity;
import io.cordova.hellocordova.activity.MainTabActivity;
import io.cordova.hellocordova.activity.SplashActivity;
import io.cordova.hellocordova.activity.WslHtmlActivity;
import io.cordova.hellocordova.bean.MNewsInfo;
import io.cordova.hellocordova.tools.Global;

@RunWith(RobolectricTestRunner.class)
public class WebContainerTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    /** From the launcher (which unpacks the H5 zip) through login, for a user who has set a gesture, to the main tabs. */
    public static MainTabActivity mainTabs(AppServerRule rule) throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash screen is left to finish, so its unpacking of the H5 zip is done before any
        // page loads.
        AppServerRule.waitFor(splash::isFinishing);
        // The gesture is keyed by the login phone number and committed synchronously, so it is in
        // place before login reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("spGesturePwd", Context.MODE_PRIVATE).edit()
                .putString("13800000001", "0,1,2,5").commit();
        LoginActivity login = LoginTest.login(rule, "13800000001", "Wsl@2026");
        AppServerRule.waitFor(login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // The tabs are built from the intent that login started, so they receive the same extras.
        return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
    }

    /** Taps a bottom tab: the tab host starts the page it shows. */
    public static WslHtmlActivity openTab(MainTabActivity tabs, int radioId) {
        tabs.findViewById(radioId).performClick();
        // This works only with the RealTabs shadows in place: the click makes the real tab host
        // start the tab's activity, and that instance is read back. A tab hosting another activity
        // type would fail the cast.
        return (WslHtmlActivity) tabs.getLocalActivityManager().getCurrentActivity();
    }

    public static SystemWebView webView(Activity page) {
        return page.findViewById(R.id.cordovaWebView);
    }

    /**
     * The last URL passed to the web view, whether or not it could load.
     */
    static String loaded(Activity page) {
        return shadowOf(webView(page)).getLastLoadedUrl();
    }

    /** The service tab loads the server's service page (the Cordova host lets it through) and reloads it. */
    @Test
    public void serviceTabLoadsAndRefreshesTheServicePage() throws Exception {
        WslHtmlActivity service = openTab(mainTabs(rule), R.id.radio_fuc);
        assertEquals(Global.FUCMENU_PATH, loaded(service));
        // A null answer from shouldInterceptRequest means the client leaves the request to the web
        // view, so no local file replaces the server page.
        assertNull(shadowOf(webView(service)).getWebViewClient().shouldInterceptRequest(webView(service), Global.FUCMENU_PATH));
        assertEquals(200, status(Global.FUCMENU_PATH));

        // Loading about:blank first makes the later check prove that the title button reloaded the
        // service page, rather than that the old URL remained.
        webView(service).loadUrl("about:blank");
        service.findViewById(R.id.lay_title_right).performClick();
        assertEquals(Global.FUCMENU_PATH, loaded(service));
    }

    /** The order tab loads orderquery.html from the unpacked H5 zip, reports the visit, and "重新加载" loads it again. */
    @Test
    public void orderTabLoadsTheLocalOrderPage() throws Exception {
        WslHtmlActivity orders = openTab(mainTabs(rule), R.id.radio_order);
        String page = WslApplication.FILE_ZIP_WSL + "/orderquery.html";
        assertTrue(new File(page).isFile());
        assertEquals("file://" + page, loaded(orders));
        // The visit report is posted in the background, so the wait has two steps: first for the
        // array to exist, then for the entry carrying that id.
        AppServerRule.waitFor(() -> rule.server.data.has("menuVisits"));
        AppServerRule.waitFor(() -> rule.server.data.getAsJsonArray("menuVisits").toString().contains("\"15600000\""));
        webView(orders).loadUrl("about:blank");
        orders.findViewById(R.id.txt_gosetting).performClick();
        assertEquals("file://" + page, loaded(orders));
    }

    /** A page the server does not have shows the error view; "重新加载" loads it again. */
    @Test
    public void failingPageShowsTheErrorViewAndReloads() throws Exception {
        // An address the server has no page for; status() below confirms that it answers 404.
        String url = WslApplication.NEW_IP + "wslcommon/missing";
        WslHtmlActivity page = Robolectric.buildActivity(WslHtmlActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WslHtmlActivity.class).putExtra("url", url)).setup().get();
        assertEquals(url, loaded(page));
        int status = status(url);
        assertEquals(404, status);
        // what the WebView reports for the answer it got
        shadowOf(webView(page)).getWebViewClient().onReceivedHttpError(webView(page), request(url),
                new WebResourceResponse("text/plain", "utf-8", status, "Not Found", Collections.emptyMap(), null));
        // The error view replaces the content view, so both visibilities are checked.
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_error).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.main_content).getVisibility());
        assertTrue(LoginTest.texts(page).contains("页面加载失败，请检查网络"));

        // The reload button restores the content view and loads the same URL again.
        page.findViewById(R.id.txt_gosetting).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.main_content).getVisibility());
        assertEquals(url, loaded(page));
    }

    /** Leaving a menu page asks first; weixin pay addresses go to the system, other addresses stay. */
    @Test
    public void leavingAsksFirstAndPayAddressesGoToTheSystem() throws Exception {
        // A page opened with these extras asks for confirmation before leaving on back.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WslHtmlActivity.class)
                .putExtra("url", WslApplication.NEW_IP + "wslcommon/function").putExtra("menuId", "9001")
                .putExtra("subType", "1");
        WslHtmlActivity page = Robolectric.buildActivity(WslHtmlActivity.class, intent).setup().get();
        WebViewClient client = shadowOf(webView(page)).getWebViewClient();
        // True means the client handled the address itself by starting an ACTION_VIEW intent, so
        // the web view does not load it.
        assertTrue(client.shouldOverrideUrlLoading(webView(page), "weixin://wap/pay?prepayid=wx01"));
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals("weixin://wap/pay?prepayid=wx01", pay.getDataString());
        // An http address on the server answers false and stays in the web view.
        assertFalse(client.shouldOverrideUrlLoading(webView(page), WslApplication.NEW_IP + "wslcommon/agreement/use"));

        // Only a key-down event is dispatched. It brings up the confirmation, and the page keeps
        // running until the sure button is pressed.
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(LoginTest.texts(page).contains("是否退出当前业务？如交付流程未到完成环节，强行退出，将导致订单无法竣工。"));
        assertFalse(page.isFinishing());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertTrue(page.isFinishing());
    }

    /** A question waiting for confirmation is closed through woknow.finishOrder; one not waiting is refused. */
    @Test
    public void questionIsClosedFromItsPage() throws Exception {
        // Called for its side effect of logging in; the returned tabs are not used.
        mainTabs(rule);
        WslHtmlActivity page = question("P1001");
        AppServerRule.waitFor(() -> LoginTest.texts(page).contains("已通知沃知道平台处理,请返回首页。"));
        // 10 is the status the server stores after the close; P1002 below keeps 1 because its
        // close was refused.
        assertEquals("10", questionStatus("P1001"));

        WslHtmlActivity other = question("P1002");
        AppServerRule.waitFor(() -> LoginTest.texts(other).contains("该问题当前状态不可操作"));
        assertEquals("1", questionStatus("P1002"));
    }

    /** Opens a question page as the notice list does, and chooses "关闭问题" in its menu. */
    private WslHtmlActivity question(String problemId) {
        // Both questions carry the same local status of 2, yet their outcomes differ, so the
        // server's record decides whether the close is allowed.
        MNewsInfo info = new MNewsInfo("开户失败", "", "", "0", "");
        info.setProblemid(problemId);
        info.setStatus("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WslHtmlActivity.class)
                .putExtra("url", WslApplication.NEW_IP + "wslcommon/function").putExtra("code", "pzlzz")
                .putExtra("questionInfo", info);
        WslHtmlActivity page = Robolectric.buildActivity(WslHtmlActivity.class, intent).setup().get();
        // The title's right button opens a popup menu. Its list view is read back through the
        // latest popup window, and its first item must be the close choice.
        page.findViewById(R.id.lay_title_right).performClick();
        ListView items = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("关闭问题", items.getAdapter().getItem(0));
        shadowOf(items).performItemClick(0);
        assertTrue(LoginTest.texts(page).contains("是否要关闭问题?"));
        // Confirming starts the close, whose outcome appears later as a text on the page that the
        // caller waits for.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        return page;
    }

    /**
     * Scans the server's question list for the id and returns its status as a string, or null when
     * no entry has that id.
     */
    private String questionStatus(String problemId) {
        for (com.google.gson.JsonElement e : rule.server.data.getAsJsonArray("woknowQuestions"))
            if (e.getAsJsonObject().get("problemId").getAsString().equals(problemId))
                return e.getAsJsonObject().get("status").getAsString();
        return null;
    }

    /** The HTTP status the server answers for a page. */
    static int status(String url) throws Exception {
        // Makes a real request, so the status reflects what the server serves rather than what the
        // web view recorded; the connection is released whether or not reading the code throws.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try {
            return c.getResponseCode();
        } finally {
            c.disconnect();
        }
    }

    /**
     * A minimal main-frame GET request for the given URL with no headers, enough for the client's
     * error callback.
     */
    static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
