/*
 * Shared login and navigation helpers used by the other tests, plus tests of the home tab. tabs
 * logs in and builds the main tab screen, tab switches to one tab and returns its activity, and
 * home joins the two and waits for the menu grids. grids, dialogWith, collectTexts and text walk
 * view trees to read what is on screen. The tests cover home content, a role switch, a refused
 * location and a location fix arriving with no logged-in user.
 */
package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;
import com.google.gson.JsonElement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowGeocoder;

import java.util.ArrayList;
import java.util.List;

import io.cordova.hellocordova.activity.HomeActivity;
import io.cordova.hellocordova.activity.LoginActivity;
import io.cordova.hellocordova.activity.MainTabActivity;
import io.cordova.hellocordova.activity.pluginclass.zxing.android.CaptureActivity;
import io.cordova.hellocordova.view.MyGridView;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    /** Logs in with a gesture already set (choosing the given role if asked), so the main tabs open. */
    static MainTabActivity tabs(AppServerRule rule, String account, String password, int role) throws Exception {
        // Stores gesture 0124 under the account in spGesturePwd before login, so login goes on to
        // the main tabs; LoginTest shows that an account without one is sent to
        // GesturePwdActivity.
        RuntimeEnvironment.getApplication().getSharedPreferences("spGesturePwd", 0).edit().putString(account, "0124").commit();
        LoginActivity login = LoginTest.login(rule, account, password);
        // Waits for whichever comes first: a started activity, or the role-choice dialog for
        // accounts with several roles.
        AppServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                || LoginTest.texts(login).contains("请选择登录角色"));
        // No started activity means the role dialog is showing; the given position is clicked, and
        // the test waits again for the activity.
        if (shadowOf(login).peekNextStartedActivity() == null) {
            shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(role);
            AppServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        }
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // Built from the started intent itself, so the tab screen receives the extras login
        // passed.
        return Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
    }

    /** Shows the tab: the tab host starts the screen it holds. */
    static <T extends Activity> T tab(MainTabActivity tabs, String tag, Class<T> type) {
        // Switching to the tab makes the tab host start its screen through the
        // LocalActivityManager, which is why getActivity by the same tag finds it. The cast throws
        // if the tab holds another type.
        tabs.getTabHost().setCurrentTabByTag(tag);
        return type.cast(tabs.getLocalActivityManager().getActivity(tag));
    }

    /** The home tab after login, once its menus have arrived. */
    static HomeActivity home(AppServerRule rule, String account, String password, int role) throws Exception {
        HomeActivity home = tab(tabs(rule, account, password, role), "主页", HomeActivity.class);
        // Menus arrive after the screen is built, so the grids are empty until the response has
        // been handled.
        AppServerRule.waitFor(() -> !grids(home).isEmpty());
        return home;
    }

    /** The menu grids of the home tab, one per category. */
    static List<MyGridView> grids(View view) {
        List<MyGridView> out = new ArrayList<>();
        // Only grids with an adapter count, so empty grid views are left out. The walk still goes
        // into children, because a grid is itself a ViewGroup.
        if (view instanceof MyGridView && ((MyGridView) view).getAdapter() != null) out.add((MyGridView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(grids(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    static List<MyGridView> grids(Activity activity) {
        // Starts at the decor view, so the whole window is searched, including tab content lying
        // inside it.
        return grids(activity.getWindow().getDecorView());
    }

    /** The showing dialog that holds the text, or null. */
    static Dialog dialogWith(String text) {
        // Runs pending main-thread work first, so a dialog posted to show is in the list.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            List<String> texts = new ArrayList<>();
            // getShownDialogs also keeps dismissed dialogs, so only those still showing have their
            // texts read.
            if (d.isShowing()) collectTexts(d.getWindow().getDecorView(), texts);
            // The text must match a whole TextView exactly; a substring is not enough.
            if (texts.contains(text)) return d;
        }
        return null;
    }

    static void collectTexts(View view, List<String> out) {
        // isShown is false when the view or any ancestor is hidden or detached, so hidden texts
        // are skipped.
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Banners, the latest notices, the role's menus by category, shop figures, assistant token, device info. */
    @Test
    public void homeTabShowsTheUsersMenusNoticesBannersAndShopFigures() throws Exception {
        HomeActivity home = home(rule, "13800000004", "Wsl@2028", 0);
        // Shop figures and the wzdToken come from separate requests, so the test waits for both
        // before asserting.
        AppServerRule.waitFor(() -> !text(home, R.id.wd_shop_total).isEmpty() && WslApplication.wzdToken != null);

        List<String> texts = LoginTest.texts(home);
        assertTrue(texts.containsAll(java.util.Arrays.asList("开户办理", "扫一扫", "沃店商品", "开通沃店", "附近网点", "沃店", "查询服务")));
        // This label belongs only to the other role's menus; the next test expects it after the
        // switch.
        assertFalse(texts.contains("蓝牙设备"));
        // One grid per menu category, matching the three categories the server returns for this
        // role.
        assertEquals(3, grids(home).size());
        assertEquals("沃店店主", text(home, R.id.txt_title_right));
        assertEquals("• 五一期间营业时间调整", text(home, R.id.home_notice_text));
        assertEquals("• 宽带新套餐上线", text(home, R.id.home_notice_text2));
        // Besides the two notice lines, the notice's body is expected in a showing dialog.
        assertTrue(dialogWith("五一期间各营业厅营业时间为9:00-17:00。") != null);
        // The layDot row holds two dot views.
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.layDot)).getChildCount());
        assertEquals("12850.50", text(home, R.id.wd_shop_total));
        assertEquals("320.00", text(home, R.id.wd_shop_yestday));
        assertEquals("http://127.0.0.1:18090/woknow", WslApplication.wzdIPProt);
        // OR-ing over every entry passes if any visit in menuVisits has menuId 400000.
        boolean uploaded = false;
        for (JsonElement s : rule.server.data.getAsJsonArray("menuVisits"))
            uploaded |= s.getAsJsonObject().get("menuId").getAsString().equals("400000");
        assertTrue(uploaded);

        home.findViewById(R.id.txt_scan).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // lets ButterKnife's click debouncer re-arm
        Intent scan = shadowOf(home).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // The scan button starts CaptureActivity with isNofill set to true; false is the default
        // when the extra is missing.
        assertTrue(scan.getBooleanExtra("isNofill", false));
    }

    /** Switching to another role refreshes the token and loads that role's menus. */
    @Test
    public void roleSwitchLoadsTheOtherRolesMenus() throws Exception {
        HomeActivity home = home(rule, "13800000004", "Wsl@2028", 0);
        // Kept so the test can check that the switch replaced the access token.
        String token = WslApplication.accessToken;
        home.findViewById(R.id.txt_title_right).performClick();
        // The role list is shown as a popup window whose content view is the ListView; position 1
        // is the second role.
        ListView roles = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(roles).performItemClick(1);
        // Waits for a menu label that only the second role has, which shows its menus have loaded.
        AppServerRule.waitFor(() -> LoginTest.texts(home).contains("蓝牙设备"));

        assertFalse(token.equals(WslApplication.accessToken));
        assertEquals("HN0005", WslApplication.getInstance().getLoginUser().getUserCode());
        assertEquals("工号人员", text(home, R.id.txt_title_right));
        assertFalse(LoginTest.texts(home).contains("开通沃店"));
    }

    /** A department with the cross-city check on stops work when the phone cannot be located. */
    @Test
    public void crossCityCheckWithoutLocationAsksForThePermission() throws Exception {
        // Logs in with the first account, which lands on the cross-city check with no location
        // available.
        HomeActivity home = home(rule, "13800000001", "Wsl@2026", 0);
        String failed = "沃受理APP定位失败，请手机上允许APP的定位权限打开手机GPS位置开关并检查GPS信号是否正常";
        // The failure message arrives as a dialog once the location attempt fails, so the test
        // polls for it.
        AppServerRule.waitFor(() -> dialogWith(failed) != null);
        // The dialog's cancel button is expected to open the app's details in the system settings.
        dialogWith(failed).findViewById(R.id.dialog_cancel).performClick();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
    }

    /** Restored without a login user, a location fix only leaves the re-login dialog, with no crash. */
    @Test
    public void locationFixWithoutLoginUserAsksToLogInAgain() throws Exception {
        // Location permission is granted and GPS is switched on, so the home screen can receive a
        // fix.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AdoFilesTest.LOCATION);
        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowGeocoder.setIsPresent(false); // the fix is then handed over on the main thread
        // MainTabActivity is built with no intent and no login first, so there is no login user
        // when the fix arrives.
        HomeActivity home = tab(Robolectric.buildActivity(MainTabActivity.class).setup().get(), "主页", HomeActivity.class);
        // Delivers a fix to the location manager's listeners.
        shadowOf(manager).simulateLocation(AdoFilesTest.fix(28.2282, 112.9388));
        assertTrue(dialogWith("获取用户信息失败，请重新登录") != null);
        // The re-login dialog is showing and the home screen is still open, not finishing.
        assertFalse(home.isFinishing());
    }
}
