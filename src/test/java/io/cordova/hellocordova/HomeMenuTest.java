/*
 * Checks where each menu leads when it is opened two ways, with Robolectric screens talking to the
 * test server from AppServerRule. The first test clicks every cell of every home grid and keeps
 * the started intent under the cell's label. The second calls the page plugin's open_menu action
 * for each menu in the login info and keeps the result under main type and code. Each intent is
 * turned into one string by describe, and the whole map is compared at once, so a missing, extra
 * or rerouted menu fails a single assertEquals. The first test then opens one recorded page and
 * polls the server until the visit is counted.
 */
package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.TreeMap;

import io.cordova.hellocordova.activity.HomeActivity;
import io.cordova.hellocordova.activity.MainTabActivity;
import io.cordova.hellocordova.activity.WslHtmlActivity;
import io.cordova.hellocordova.bean.MLoginInfo;
import io.cordova.hellocordova.view.MyGridView;

/** Opening a menu, by its code from the home grid and by its main type from a page (open_menu). */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    /**
     * Expected prefix for menus that go through a login URL; describe masks the login code, so X
     * stands in that spot here. The inner url is percent-encoded, so each menu appends its own
     * encoded tail, such as goods%3Fuid%3D plus the account.
     */
    static final String WD = "WslHtmlActivity url=http://127.0.0.1:18090/wd/login?source=wsl&loginCode=X"
            + "&url=http%3A%2F%2F127.0.0.1%3A18090%2Fwd%2F";
    /**
     * Expected prefix for menus that open a page on the same test host; each entry appends the
     * page path and its extras.
     */
    static final String PAGE = "WslHtmlActivity url=http://127.0.0.1:18090/newh5/";

    /** The screen an intent opens and the extras that say where it points. */
    static String describe(Intent it) {
        // When a click starts no activity, the intent is null; it becomes "nothing" so that case
        // fits the same map comparison.
        if (it == null) return "nothing";
        // Keeps only the simple class name by dropping everything up to the last dot, so
        // io.cordova.hellocordova.activity.WslHtmlActivity becomes WslHtmlActivity.
        StringBuilder sb = new StringBuilder(it.getComponent().getClassName().replaceAll(".*\\.", ""));
        // Extras are appended in this fixed order and only when present, so an expected string
        // must list them in the same order and leave absent ones out.
        for (String k : new String[]{"url", "code", "menuId", "menuType", "subType", "isNofill"})
            if (it.hasExtra(k)) sb.append(' ').append(k).append('=').append(it.getExtras().get(k));
        // The login code differs from run to run, so its value becomes X; [^&]* stops at the next
        // parameter, so the rest of the url is still compared.
        return sb.toString().replaceAll("loginCode=[^&]*", "loginCode=X");
    }

    static String opened(Activity from) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call sees only
        // what was started since the previous call.
        return describe(shadowOf(from).getNextStartedActivity());
    }

    @Test
    public void homeGridOpensEachMenuByItsCodeAndCountsIt() throws Exception {
        // Logs in with role 0 and waits until the home grids hold menus.
        HomeActivity home = HomeTest.home(rule, "13800000004", "Wsl@2028", 0);
        // Keyed by label in a TreeMap, so map equality does not depend on grid order; a second
        // cell with the same label would overwrite the first.
        Map<String, Intent> opened = new TreeMap<>();
        for (MyGridView grid : HomeTest.grids(home)) {
            for (int i = 0; i < grid.getCount(); i++) {
                // Clicks the child at position i with id i, then reads the label from the same
                // child, so each intent is paired with its own cell.
                grid.performItemClick(grid.getChildAt(i), i, i);
                String name = ((TextView) grid.getChildAt(i).findViewById(R.id.txt_item_type_name)).getText().toString();
                // Read right after each click; a cell that starts nothing stores null, which
                // describe later shows as "nothing".
                opened.put(name, shadowOf(home).getNextStartedActivity());
            }
        }
        Map<String, String> seen = new TreeMap<>();
        opened.forEach((name, it) -> seen.put(name, describe(it)));
        Map<String, String> expected = new TreeMap<>();
        expected.put("开户办理", "WslHtmlActivity url=" + WslApplication.FILE_ZIP_HTML + "/wsl/index.html code=15600001 menuId=15600001");
        expected.put("扫一扫", "CaptureActivity isNofill=true");
        expected.put("沃店商品", WD + "goods%3Fuid%3D13800000004 menuId=15700001");
        expected.put("开通沃店", WD + "open%3Fuid%3D13800000004 menuId=15700002");
        expected.put("宽带预约", PAGE + "broadband code=pzlsb menuId=15800001");
        expected.put("附近网点", PAGE + "nearby menuId=15800041");
        expected.put("微商宝", PAGE + "wsb");
        expected.put("话费查询", PAGE + "fee menuId=16100001");
        assertEquals(expected, seen);

        // the page the menu opens counts the visit
        Robolectric.buildActivity(WslHtmlActivity.class, opened.get("宽带预约")).setup();
        // The page records the visit on the server asynchronously, so the test polls counted until
        // menuId 15800001 appears in menuVisits.
        AppServerRule.waitFor(() -> counted("15800001"));
    }

    @Test
    public void pageOpensEachMenuByItsMainType() throws Exception {
        // Uses role 1 this time and keeps the tab host, so the service tab's page can be reached
        // as well as the home tab.
        MainTabActivity tabs = HomeTest.tabs(rule, "13800000004", "Wsl@2028", 1);
        HomeActivity home = HomeTest.tab(tabs, "主页", HomeActivity.class);
        // Waiting for the home grids means the login's menus have arrived before getMenus is read
        // below.
        AppServerRule.waitFor(() -> !HomeTest.grids(home).isEmpty());
        WslHtmlActivity service = HomeTest.tab(tabs, "服务", WslHtmlActivity.class);
        // The service tab's CordovaWebView is read by reflection; its plugin manager runs a plugin
        // action the way the web page would call it.
        CordovaWebView page = ReflectionHelpers.getField(service, "appView");
        while (shadowOf(service).getNextStartedActivity() != null) ; // the page's own permission request

        Map<String, String> seen = new TreeMap<>();
        for (MLoginInfo.MenuListEntity menu : WslApplication.getInstance().getLoginInfo().getMenus()) {
            if (menu.getRightMainType().equals("108")) continue; // the ADO container's own login
            // Gson serialises the menu, and the result is wrapped as the only element of a JSON
            // args array, which is the form the plugin receives; "cb" is the callback id.
            page.getPluginManager().exec("ParamPlugin", "open_menu", "cb", new JSONArray().put(new Gson().toJson(menu)).toString());
            // The key joins main type and code, so two menus of main type 105 stay apart.
            seen.put(menu.getRightMainType() + " " + menu.getRightCode(), opened(service));
        }
        Map<String, String> expected = new TreeMap<>();
        expected.put("101 15600031", "nothing");
        expected.put("102 15600001", "WslHtmlActivity url=" + WslApplication.FILE_ZIP_HTML + "/wsl/index.html code=15600001 menuId=15600001 menuType=102");
        expected.put("103 15800001", PAGE + "broadband code=pzlsb menuId=15800001 menuType=103 subType=2");
        expected.put("104 15700001", WD + "goods%3Fuid%3D13800000004 menuId=15700001");
        expected.put("105 15800041", PAGE + "nearby menuId=15800041");
        expected.put("105 16100001", PAGE + "fee menuId=16100001");
        expected.put("106 15900001", PAGE + "wsb menuType=106");
        expected.put("107 16000001", "BtBindingActivity");
        assertEquals(expected, seen);

        // a main type this version does not know opens nothing
        String unknown = "{\"rightCode\":\"17000001\",\"rightName\":\"新业务\",\"rightUrl\":\"http://127.0.0.1:18090/newh5/fee\",\"rightMainType\":\"109\"}";
        // Same call as above, with the menu given as a raw JSON string whose main type is not
        // among those expected above.
        page.getPluginManager().exec("ParamPlugin", "open_menu", "cb", new JSONArray().put(unknown).toString());
        assertEquals("nothing", opened(service));
    }

    /**
     * Scans the server's menuVisits array for the id. If the key is absent, it iterates an empty
     * array and returns false, so waitFor keeps polling instead of failing.
     */
    boolean counted(String menuId) {
        for (JsonElement s : rule.server.data.has("menuVisits") ? rule.server.data.getAsJsonArray("menuVisits") : new JsonArray())
            if (s.getAsJsonObject().get("menuId").getAsString().equals(menuId)) return true;
        return false;
    }
}
