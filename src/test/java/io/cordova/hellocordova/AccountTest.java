package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import io.cordova.hellocordova.activity.AboutUsActivity;
import io.cordova.hellocordova.activity.BindingBSSActivity;
import io.cordova.hellocordova.activity.BindingWorkPlaceActivity;
import io.cordova.hellocordova.activity.LoginActivity;
import io.cordova.hellocordova.activity.MainTabActivity;
import io.cordova.hellocordova.activity.MeActivity;
import io.cordova.hellocordova.activity.NoticeActivity;
import io.cordova.hellocordova.activity.SearchDevelopActivity;
import io.cordova.hellocordova.activity.SetDevelopInfoActivity;
import io.cordova.hellocordova.activity.SplashActivity;
import io.cordova.hellocordova.activity.WslHtmlActivity;
import io.cordova.hellocordova.activity.shoushimima.GesturePwdActivity;
import io.cordova.hellocordova.util.CrashLogCtrl;
import stubserver.AppServer;

/** Notices, the Me tab and the screens it opens, About, and register, from login on. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    /** Logs in a user who has set a gesture before, so login ends in the main tabs. */
    static MainTabActivity mainTabs(AppServerRule rule, String account, String password) throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("spGesturePwd", Context.MODE_PRIVATE).edit()
                .putString(account, "0124").commit();
        MainTabActivity main = next(LoginTest.login(rule, account, password), MainTabActivity.class);
        shadowOf((Activity) main).getNextStartedActivity(); // its camera permission request
        return main;
    }

    /** Taps a bottom button: the tab host starts what its tab holds. */
    static <T extends Activity> T tab(MainTabActivity main, int button, Class<T> type) {
        click(main, button);
        return type.cast(main.getLocalActivityManager().getCurrentActivity());
    }

    /** Waits until the activity starts another, checks which, and starts it. */
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        AppServerRule.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a view and lets the main looper run (ButterKnife's click debouncing re-arms through it). */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a button of the newest open dialog that has it (the home tab's answers may open dialogs of their own). */
    static void tapDialog(int id) {
        java.util.List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(id) != null) {
                shown.get(i).findViewById(id).performClick();
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** The first work-number role of an operator as the stand-in stores it. */
    static JsonObject role(AppServer server, String operatorId) {
        for (JsonElement e : server.data.getAsJsonArray("operators")) {
            JsonObject op = e.getAsJsonObject();
            if (operatorId.equals(AppServer.str(op, "operatorId"))) return op.getAsJsonArray("userInfo").get(0).getAsJsonObject();
        }
        return null;
    }

    /** Public notices page by 15 as the list scrolls, private ones on their tab, a question row opens its page. */
    @Test
    public void noticesPageAndQuestionsOpenTheirPages() throws Exception {
        NoticeActivity notices = tab(mainTabs(rule, "13800000001", "Wsl@2026"), R.id.radio_notice, NoticeActivity.class);
        ListView list = notices.findViewById(R.id.lv_notices);
        AppServerRule.waitFor(() -> list.getAdapter() != null && list.getCount() == 15);
        assertTrue(LoginTest.texts(notices).contains("公告18"));

        shadowOf(list).performItemClick(0); // tapping a notice row leaves scroll paging on
        list.setSelection(14);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppServerRule.waitFor(() -> list.getCount() == 20);

        click(notices, R.id.lay_notice_private);
        AppServerRule.waitFor(() -> list.getCount() == 2);
        assertTrue(LoginTest.texts(notices).contains("工号密码即将到期"));

        // the code hides the question tab; its view still takes the tap
        click(notices, R.id.lay_notice_question);
        AppServerRule.waitFor(() -> list.getCount() == 2 && LoginTest.texts(notices).contains("终端串号无法录入"));
        shadowOf(list).performItemClick(0);
        Intent page = shadowOf(notices).getNextStartedActivity();
        assertEquals(WslHtmlActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18090/newh5/wslcommon/question?orderid=Q1003", page.getStringExtra("url"));
    }

    /** The Me tab shows the user and, once unhidden, the channel's balance. */
    @Test
    public void meShowsTheUserAndTheBalance() throws Exception {
        MeActivity me = tab(mainTabs(rule, "13800000001", "Wsl@2026"), R.id.radio_me, MeActivity.class);
        AppServerRule.waitFor(() -> LoginTest.texts(me).contains("****"));
        assertTrue(LoginTest.texts(me).containsAll(java.util.Arrays.asList("张一", "HN0001", "13800000001", "长沙营业厅", "CH001")));

        click(me, R.id.img_money_hidden);
        assertTrue(LoginTest.texts(me).contains("1234.5元"));
    }

    /** Logout ends the session and opens the login screen. */
    @Test
    public void logoutEndsAtTheLoginScreen() throws Exception {
        MeActivity me = tab(mainTabs(rule, "13800000001", "Wsl@2026"), R.id.radio_me, MeActivity.class);
        click(me, R.id.me_loginout);
        tapDialog(R.id.dialog_sure);
        next(me, LoginActivity.class);
        assertTrue(me.isFinishing());
    }

    /** Resetting the gesture asks for the login password and checks it against the one stored at login. */
    @Test
    public void gestureResetChecksTheLoginPassword() throws Exception {
        MeActivity me = tab(mainTabs(rule, "13800000001", "Wsl@2026"), R.id.radio_me, MeActivity.class);
        click(me, R.id.me_gesturepwd_setting);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_content)).setText("Wsl@2025");
        tapDialog(R.id.dialog_sure);
        assertEquals("输入登录密码不正确,请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(me).getNextStartedActivity());

        click(me, R.id.me_gesturepwd_setting);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_edit_content)).setText("Wsl@2026");
        tapDialog(R.id.dialog_sure);
        Intent gesture = shadowOf(me).getNextStartedActivity();
        assertEquals(GesturePwdActivity.class.getName(), gesture.getComponent().getClassName());
        assertTrue(gesture.getBooleanExtra("isChange", false));
    }

    /** A phone account binds a BSS work number, logs in again with it, and can unbind it. */
    @Test
    public void bindAWorkNumberThenLogInAgain() throws Exception {
        MeActivity me = tab(mainTabs(rule, "13800000003", "Wsl@2028"), R.id.radio_me, MeActivity.class);
        assertTrue(LoginTest.texts(me).contains("去绑定"));
        click(me, R.id.me_usercode);
        BindingBSSActivity bss = next(me, BindingBSSActivity.class);
        type(bss, R.id.code, "HN0101");
        type(bss, R.id.password, "Bss@2028");
        click(bss, R.id.btn_sms_vertifycode);
        AppServerRule.waitFor(() -> rule.server.smsCodes.containsKey("HN0101"));
        type(bss, R.id.sms_vertifycode, rule.server.smsCodes.get("HN0101"));
        click(bss, R.id.login_form);

        BindingWorkPlaceActivity workPlace = next(bss, BindingWorkPlaceActivity.class);
        shadowOf((ListView) workPlace.findViewById(R.id.lv_search)).performItemClick(0);
        tapDialog(R.id.dialog_sure);
        AppServerRule.waitFor(() -> LoginTest.texts(workPlace).contains("工号绑定完成，请使用账号密码重新登录。"));
        tapDialog(R.id.dialog_sure);
        next(workPlace, LoginActivity.class);

        MeActivity again = tab(mainTabs(rule, "13800000003", "Wsl@2028"), R.id.radio_me, MeActivity.class);
        assertTrue(LoginTest.texts(again).containsAll(java.util.Arrays.asList("赵四", "HN0101", "去解绑")));
        click(again, R.id.me_unbindUsercode);
        tapDialog(R.id.dialog_sure);
        AppServerRule.waitFor(() -> LoginTest.texts(again).contains("解绑成功,请重新登录。"));
        assertEquals("0", AppServer.str(role(rule.server, "13800000003"), "userType"));
    }

    @Test
    public void wrongSmsCodeOnBindingIsRefused() throws Exception {
        BindingBSSActivity bss = Robolectric.buildActivity(BindingBSSActivity.class).setup().get();
        type(bss, R.id.code, "HN0101");
        type(bss, R.id.password, "Bss@2028");
        click(bss, R.id.btn_sms_vertifycode);
        AppServerRule.waitFor(() -> rule.server.smsCodes.containsKey("HN0101"));
        String sent = rule.server.smsCodes.get("HN0101");
        type(bss, R.id.sms_vertifycode, sent.equals("000000") ? "111111" : "000000");
        click(bss, R.id.login_form);
        AppServerRule.waitFor(() -> LoginTest.texts(bss).contains("短信验证码错误"));
        assertNull(shadowOf(bss).getNextStartedActivity());
    }

    /** A developer found by name in the user's area is bound and shown on the settings screen. */
    @Test
    public void searchAndChooseADeveloper() throws Exception {
        MeActivity me = tab(mainTabs(rule, "13800000001", "Wsl@2026"), R.id.radio_me, MeActivity.class);
        click(me, R.id.me_develop);
        SetDevelopInfoActivity settings = next(me, SetDevelopInfoActivity.class);
        click(settings, R.id.txt_title_right);
        ShadowActivity.IntentForResult search = shadowOf(settings).getNextStartedActivityForResult();
        SearchDevelopActivity searching = Robolectric.buildActivity(SearchDevelopActivity.class, search.intent).setup().get();

        type(searching, R.id.edt_search, "刘");
        click(searching, R.id.img_develop_search);
        ListView list = searching.findViewById(R.id.lv_search);
        AppServerRule.waitFor(() -> list.getAdapter() != null && list.getCount() == 2);
        shadowOf(list).performItemClick(1);
        tapDialog(R.id.dialog_sure);
        AppServerRule.waitFor(searching::isFinishing);

        shadowOf(settings).receiveResult(search.intent, shadowOf(searching).getResultCode(), shadowOf(searching).getResultIntent());
        assertEquals("刘二", ((TextView) settings.findViewById(R.id.txt_develop_name)).getText().toString());
        assertEquals("DEV102", AppServer.str(role(rule.server, "13800000001"), "developer"));
    }

    /** An empty keyword is stopped on the phone; a name from another area finds nobody. */
    @Test
    public void emptyDeveloperSearch() throws Exception {
        mainTabs(rule, "13800000001", "Wsl@2026");
        SearchDevelopActivity searching = Robolectric.buildActivity(SearchDevelopActivity.class).setup().get();
        click(searching, R.id.img_develop_search);
        assertTrue(LoginTest.texts(searching).contains("搜索的关键字不能为空。"));

        type(searching, R.id.edt_search, "周六");
        click(searching, R.id.img_develop_search);
        AppServerRule.waitFor(() -> LoginTest.texts(searching).contains("未获取到相关发展人信息"));
        assertEquals(0, ((ListView) searching.findViewById(R.id.lv_search)).getCount());
    }

    /** From the start, the Me tab of a logged-in user after a tap on About. */
    private MeActivity meOpeningAbout() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AppServerRule.waitFor(splash::isFinishing);
        shadowOf(splash).getNextStartedActivity(); // the gesture screen, which sends a new user to login
        MeActivity me = tab(mainTabs(rule, "13800000001", "Wsl@2026"), R.id.radio_me, MeActivity.class);
        click(me, R.id.me_about);
        return me;
    }

    /** About downloads the H5 zip again and unpacks the pages; the crash log is shown and copied. */
    @Test
    public void aboutUpdatesThePagesAndCopiesTheCrashLog() throws Exception {
        MeActivity me = meOpeningAbout();
        AboutUsActivity about = next(me, AboutUsActivity.class);

        File page = new File(WslApplication.FILE_ZIP_WSL, "index.html");
        assertTrue(page.delete());
        click(about, R.id.lay_about_update_zip);
        tapDialog(R.id.dialog_sure);
        AppServerRule.waitFor(() -> LoginTest.texts(about).contains("数据更新完毕"));
        assertTrue(page.isFile());

        CrashLogCtrl.saveFile("java.lang.IllegalStateException: boom");
        click(about, R.id.lay_about_crash);
        tapDialog(R.id.dialog_sure);
        ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clip.getText().toString().endsWith("java.lang.IllegalStateException: boom"));
    }

    /** Leaving About while the pages update: the update still finishes, and its messages do not touch the closed screen. */
    @Test
    public void leavingAboutDuringTheUpdateLetsItFinish() throws Exception {
        MeActivity me = meOpeningAbout();
        ActivityController<AboutUsActivity> about = Robolectric.buildActivity(AboutUsActivity.class, shadowOf(me).getNextStartedActivity()).setup();

        File page = new File(WslApplication.FILE_ZIP_WSL, "index.html");
        assertTrue(page.delete());
        click(about.get(), R.id.lay_about_update_zip);
        // no looper run from here to the destroy, so the update's answers all come after it
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        about.get().findViewById(R.id.lay_title_left).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick(); // "是否现在退出?"
        assertTrue(about.get().isFinishing());
        about.pause().stop().destroy();
        AppServerRule.waitFor(page::isFile);
    }

    /** The login screen's register button opens the register page. */
    @Test
    public void registerOpensTheRegisterPage() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.registerbutton);
        WslHtmlActivity page = next(login, WslHtmlActivity.class);
        assertFalse(page.isFinishing());
        assertEquals(WslApplication.NEW_IP + "wslcommon/register", page.getIntent().getStringExtra("url"));
    }
}
