/*
 * Exercises the gesture-password flow and the main tabs through simulated touches and key events.
 * Each test signs in through LoginTest.login, builds the GesturePwdActivity the login started, and
 * draws patterns on its Lock9View with draw(). Where the flow goes next is read with next(), which
 * discards started intents that have no component. The first test clears the in-memory session to
 * act as a restart, so only stored data can let the gesture log in again.
 */
package io.cordova.hellocordova;

import static io.cordova.hellocordova.AppServerRule.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.cordova.hellocordova.activity.LoginActivity;
import io.cordova.hellocordova.activity.MainTabActivity;
import io.cordova.hellocordova.activity.shoushimima.GesturePwdActivity;
import io.cordova.hellocordova.activity.shoushimima.Lock9View;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    /**
     * The rule starts the server and clears the static session before each test.
     */
    @Rule
    public AppServerRule rule = new AppServerRule();

    /** Draws a pattern over the 3x3 nodes (1..9, row by row) with one finger. */
    static void draw(Lock9View lock, int... nodes) {
        // The cell size comes from the smaller side, so the 3x3 grid stays square and centred. For
        // a 300x450 view the cell is 100, and node 5 (index 4) lands at x = 0 + 100 + 50 = 150 and
        // y = 75 + 100 + 50 = 225.
        float cell = Math.min(lock.getWidth(), lock.getHeight()) / 3f;
        long t = SystemClock.uptimeMillis();
        // The loop runs nodes.length + 1 times; the extra pass repeats the last node as ACTION_UP.
        for (int i = 0; i <= nodes.length; i++) {
            int node = nodes[Math.min(i, nodes.length - 1)] - 1;
            float x = (lock.getWidth() - cell * 3) / 2 + cell * (node % 3) + cell / 2;
            float y = (lock.getHeight() - cell * 3) / 2 + cell * (node / 3) + cell / 2;
            // The first point is ACTION_DOWN, the middle ones ACTION_MOVE and the last ACTION_UP.
            // If the view has not been laid out, its size is 0 and every point falls at its
            // origin.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == nodes.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Event times rise by 1 ms per point from the same down time.
            lock.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
        }
        // Advancing the clock two seconds runs messages the view posted with delays up to that
        // long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The next screen the app opened (the tabs' screens may also open system ones, which have no component). */
    static String next(Activity activity) {
        Intent next;
        // Intents without a component are consumed and dropped; the first one with a component is
        // left queued.
        while ((next = shadowOf(activity).peekNextStartedActivity()) != null && next.getComponent() == null) {
            shadowOf(activity).getNextStartedActivity();
        }
        // The result is null when nothing with a component was started.
        return next == null ? null : next.getComponent().getClassName();
    }

    /** A new user sets a gesture; after a restart the gesture alone logs in again; a wrong one is counted. */
    @Test
    public void setGestureThenLogInWithItAfterARestart() throws Exception {
        LoginActivity login = LoginTest.login(rule, "13800000001", "Wsl@2026");
        waitFor(() -> next(login) != null);
        GesturePwdActivity set = Robolectric.buildActivity(GesturePwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        Lock9View lock = set.findViewById(R.id.lock_9_view);
        // The first drawing only records the pattern; the hint then asks for it to be drawn again.
        draw(lock, 1, 2, 3, 6);
        assertEquals("请再次绘制解锁图案", ((TextView) set.findViewById(R.id.hint_desc_tv)).getText().toString());
        // Drawing the same four nodes again confirms the pattern and moves on to the main tabs.
        draw(lock, 1, 2, 3, 6);
        assertEquals(MainTabActivity.class.getName(), next(set));
        // the main tabs open; the home tab keeps the session for the next start
        Robolectric.buildActivity(MainTabActivity.class).setup();

        // a restart: the process has no session in memory
        WslApplication.getInstance().setLoginUser(null);
        // The stored login info, user and access token are cleared, so only data kept on disk can
        // restore the session.
        WslApplication.getInstance().setLoginInfo(null);
        WslApplication.accessToken = null;
        GesturePwdActivity again = Robolectric.buildActivity(GesturePwdActivity.class).setup().get();
        Lock9View lock2 = again.findViewById(R.id.lock_9_view);
        // A wrong pattern (5 instead of 6 at the end) leaves the screen showing four tries left.
        draw(lock2, 1, 2, 3, 5);
        assertEquals("手势密码不正确,剩余尝试次数4次", ((TextView) again.findViewById(R.id.hint_desc_tv)).getText().toString());
        draw(lock2, 1, 2, 3, 6);
        waitFor(() -> next(again) != null);
        assertEquals(MainTabActivity.class.getName(), next(again));
        // The user code shows that the gesture login reloaded the signed-in user.
        assertEquals("HN0001", WslApplication.getInstance().getLoginUser().getUserCode());
    }

    /** The gesture skipped, the tabs switch and the back key twice exits. */
    @Test
    public void skipGestureAndUseTheTabs() throws Exception {
        LoginActivity login = LoginTest.login(rule, "13800000001", "Wsl@2026");
        waitFor(() -> next(login) != null);
        GesturePwdActivity set = Robolectric.buildActivity(GesturePwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // Skipping the gesture asks for confirmation in a dialog, and dialog_sure accepts it.
        set.findViewById(R.id.not_set_gesture).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
        assertEquals(MainTabActivity.class.getName(), next(set));

        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // Clicking the radio button switches the tab host to the matching tab.
        tabs.findViewById(R.id.radio_me).performClick();
        assertEquals("我的", tabs.getTabHost().getCurrentTabTag());
        // The first back key only shows a toast and keeps the tabs open; a second one finishes
        // them.
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertTrue(!tabs.isFinishing());
        tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(tabs.isFinishing());
    }
}
