/*
 * Drives the app's Cordova plugins on a logged-in order tab the way a page's script would, and
 * checks what each action sends back, which screen it starts and what it changes in the app. Each
 * test first opens the order tab through the shared login path, which also sets the page field
 * that exec needs. exec looks up the plugin by service name in that page's plugin manager and
 * calls execute with a fresh Callback. Callback records every result, so a test can either block
 * on the first answer with await or check that an action answered nothing. Started screens are
 * read from the page's Robolectric shadow, one intent at a time.
 */
package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.asiainfo.hnwsl.R;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import io.cordova.hellocordova.activity.LoginActivity;
import io.cordova.hellocordova.activity.NofillorderActivity;
import io.cordova.hellocordova.activity.WslHtmlActivity;
import io.cordova.hellocordova.activity.pluginclass.PayQRCodeClass;
import io.cordova.hellocordova.activity.pluginclass.QueryNofillorderClass;
import io.cordova.hellocordova.util.MD5;

/** The plugins as a page of the order tab calls them: cordova.exec(ok, fail, service, action, args). */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    /**
     * Gives each test the rule's server, whose JSON data the network tests both change
     * (tokenSeconds) and read back (bizAnswers, uploads).
     */
    @Rule
    public AppServerRule rule = new AppServerRule();

    /** What the page's callbacks receive. */
    static class Callback extends CallbackContext {
        /**
         * A thread-safe list, so a plugin can answer from a worker thread while await polls from
         * the test thread; every result is kept in arrival order, not only the first.
         */
        final List<PluginResult> results = new CopyOnWriteArrayList<>();

        Callback(Activity page) {
            // The id only needs to be unique per callback, so nanoTime is appended. Binding it to
            // the page's own CordovaWebView lets super.sendPluginResult hand the result to that
            // page's bridge, as a real exec call would.
            super("Plugin" + System.nanoTime(), WebContainerTest.webView(page).getCordovaWebView());
        }

        @Override
        public void sendPluginResult(PluginResult result) {
            // The result is recorded first, so await sees it whatever the bridge then does with
            // it.
            results.add(result);
            super.sendPluginResult(result);
        }

        /**
         * Blocks until at least one result has arrived and returns only the first; later results
         * are ignored. String results come back unquoted through getStrMessage and others as their
         * JSON text, so a JSON answer can go straight into new JSONObject.
         */
        String await() throws InterruptedException {
            AppServerRule.waitFor(() -> !results.isEmpty());
            PluginResult r = results.get(0);
            return r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage();
        }
    }

    /**
     * Set by orderPage and read by exec and the screen assertions, so every test must call
     * orderPage before exec.
     */
    private WslHtmlActivity page;

    private WslHtmlActivity orderPage() throws Exception {
        // Opens the order tab through the full launcher, login and tabs path and remembers it as
        // the page the plugins run in.
        return page = WebContainerTest.openTab(WebContainerTest.mainTabs(rule), R.id.radio_order);
    }

    /** Calls an action of a plugin the page's host loaded from config.xml, as cordova.exec does. */
    private Callback exec(String service, String action, Object... args) throws Exception {
        // Takes the plugin instance the page's host already created rather than a new one, so the
        // plugin acts on that page's activity.
        CordovaPlugin plugin = WebContainerTest.webView(page).getCordovaWebView().getPluginManager().getPlugin(service);
        Callback cb = new Callback(page);
        // When execute returns false nothing has been sent, so INVALID_ACTION is sent here, as
        // Cordova's bridge does; the unknown-action checks read this result.
        if (!plugin.execute(action, new JSONArray(args), cb)) cb.sendPluginResult(new PluginResult(PluginResult.Status.INVALID_ACTION));
        return cb;
    }

    /**
     * Peeks without consuming the intent: an explicit intent gives its class name, an implicit one
     * gives its action, and no intent gives null. A caller that needs the intent after it must
     * consume this one with getNextStartedActivity first.
     */
    private static String next(Activity a) {
        Intent i = shadowOf(a).peekNextStartedActivity();
        return i == null ? null : i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
    }

    /** The page gets the logged-in user, the config, the clipboard, the location; an unknown action is refused. */
    @Test
    public void paramPluginGivesThePageTheSession() throws Exception {
        orderPage();
        // user_info answers a JSON string of the logged-in user, holding the user code the server
        // returned for the login done in mainTabs.
        JSONObject user = new JSONObject(exec("ParamPlugin", "user_info").await());
        assertEquals("HN0001", user.getString("userCode"));
        assertTrue(exec("ParamPlugin", "config_info").await().contains("SERVICE_PHONE"));

        // copytxt gives no answer to wait for; its effect is checked through the toast and the
        // pastetxt round trip.
        exec("ParamPlugin", "copytxt", "O2026001");
        assertEquals("复制成功，可以去粘贴了。", ShadowToast.getTextOfLatestToast());
        assertEquals("O2026001", exec("ParamPlugin", "pastetxt").await());

        Map<String, Object> location = new HashMap<>();  // as the home screen keeps its fix
        location.put("Longitude", 112.98);
        location.put("Latitude", 28.19);
        // The plugin reads the fix from this static map, so the map must be set before wsllocation
        // runs; it stays set after the test.
        WslApplication.location = location;
        JSONObject loc = new JSONObject(exec("ParamPlugin", "wsllocation").await());
        // The answer's latitude is shifted from the stored fix. With 28.196 expected and a
        // tolerance of 0.01, any value from 28.186 to 28.206 passes.
        assertEquals(28.19 + 0.006, loc.getDouble("Latitude"), 0.01);

        Callback unknown = exec("ParamPlugin", "no_such_action");
        // getStatus returns an int, so it is compared with the enum's ordinal. results.get(0) is
        // read without waiting because exec sent this result synchronously.
        assertEquals(PluginResult.Status.INVALID_ACTION.ordinal(), unknown.results.get(0).getStatus());
    }

    /** The actions that open screens start the right one. */
    @Test
    public void paramPluginOpensScreens() throws Exception {
        orderPage();
        // jump_activity prefixes the page path with the H5 root and passes the JSON argument on
        // unchanged as the param extra.
        exec("ParamPlugin", "jump_activity", "/wsl/orderquery.html", "{\"orderId\":\"O2026001\"}");
        Intent jump = shadowOf(page).getNextStartedActivity();
        assertEquals(WslApplication.FILE_ZIP_HTML + "/wsl/orderquery.html", jump.getStringExtra("url"));
        assertEquals("{\"orderId\":\"O2026001\"}", jump.getStringExtra("param"));

        // jump_pay opens the web page activity with the fixed code pzlsb, whatever cashier address
        // is given.
        exec("ParamPlugin", "jump_pay", WslApplication.PAY_IP + "cashier", "{\"orderId\":\"O2026001\"}");
        Intent pay = shadowOf(page).getNextStartedActivity();
        assertEquals(WslHtmlActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("pzlsb", pay.getStringExtra("code"));
        // the payment parameters reach the payment page
        assertEquals("{\"orderId\":\"O2026001\"}", pay.getStringExtra("param"));

        // open_menu takes one JSON menu entry: its rightUrl becomes the url under the H5 root and
        // its rightCode becomes the menuId extra.
        exec("ParamPlugin", "open_menu", "{\"rightCode\":\"M01\",\"rightName\":\"订单查询\",\"rightUrl\":\"/wsl/orderquery.html\","
                + "\"rightMainType\":\"102\"}");
        Intent menu = shadowOf(page).getNextStartedActivity();
        assertEquals(WslApplication.FILE_ZIP_HTML + "/wsl/orderquery.html", menu.getStringExtra("url"));
        assertEquals("M01", menu.getStringExtra("menuId"));

        exec("ParamPlugin", "nofillorder_query", "T001", "2026-01-05");
        assertEquals(QueryNofillorderClass.class.getName(), next(page));
        // Consumes the intent that next() only peeked at, so the sign intent below is the next
        // one.
        shadowOf(page).getNextStartedActivity();

        Callback sign = exec("ParamPlugin", "nofillorder_sign", "T001");
        Intent signIntent = shadowOf(page).getNextStartedActivity();
        assertEquals(NofillorderActivity.class.getName(), signIntent.getComponent().getClassName());
        // Answers the started screen as it would answer on finishing; the plugin's result handling
        // then sends the sign_ok value to the page's callback, which await reads.
        shadowOf(page).receiveResult(signIntent, Activity.RESULT_OK, new Intent().putExtra("sign_ok", "1"));
        assertEquals("1", sign.await());

        // Seven positional arguments; only the last, busiNo, is checked here.
        exec("ParamPlugin", "pay_qrcode", "PAY1", "O2026001", "100", "新装", "01", "", "B001");
        Intent qr = shadowOf(page).getNextStartedActivity();
        assertEquals(PayQRCodeClass.class.getName(), qr.getComponent().getClassName());
        assertEquals("B001", qr.getStringExtra("busiNo"));
    }

    /** Closing the page, logging out, flagging a menu update, the save-image choice, the WiFi details. */
    @Test
    public void paramPluginClosesLogsOutAndAsks() throws Exception {
        orderPage();
        // menu_update sets a flag on the application instead of answering the page.
        assertTrue(exec("ParamPlugin", "menu_update").results.isEmpty());
        assertTrue(WslApplication.hasMenuUpdate);
        // save_img answers nothing and opens a share dialog, which is dismissed so that later
        // dialog lookups find the right dialog.
        assertTrue(exec("ParamPlugin", "save_img", WslApplication.NEW_IP + "wslcommon/agreement/use").results.isEmpty());
        assertTrue(LoginTest.texts(page).contains("分享"));
        ShadowDialog.getLatestDialog().dismiss();

        // An empty scan list lets wifiinfo run without real hardware; either answer it can give,
        // -1 or a JSON object holding WifiList, is accepted.
        shadowOf((WifiManager) page.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        String wifi = exec("ParamPlugin", "wifiinfo").await();
        assertTrue(wifi, wifi.equals("-1") || new JSONObject(wifi).has("WifiList"));

        // Finishing is only requested and the page object still exists, so loginout can still run
        // on it and start login.
        exec("ParamPlugin", "close_activity");
        assertTrue(page.isFinishing());
        exec("ParamPlugin", "loginout");
        assertEquals(LoginActivity.class.getName(), next(page));
    }

    /** Toast, version, a dialog whose button answers 1, the dialer, and END. */
    @Test
    public void uiPluginShowsAndEnds() throws Exception {
        orderPage();
        exec("UIPlugin", "TOAST", "办理成功");
        assertEquals("办理成功", ShadowToast.getTextOfLatestToast());
        exec("UIPlugin", "showver");
        // showver shows a dialog whose text carries the version name, checked through the page's
        // visible texts.
        assertTrue(LoginTest.texts(page).contains("程序版本号:1.1"));

        // The pipe splits the message into lines, so the dialog shows the two parts joined by a
        // newline.
        Callback dialog = exec("UIPlugin", "showdialog", "第一行|第二行", "提示");
        assertTrue(LoginTest.texts(page).contains("第一行\n第二行"));
        // Clicking the sure button is what answers the callback with 1; until then await would
        // block.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals("1", dialog.await());

        // datePickDialog sends no result right away.
        assertTrue(exec("UIPlugin", "datePickDialog").results.isEmpty());
        // showPhone only opens the dialer with a tel: URI; it places no call.
        exec("UIPlugin", "showPhone", "10010");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:10010", dial.getDataString());
        exec("UIPlugin", "END");
        assertTrue(page.isFinishing());
    }

    /** A DES-wrapped business post, the page's checksum, and an image upload. */
    @Test
    public void netPluginPostsAndUploads() throws Exception {
        orderPage();
        // A snapshot of the server's business answers, taken before the call, to check that the
        // answer passes through unchanged.
        String busi = rule.server.data.get("bizAnswers").toString();
        // The business address is derived from the H5 base address by replacing the newh5/ segment
        // with tbss/busi.
        JSONObject post = new JSONObject(exec("NetPlugin", "post", WslApplication.NEW_IP.replace("newh5/", "tbss/busi"),
                "$xmlmsg={\"PubInfo\":{\"BizCode\":\"Z20001\"},\"ReqBusiJson\":{}}").await());
        // A state of 1 and a RespCode of 0000 are the success markers, and RespBusiJson must
        // appear verbatim inside the server's answers.
        assertEquals(1, post.getInt("state"));
        assertEquals("0000", post.getJSONObject("data").getString("RespCode"));
        assertTrue(busi.contains(post.getJSONObject("data").getJSONObject("RespBusiJson").toString()));

        // jm hashes the two arguments joined by a fixed separator and returns the MD5 helper's
        // output from index 16 on; for a 32-character hex digest, that is its last 16 characters.
        assertEquals(MD5.md5("a!@#$%b").substring(16), exec("NetPlugin", "jm", "a", "b").await());

        JSONObject up = new JSONObject(exec("NetPlugin", "update", WslApplication.NEW_IP.replace("newh5/", "tbss/upload"),
                "$xmlmsg={\"regionId\":\"430100\",\"operationId\":\"OP1\",\"imgName\":\"front.jpg\",\"imgStr\":\"aGVsbG8=\"}").await());
        assertEquals("0000", up.getJSONObject("data").getString("RespCode"));
        // The server records each upload, and its first recorded entry carries the image name the
        // page sent.
        assertEquals("front.jpg", rule.server.data.getAsJsonArray("uploads").get(0).getAsJsonObject().get("imgName").getAsString());
    }

    /** The signed post answers the page; 0023 tells the page and refreshes the token; an unknown token (0090) asks to log in again. */
    @Test
    public void wslNetPluginPostsSigned() throws Exception {
        orderPage();
        String query = "{\"pageNum\":1,\"pageSize\":10}";
        // The third argument is the text of the progress dialog shown while the post runs.
        Callback ok = exec("WslNetPlugin", "wsl_post", "api.wsl.app.wslserver.orderQuery", query, "查询中");
        android.app.Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("查询中", ((android.widget.TextView) progress.findViewById(R.id.tipTextView)).getText().toString());
        JSONObject answer = new JSONObject(ok.await());
        // The progress dialog is closed once the answer has arrived.
        assertFalse(progress.isShowing());
        assertEquals("0000", answer.getString("code"));
        assertEquals(2, answer.getJSONObject("resp_data").getJSONArray("orders").length());

        // With the server's token life set to 0, the next post answers 0023, and the plugin then
        // fetches a new token in the background.
        rule.server.data.addProperty("tokenSeconds", 0);
        // Captured before the call, so the refresh shows up as a change of the static token.
        String oldToken = WslApplication.accessToken;
        JSONObject timedOut = new JSONObject(exec("WslNetPlugin", "wsl_post", "api.wsl.app.wslserver.orderQuery", query).await());
        assertEquals("0023", timedOut.getString("code"));
        AppServerRule.waitFor(() -> !oldToken.equals(WslApplication.accessToken));

        // A token the server never issued gets 0090, and the page also shows the re-login prompt.
        WslApplication.accessToken = "expired";
        JSONObject relogin = new JSONObject(exec("WslNetPlugin", "wsl_post", "api.wsl.app.wslserver.orderQuery", query).await());
        assertEquals("0090", relogin.getString("code"));
        assertTrue(LoginTest.texts(page).stream().anyMatch(t -> t.startsWith("您的登录标识已经过期，请重新登录")));
        // The check is only that the status is not OK, not which error status is sent.
        assertFalse(exec("WslNetPlugin", "no_such_action").results.get(0).getStatus() == PluginResult.Status.OK.ordinal());
    }
}
