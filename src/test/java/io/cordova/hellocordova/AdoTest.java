/*
 * Drives the ADO web container under Robolectric. A portal intent or a Cordova open_menu call
 * leads to an AdoWebViewActivity, and the page side is played by calling the container's
 * registered JavaScript interfaces directly. The helpers fit together as a loop: call() builds the
 * bridge JSON, invoke() pushes it through a named interface and drains the main looper, and
 * callback() unwraps the JavaScript the container evaluated into its JSON payload. Answers that
 * come from the server arrive off the main thread, so those tests poll with AppServerRule.waitFor.
 * The two nested providers serve the contacts queries behind getAddressBook.
 */
package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.nis.android.gridbee.activity.AdoWebViewActivity;
import com.huawei.nis.android.gridbee.web.webview.jsapi.AndroidApi;
import com.huawei.nis.android.gridbee.web.webview.jsapi.JsApi;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaPreferences;
import org.apache.cordova.myplugin.ParamPlugin;
import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import io.cordova.hellocordova.activity.LoginActivity;

/**
 * RobolectricTestRunner supplies the Android framework and the shadows that every shadowOf call
 * here reads.
 */
@RunWith(RobolectricTestRunner.class)
public class AdoTest {
    /**
     * Tests compare each container's loaded URL against this value, and the child-container tests
     * append query strings to it.
     */
    static final String MODULE = "http://127.0.0.1:18090/ado/module.html";

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server
     * start and the cleared static session that before() sets up.
     */
    @Rule
    public AppServerRule rule = new AppServerRule();

    /** The portal opens the app with its session id and a module URL (LoginActivity's NATIVE_MENU_BUNDLE). */
    public static LoginActivity openFromPortal(String sessionId, String url) {
        // The bundle travels as the NATIVE_MENU_BUNDLE extra: TOKEN_ID carries the portal session
        // id the login exchanges, and EXTRA_PARAMS is a JSON object whose url names the module.
        Bundle menu = new Bundle();
        menu.putString("ACCOUNT", "portal-user");
        menu.putString("TOKEN_ID", sessionId);
        // The url is concatenated without escaping, so it must not contain a double quote or a
        // backslash.
        menu.putString("EXTRA_PARAMS", "{\"url\":\"" + url + "\"}");
        Intent intent = new Intent().putExtra("NATIVE_MENU_BUNDLE", menu);
        // setup() takes the activity through create, start and resume, so the login has already
        // begun when this returns, and callers wait for its outcome.
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /** Session id -> phone (zwt) -> SSO login, tenant, permissions -> the module in the ADO container. */
    @Test
    public void portalOpensTheModule() throws Exception {
        LoginActivity login = openFromPortal("ZWT-7f3a91", MODULE);
        // The login finishes itself once it has started the container; waitFor keeps idling the
        // main looper until that happens.
        AppServerRule.waitFor(login::isFinishing);

        // getNextStartedActivity removes the intent from the shadow's queue, so a second call
        // would not see it again.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(AdoWebViewActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records startActivity, so the container is built by hand from the
        // recorded intent.
        AdoWebViewActivity web = Robolectric.buildActivity(AdoWebViewActivity.class, next).setup().get();
        // The chain unwraps the page view down to the Android WebView, whose shadow remembers the
        // last loadUrl.
        assertEquals(MODULE, shadowOf(web.pageView.getWebView().getWebView()).getLastLoadedUrl());
    }

    /** From a menu: a signed-in user's Cordova page asks open_menu for an ADO menu (main type 108). */
    @Test
    public void adoMenuOpensTheModule() throws Exception {
        // The user signs in through the normal form first, because open_menu works for a session
        // that already exists.
        LoginActivity login = LoginTest.login(rule, "13800000001", "Wsl@2026");
        // A started next screen shows that the login has completed and the session is in place.
        AppServerRule.waitFor(() -> shadowOf(login).getNextStartedActivity() != null);
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        ParamPlugin plugin = new ParamPlugin();
        // The web view argument is null, so open_menu is exercised with no Cordova page loaded,
        // only the host activity wrapped by CordovaInterfaceImpl.
        plugin.privateInitialize("ParamPlugin", new CordovaInterfaceImpl(page), null, new CordovaPreferences());
        // The argument array holds one string element that is itself JSON; rightMainType 108 is
        // the ADO menu type named in the doc comment.
        plugin.execute("open_menu", new JSONArray().put("{\"rightName\":\"网格助手\",\"rightMainType\":\"108\","
                + "\"rightUrl\":\"" + MODULE + "\"}"), new CallbackContext("1", null));
        // peek rather than get, so the intent stays queued for the line below to consume.
        AppServerRule.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        AdoWebViewActivity web = child(shadowOf(page).getNextStartedActivity());
        assertEquals(MODULE, shadowOf(webView(web)).getLastLoadedUrl());
    }

    /** Failures: each shows the text the library names, in the app's exit dialog. */
    @Test
    public void portalFailuresShowTheirText() throws Exception {
        // Each pair is a portal session id and a text that must show up on the login screen for
        // it.
        String[][] cases = {
                {"ZWT-2b4c60", "租户不存在"},                              // 李二 is not in the app's tenant
                {"ZWT-9d0e15", "租户权限更新失败（错误码：10200083）"},       // 王三 has no permissions there
                {"ZWT-5c8f22", "账号已被锁定，请30分钟后重试"},             // 赵四 is locked (GCLoginError)
                {"ZWT-000000", "用户身份ID校验失败：会话不存在或已失效"}};  // the portal's session is unknown
        // Each case builds a fresh LoginActivity against the same server within this one test.
        for (String[] c : cases) {
            LoginActivity login = openFromPortal(c[0], MODULE);
            // A substring match lets the expected text sit inside a longer message.
            AppServerRule.waitFor(() -> LoginTest.texts(login).stream().anyMatch(t -> t.contains(c[1])));
            // No started activity means the failure left the user on the login screen.
            assertNull(shadowOf(login).getNextStartedActivity());
        }
    }

    /** Opens the module for 张一 from the portal and returns its container. */
    public static AdoWebViewActivity openModule() throws Exception {
        LoginActivity login = openFromPortal("ZWT-7f3a91", MODULE);
        AppServerRule.waitFor(login::isFinishing);
        // The path is the same as in portalOpensTheModule, but the container is returned for the
        // bridge tests.
        return Robolectric.buildActivity(AdoWebViewActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    public static WebView webView(AdoWebViewActivity web) {
        return web.pageView.getWebView().getWebView();
    }

    /** A page's call of window.{bridge}.invoke(json); returns the last JavaScript the container ran. */
    public static String invoke(AdoWebViewActivity web, String bridge, String json) {
        ((JsApi) shadowOf(webView(web)).getJavascriptInterface(bridge)).invoke(json);
        // Idling runs whatever the call posted to the main looper, so the callback has been
        // evaluated before it is read. Calls answered from the network need waitFor instead, as in
        // refreshTokenRenewsTheToken.
        shadowOf(Looper.getMainLooper()).idle();
        // If the call evaluated nothing, this still returns whatever ran before it, which can be
        // an earlier callback.
        return shadowOf(webView(web)).getLastEvaluatedJavascript();
    }

    public static String call(String method, String callback, String parameters) {
        // parameters is inserted as raw JSON, so callers pass quoted text, an object or null. For
        // example, call("parameters", "p", "\"token\"") gives the same text as the literal in
        // refreshTokenRenewsTheToken. method and callback are not escaped.
        return "{\"appId\":\"YOUR_ADO_APP_ID\",\"methodName\":\"" + method + "\",\"callback\":\"" + callback
                + "\",\"parameters\":" + parameters + "}";
    }

    /** The data a callback "name({...})" hands to the page. */
    public static JsonObject callback(String js, String name) {
        // js is used as the failure message, so a mismatch prints the JavaScript that actually
        // ran.
        assertTrue(js, js.startsWith(name + "(") && js.endsWith(")"));
        // The code drops "name(" and the final ")". For onMask({...}), name.length() + 1 = 7, and
        // substring(7, length - 1) leaves {...}. The payload must be a JSON object, or
        // getAsJsonObject throws.
        return JsonParser.parseString(js.substring(name.length() + 1, js.length() - 1)).getAsJsonObject();
    }

    /** Parameters gives the signed-in user's fields and tenant; masking; unknown names and a missing appId. */
    @Test
    public void parametersGiveTheUsersFields() throws Exception {
        AdoWebViewActivity web = openModule();
        // Several field names go in one string, separated by semicolons.
        JsonObject r = callback(invoke(web, "adobridge", call("parameters", "onParams",
                "\"user_id;user_name;user_mobile;tenant_code;tenant_name;tenant_orgs;token\"")), "onParams");
        // Code 1 marks success; the later cases show 1002 and 1001 as failure codes.
        assertEquals(1, r.get("code").getAsInt());
        JsonObject data = r.getAsJsonObject("data");
        assertEquals("u10001", data.get("user_id").getAsString());
        assertEquals("zhangyi", data.get("user_name").getAsString());
        assertEquals("13800000001", data.get("user_mobile").getAsString());
        // The tenant code equals the appId sent in the call.
        assertEquals("YOUR_ADO_APP_ID", data.get("tenant_code").getAsString());
        assertEquals("湖南沃受理", data.get("tenant_name").getAsString());
        assertTrue(data.get("tenant_orgs").getAsString().contains("长沙营业厅"));
        // Only the length is checked, not the value.
        assertEquals(36, data.get("token").getAsString().length());

        // This call goes through the "android" interface with the same JSON, and masking keeps the
        // first three and last four digits: 13800000001 becomes 138****0001.
        r = callback(invoke(web, "android", call("phoneDesensitization", "onMask", "\"13800000001\"")), "onMask");
        assertEquals("138****0001", r.get("data").getAsString());

        // An unknown method still answers through the named callback, with code 1002 and a
        // message.
        r = callback(invoke(web, "adobridge", call("noSuchMethod", "onX", "\"\"")), "onX");
        assertEquals(1002, r.get("code").getAsInt());
        assertEquals("当前浏览器不支持此方法", r.get("msg").getAsString());
        // This raw JSON has no appId, and the container answers 1001.
        r = callback(invoke(web, "adobridge", "{\"methodName\":\"parameters\",\"callback\":\"onY\",\"parameters\":\"user_id\"}"), "onY");
        assertEquals(1001, r.get("code").getAsInt());
    }

    static AdoWebViewActivity child(Intent intent) {
        // The child is built by hand, because Robolectric records started intents without
        // launching them.
        return Robolectric.buildActivity(AdoWebViewActivity.class, intent).setup().get();
    }

    static TextView viewWithText(Activity activity, String text) {
        return viewWithText(activity.getWindow().getDecorView(), text);
    }

    static TextView viewWithDialogText(String text) {
        // getLatestDialog is the most recently shown dialog; if no dialog has been shown,
        // getWindow fails.
        return viewWithText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    static TextView viewWithText(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case, so
        // a longer label also matches.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // The first match wins. An empty result throws IndexOutOfBoundsException, and the cast
        // assumes the match is a TextView.
        return (TextView) found.get(0);
    }

    /** Open and titles: a child container takes its title from the call, or from the URL's beeGrid parameters. */
    @Test
    public void openStartsAChildContainerWithItsTitle() throws Exception {
        AdoWebViewActivity web = openModule();
        // An empty callback name is sent, because open only starts a child and the test reads
        // nothing back from it.
        invoke(web, "adobridge", call("open", "", "{\"url\":\"" + MODULE + "?id=7\",\"showTitle\":true,\"title\":\"工单详情\"}"));
        AdoWebViewActivity child = child(shadowOf(web).getNextStartedActivity());
        assertTrue(LoginTest.texts(child).contains("工单详情"));
        assertEquals(MODULE + "?id=7", shadowOf(webView(child)).getLastLoadedUrl());

        ((AndroidApi) shadowOf(webView(web)).getJavascriptInterface("android"))
                .open(MODULE + "?beeGridShowTitle=true&beeGridTitle=客户信息");
        // The second path gives only a URL, so the title must come from its beeGridShowTitle and
        // beeGridTitle query parameters.
        child = child(shadowOf(web).getNextStartedActivity());
        assertTrue(LoginTest.texts(child).contains("客户信息"));
        // Those parameters are stripped before the child loads the URL.
        assertFalse(shadowOf(webView(child)).getLastLoadedUrl().contains("beeGrid"));
    }

    /** openForResult / setResult, and back: the opener hears the child's result, or "closed" (2). */
    @Test
    public void setResultReturnsToTheOpener() throws Exception {
        AdoWebViewActivity web = openModule();
        // openForResult takes a bare URL string as its parameters and remembers the callback name
        // for the result.
        invoke(web, "adobridge", call("openForResult", "onPicked", "\"" + MODULE + "?pick=customer\""));
        ShadowActivity.IntentForResult request = shadowOf(web).getNextStartedActivityForResult();
        // The request code the container uses to start the child is 81.
        assertEquals(81, request.requestCode);
        AdoWebViewActivity child = child(request.intent);
        // setResult finishes the child, with the result set on it.
        invoke(child, "adobridge", call("setResult", "", "\"客户A\""));
        assertTrue(child.isFinishing());
        // Robolectric does not deliver results on its own, so receiveResult hands the child's
        // result code and intent to the opener, which then evaluates onPicked.
        shadowOf(web).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        JsonObject r = callback(shadowOf(webView(web)).getLastEvaluatedJavascript(), "onPicked");
        assertEquals(1, r.get("code").getAsInt());
        assertEquals("客户A", r.get("data").getAsString());

        invoke(web, "adobridge", call("openForResult", "onPicked2", "\"" + MODULE + "?pick=order\""));
        request = shadowOf(web).getNextStartedActivityForResult();
        child = child(request.intent);
        // The child moves to a second page, and its shadow is told that it has history to go back
        // to.
        webView(child).loadUrl(MODULE + "?pick=order&page=2");
        shadowOf(webView(child)).setCanGoBack(true);
        // With history, back navigates the web view (one goBack) instead of finishing the child.
        child.onBackPressed();
        assertEquals(1, shadowOf(webView(child)).getGoBackInvocations());
        assertFalse(child.isFinishing());
        // Back on the URL it was opened with, the next back key finishes the child.
        webView(child).loadUrl(MODULE + "?pick=order");
        child.onBackPressed();
        assertTrue(child.isFinishing());
        shadowOf(web).receiveResult(request.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Leaving with no setResult reports code 2 to the opener.
        assertEquals(2, callback(shadowOf(webView(web)).getLastEvaluatedJavascript(), "onPicked2").get("code").getAsInt());
    }

    /** Title-bar methods: setTitleBar builds the bar, its items run their listener, text and visibility change. */
    @Test
    public void setTitleBarBuildsTheBar() throws Exception {
        AdoWebViewActivity web = openModule();
        // The bar description has a centre title and one right-hand button whose listener is a
        // JavaScript string.
        invoke(web, "adobridge", call("setTitleBar", "", "{\"center\":{\"id\":\"c1\",\"title\":{\"name\":\"我的工单\"}},"
                + "\"right\":[{\"id\":\"r1\",\"type\":\"button\",\"text\":\"提交\",\"enabled\":true,\"listener\":\"submitOrder()\"}]}"));
        assertTrue(LoginTest.texts(web).contains("我的工单"));
        viewWithText(web, "提交").performClick();
        // Clicking the button evaluates its listener text exactly as given.
        assertEquals("submitOrder()", shadowOf(webView(web)).getLastEvaluatedJavascript());

        invoke(web, "adobridge", call("setTitleBarText", "", "\"工单列表\""));
        assertTrue(LoginTest.texts(web).contains("工单列表"));
        // The visibility is passed as the string "false"; once the bar is hidden, its title is no
        // longer among the collected texts.
        JsonObject r = callback(invoke(web, "adobridge", call("setTitleBarVisibility", "onVis", "\"false\"")), "onVis");
        assertEquals(1, r.get("code").getAsInt());
        assertFalse(LoginTest.texts(web).contains("工单列表"));
    }

    /** A failed load shows the error page, and the page reloads when the network comes back. */
    @Test
    public void failedPageReloadsWhenTheNetworkReturns() throws Exception {
        AdoWebViewActivity web = openModule();
        WebView view = webView(web);
        // The WebViewClient is called directly with -2, the value of
        // WebViewClient.ERROR_HOST_LOOKUP, and then with the page-finished event.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "net::ERR_INTERNET_DISCONNECTED", MODULE);
        shadowOf(view).getWebViewClient().onPageFinished(view, MODULE);
        assertTrue(LoginTest.texts(web).contains("页面加载失败"));

        // A connectivity broadcast reaches the container's receiver only once the main looper is
        // idled.
        web.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one reload is expected for one broadcast.
        assertEquals(1, shadowOf(view).getReloadInvocations());
    }

    static String lastJs(AdoWebViewActivity web) {
        return shadowOf(webView(web)).getLastEvaluatedJavascript();
    }

    /** refreshToken: the server issues a new token; the page gets it and the container keeps it. */
    @Test
    public void refreshTokenRenewsTheToken() throws Exception {
        AdoWebViewActivity web = openModule();
        // This is the same JSON that call("parameters", "p", "\"token\"") would build; it reads
        // the token the container currently holds.
        String token = "{\"appId\":\"YOUR_ADO_APP_ID\",\"methodName\":\"parameters\",\"callback\":\"p\",\"parameters\":\"token\"}";
        String old = callback(invoke(web, "adobridge", token), "p").getAsJsonObject("data").get("token").getAsString();
        for (int i = 0; i < 2; i++) {  // the second refresh uses the refresh token the first one stored
            // A distinct callback name per round keeps the previous round's evaluated callback
            // from satisfying the wait.
            invoke(web, "adobridge", call("refreshToken", "onToken" + i, "null"));
            String name = "onToken" + i;
            // The refresh is answered by the server, so the test polls instead of relying on
            // invoke's single idle.
            AppServerRule.waitFor(() -> lastJs(web).startsWith(name + "("));
            JsonObject r = callback(lastJs(web), name);
            assertEquals(1, r.get("code").getAsInt());
            String fresh = r.getAsJsonObject("data").get("token").getAsString();
            assertNotEquals(old, fresh);
            // The new token is what parameters returns from now on, so the container has stored
            // it.
            assertEquals(fresh, callback(invoke(web, "adobridge", token), "p").getAsJsonObject("data").get("token").getAsString());
            old = fresh;
        }
    }

    /** The phone's contacts, as the contacts provider serves them. */
    public static class Contacts extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A path that begins with /contacts serves the contacts table, with one contact whose
            // id is 1.
            if (uri.getPath().startsWith("/contacts")) {
                MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
                c.addRow(new Object[]{"1", "王经理"});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            // A number row is returned only when the selection is exactly the contact-id equals 1
            // text. The number carries a +86 prefix, spaces and dashes, and the test expects
            // 13900001111, so the container strips all three.
            if ((ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=1").equals(selection)) c.addRow(new Object[]{"+86 139-0000-1111"});
            return c;
        }

        /**
         * The provider is read-only: creation reports success, and every write does nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A phone with no contacts. */
    public static class NoContacts extends Contacts {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // An empty cursor is returned for every URI, with the contacts table's columns.
            return new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
        }
    }

    /** getAddressBook: the permission is asked for (refused: 1005), then the contacts come back. */
    @Test
    public void addressBookAsksForThePermissionThenListsContacts() throws Exception {
        AdoWebViewActivity web = openModule();
        invoke(web, "adobridge", call("getAddressBook", "onBook", "null"));
        // The first call asks for READ_CONTACTS at runtime before reading anything.
        ShadowActivity.PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);
        // The refusal is delivered by hand through the activity's permission callback, which
        // answers the page with code 1005.
        web.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(1005, callback(lastJs(web), "onBook").get("code").getAsInt());

        // no contacts on the phone: an empty list (1)
        Robolectric.setupContentProvider(NoContacts.class, ContactsContract.AUTHORITY);
        // With the permission granted, later calls go on without asking.
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        invoke(web, "adobridge", call("getAddressBook", "onNone", "null"));
        // The reply is polled for, because it may be posted after invoke's single idle.
        AppServerRule.waitFor(() -> lastJs(web).startsWith("onNone("));
        JsonObject none = callback(lastJs(web), "onNone");
        assertEquals(1, none.get("code").getAsInt());
        assertEquals(0, none.getAsJsonArray("data").size());

        // Registering Contacts for the same authority replaces NoContacts for the next query.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        invoke(web, "adobridge", call("getAddressBook", "onBook2", "null"));
        AppServerRule.waitFor(() -> lastJs(web).startsWith("onBook2("));
        JsonObject contact = callback(lastJs(web), "onBook2").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("王经理", contact.get("name").getAsString());
        assertEquals("13900001111", contact.get("phone").getAsString());
    }
}
