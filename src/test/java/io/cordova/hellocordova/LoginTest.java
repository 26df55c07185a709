/*
 * Login helpers used by the other tests, plus tests of the login screen. login fills the form,
 * requests an SMS code, types the code the server recorded and taps login, leaving callers to wait
 * for the outcome. texts reads every visible text of a screen and its showing dialogs. The tests
 * cover a first login, a wrong password, local form checks, choosing among several roles, another
 * device, and a password reset followed by a login with the new password.
 */
package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import io.cordova.hellocordova.activity.ForgetPasswordActivity;
import io.cordova.hellocordova.activity.LoginActivity;
import io.cordova.hellocordova.activity.shoushimima.GesturePwdActivity;
import io.cordova.hellocordova.tools.Filetool;
import io.cordova.hellocordova.tools.Global;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    /** Types account and password, asks for the SMS code, types the code the stand-in sent, and taps login. */
    public static LoginActivity login(AppServerRule rule, String account, String password) throws Exception {
        // Built with no intent, as on a fresh start.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.code)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        // Asks for the SMS code; the server keeps the code per account in smsCodes, which the next
        // steps read back.
        login.findViewById(R.id.btn_sms_vertifycode).performClick();
        // Polls for a visible text that begins with the code-sent notice, so the code exists
        // before it is read.
        AppServerRule.waitFor(() -> texts(login).stream().anyMatch(t -> t.startsWith("验证码已发送")));
        ((EditText) login.findViewById(R.id.sms_vertifycode)).setText(rule.server.smsCodes.get(account));
        // Taps login and returns at once; each caller waits for the outcome it expects.
        login.findViewById(R.id.login_form).performClick();
        return login;
    }

    /** The texts a user sees: the screen's and those of the dialogs on it. */
    public static List<String> texts(Activity activity) {
        // Runs pending main-thread work first, so texts and dialogs posted by callbacks are on
        // screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<String> out = new ArrayList<>();
        // a tab's screen lies in the window of the tabs' screen
        collect(activity.getWindow().getDecorView().getRootView(), out);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also lists dismissed dialogs, so only those still showing add their
            // texts.
            if (dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE ends the walk for its whole subtree. Unlike
        // HomeTest.collectTexts, only the view's own visibility is checked.
        if (view.getVisibility() != View.VISIBLE) return;
        // EditText and Button extend TextView, so typed text and button labels are collected too.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static String next(Activity activity) {
        Intent next = shadowOf(activity).peekNextStartedActivity();
        // Uses peek, so the intent stays queued and a later peek or getNextStartedActivity still
        // sees it.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Password and SMS code give the session tokens, the config, and the gesture setup for a new user. */
    @Test
    public void passwordAndSmsCodeLogIn() throws Exception {
        LoginActivity login = login(rule, "13800000001", "Wsl@2026");
        // Waits until login has started its next screen, which is after the session tokens and
        // config are stored.
        AppServerRule.waitFor(() -> next(login) != null);

        // A new account has no gesture stored, so it is sent to gesture setup rather than the main
        // tabs.
        assertEquals(GesturePwdActivity.class.getName(), next(login));
        assertNotNull(WslApplication.accessToken);
        assertEquals("a148faa8d76b100a", Global.SECRET);
        assertEquals("HN0001", WslApplication.getInstance().getLoginUser().getUserCode());
        // The config JSON kept by the application is expected to contain the NEW_IP key.
        assertTrue(WslApplication.getInstance().getConfigJson().contains("NEW_IP"));
    }

    /** The SMS code is only sent for the right password. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.code)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("wrong");
        login.findViewById(R.id.btn_sms_vertifycode).performClick();
        AppServerRule.waitFor(() -> texts(login).contains("账号或密码错误"));
        // No SMS code was recorded for the account, so the server refused before sending one.
        assertNull(rule.server.smsCodes.get("13800000001"));
    }

    @Test
    public void emptyFieldsAndUncheckedAgreementStopBeforeTheServer() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With every field empty, the check fails on the account before any request is made.
        login.findViewById(R.id.login_form).performClick();
        assertTrue(texts(login).contains("账号不能为空"));

        ((EditText) login.findViewById(R.id.code)).setText("13800000001");
        ((EditText) login.findViewById(R.id.password)).setText("Wsl@2026");
        ((EditText) login.findViewById(R.id.sms_vertifycode)).setText("123456");
        // This click unchecks the agreement box, since the agreement message below only appears
        // once it is unchecked.
        login.findViewById(R.id.cb_agreement).performClick();
        login.findViewById(R.id.login_form).performClick();
        assertTrue(texts(login).contains("请同意用户服务和隐私协议"));
        // No activity was started, so login stopped on the local check.
        assertNull(next(login));
    }

    /** A phone with two work numbers chooses its role in a list. */
    @Test
    public void severalWorkNumbersChooseARole() throws Exception {
        LoginActivity login = login(rule, "13800000002", "Wsl@2027");
        AppServerRule.waitFor(() -> texts(login).contains("请选择登录角色"));
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // The account has two work numbers, so the list shows two rows.
        assertEquals(2, list.getCount());
        // Picks position 1; the user code checked below belongs to that second row.
        shadowOf(list).performItemClick(1);
        AppServerRule.waitFor(() -> next(login) != null);
        assertEquals("HN0003", WslApplication.getInstance().getLoginUser().getUserCode());
    }

    /** The same account on another device gets the "logged in elsewhere" dialog. */
    @Test
    public void anotherDeviceIsTold() throws Exception {
        LoginActivity first = login(rule, "13800000001", "Wsl@2026");
        AppServerRule.waitFor(() -> next(first) != null);

        // Writes a different device id into the UUID file under FILE_TRUE, so the second login
        // reports a device other than the first's.
        new File(WslApplication.FILE_TRUE).mkdirs();
        try (FileWriter device = new FileWriter(new File(WslApplication.FILE_TRUE, Filetool.UUID_FILE_NAME))) {
            device.write("another-device");
        }
        LoginActivity second = login(rule, "13800000001", "Wsl@2026");
        // Waits for the dialog's button text, then checks its message in the same texts.
        AppServerRule.waitFor(() -> texts(second).contains("去查看"));
        assertTrue(texts(second).contains("该账号已在其他设备登录，请注销其他设备登录信息后再次登录"));
    }

    /** A forgotten password is reset with an SMS code, and the new one logs in. */
    @Test
    public void forgottenPasswordIsResetBySms() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The forgotten-password link starts ForgetPasswordActivity, which is built from that
        // intent.
        login.findViewById(R.id.forget_pass).performClick();
        ForgetPasswordActivity forget = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) forget.findViewById(R.id.edt_forget_phone)).setText("13800000001");
        forget.findViewById(R.id.ib_forget_phone).performClick();
        // The code exists once the server has recorded it under the phone number.
        AppServerRule.waitFor(() -> rule.server.smsCodes.containsKey("13800000001"));
        ((EditText) forget.findViewById(R.id.edt_forget_password)).setText("New@2026x");
        ((EditText) forget.findViewById(R.id.edt_forget_password_again)).setText("New@2026x");
        ((EditText) forget.findViewById(R.id.edt_forget_num)).setText(rule.server.smsCodes.get("13800000001"));
        // Submits the new password twice over with the code, then waits for the reset message.
        forget.findViewById(R.id.ib_forget_sure).performClick();
        AppServerRule.waitFor(() -> texts(forget).contains("密码已经重置，请重新登录。"));

        // Logs in with the new password; reaching gesture setup shows it was accepted.
        LoginActivity again = login(rule, "13800000001", "New@2026x");
        AppServerRule.waitFor(() -> next(again) != null);
        assertEquals(GesturePwdActivity.class.getName(), next(again));
    }
}
