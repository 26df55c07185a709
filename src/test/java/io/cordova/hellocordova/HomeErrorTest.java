/*
 * Checks how the home tab answers failed server calls. Each test signs in through HomeTest
 * helpers, then changes or restarts the rule's server so the next home request fails in a
 * particular way. The cases are an expired token, which gets refreshed and saved to the "spref"
 * preferences; a session the server no longer knows, which returns to the gesture screen; and an
 * error that suggests a menu and offers to open it. A last check shows that two
 * RequestUtil.requestError dialogs close independently.
 */
package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.asiainfo.hnwsl.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import io.cordova.hellocordova.activity.HomeActivity;
import io.cordova.hellocordova.activity.MainTabActivity;
import io.cordova.hellocordova.activity.WslHtmlActivity;
import io.cordova.hellocordova.activity.shoushimima.GesturePwdActivity;
import io.cordova.hellocordova.util.RequestUtil;
import stubserver.AppServer;

/** The shared answers to a failed call, as the home tab meets them. */
@RunWith(RobolectricTestRunner.class)
public class HomeErrorTest {
    /**
     * A fresh server and cleared static session for each test.
     */
    @Rule
    public AppServerRule rule = new AppServerRule();

    @Test
    public void anExpiredTokenIsRefreshed() throws Exception {
        MainTabActivity tabs = HomeTest.tabs(rule, "13800000004", "Wsl@2028", 0);
        String expired = WslApplication.accessToken;
        // Setting tokenTtlSeconds to 0 in the server's home data makes the session's token count
        // as expired on the next home request.
        rule.server.data.getAsJsonObject("home").addProperty("tokenTtlSeconds", 0);
        // the main screen opens again: its home tab asks the server anew
        HomeTest.tab(Robolectric.buildActivity(MainTabActivity.class).setup().get(), "主页", HomeActivity.class);
        // The toast appears after the token has been refreshed through the network, so it is
        // polled for.
        AppServerRule.waitFor(() -> "用户标识刷新成功，请重试".equals(ShadowToast.getTextOfLatestToast()));

        assertNotEquals(expired, WslApplication.accessToken);
        // The new token is also written to the "spref" preferences under accessToken.
        assertEquals(WslApplication.accessToken,
                RuntimeEnvironment.getApplication().getSharedPreferences("spref", 0).getString("accessToken", ""));
    }

    @Test
    public void aSessionTheServerNoLongerKnowsGoesBackToTheGestureScreen() throws Exception {
        MainTabActivity tabs = HomeTest.tabs(rule, "13800000004", "Wsl@2028", 0);
        // The replaced server is stored back into rule.server, so the rule's after() stops this
        // new instance.
        rule.server.stop(); // the server restarts and forgets its sessions
        rule.server = new AppServer(18090, new File("stubs/stubserver")).start();
        HomeActivity home = HomeTest.tab(Robolectric.buildActivity(MainTabActivity.class).setup().get(), "主页", HomeActivity.class);
        AppServerRule.waitFor(() -> HomeTest.dialogWith("用户标识错误，请重新登录。") != null);

        // Confirming the dialog sends the user back to the gesture screen and finishes home.
        HomeTest.dialogWith("用户标识错误，请重新登录。").findViewById(R.id.dialog_sure).performClick();
        assertEquals(GesturePwdActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void anErrorWithASuggestedMenuOffersToOpenIt() throws Exception {
        HomeActivity home = HomeTest.home(rule, "13800000005", "Wsl@2029", 0);
        AppServerRule.waitFor(() -> HomeTest.dialogWith("未查询到您的沃店信息") != null);
        Dialog error = HomeTest.dialogWith("未查询到您的沃店信息");
        // All three texts must be found in the same dialog instance.
        assertTrue(HomeTest.dialogWith("请先开通沃店后再查看收入") == error && HomeTest.dialogWith("开通沃店") == error);

        error.findViewById(R.id.dialog_action).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(WslHtmlActivity.class.getName(), opened.getComponent().getClassName());
        // The menuId and the target URL come from the error's suggested menu; the target is
        // carried URL-encoded at the end of the url extra.
        assertEquals("15700002", opened.getStringExtra("menuId"));
        assertTrue(opened.getStringExtra("url").endsWith("&url=http%3A%2F%2F127.0.0.1%3A18090%2Fwd%2Fopen%3Fuid%3D13800000005"));

        // two errors at once: the first dialog's button closes the first, not the second
        RequestUtil.requestError(home, new JSONObject().put("code", "9999").put("msg", "一"));
        RequestUtil.requestError(home, new JSONObject().put("code", "9999").put("msg", "二"));
        HomeTest.dialogWith("一").findViewById(R.id.dialog_sure).performClick();
        // Closing the first dialog leaves the second one showing.
        assertTrue(HomeTest.dialogWith("一") == null && HomeTest.dialogWith("二") != null);
    }
}
