/*
 * Checks the app's start paths from its splash screen: the normal launch, the offer of an app
 * update, the entry from a POS terminal, and crash reporting. Each start builds SplashActivity
 * with a particular intent, waits until it finishes, and then reads which screen it started. The
 * tests share the rule's server and change its data where a case needs it.
 */
package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import io.cordova.hellocordova.activity.LoginActivity;
import io.cordova.hellocordova.activity.SplashActivity;
import io.cordova.hellocordova.activity.shoushimima.GesturePwdActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    /** The launcher checks versions, unpacks the H5 zip, then the gesture screen sends a new user to login. */
    @Test
    public void launcherUpdatesPagesThenOpensLogin() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.asiainfo.hnwsl");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // The splash screen finishes only after its version check and unpacking, so waiting for
        // isFinishing waits for both.
        AppServerRule.waitFor(() -> splash.get().isFinishing());

        assertTrue(new File(WslApplication.FILE_ZIP_WSL, "index.html").isFile());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(GesturePwdActivity.class.getName(), next.getComponent().getClassName());

        // Setting up the gesture screen with the splash's intent is enough for it to start login;
        // no gesture is entered.
        Activity gesture = Robolectric.buildActivity(GesturePwdActivity.class, next).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(gesture).getNextStartedActivity().getComponent().getClassName());
    }

    /** A server app version newer by number (1.10.0 over the installed 1.9.0) offers the APK update. */
    @Test
    public void newerAppVersionOffersTheApkUpdate() throws Exception {
        // The version name is set in the package info that Robolectric reports for this app.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.9.0";
        // By number, 1.10.0 is newer than 1.9.0 because 10 is greater than 9, though as plain
        // strings it sorts before it; a string comparison would therefore offer no update.
        rule.server.data.getAsJsonObject("appVersion").addProperty("frameVersion", "1.10.0");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // Either outcome ends the wait; the assertions below then require a showing popup and a
        // splash screen that stays open.
        AppServerRule.waitFor(() -> splash.get().isFinishing()
                || shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow update = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(update != null && update.isShowing());
        assertFalse(splash.get().isFinishing());
    }

    /** A POS terminal's app starts this one with a work number: the terminal logs in without password. */
    @Test
    public void posTerminalEntryLogsInByWorkNumber() throws Exception {
        // The intent has no launcher category; the two extras mark the start as coming from a
        // terminal.
        Intent fromPos = new Intent(Intent.ACTION_MAIN).putExtra("code", "HN0001").putExtra("source_id", "POS-0001");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, fromPos).setup();
        AppServerRule.waitFor(() -> splash.get().isFinishing());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // Login, built with the splash's intent, signs in by itself; any next screen it starts
        // means the login round trip has finished.
        AppServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals("HN0001", WslApplication.getInstance().getLoginUser().getUserCode());
    }

    /** An uncaught exception is reported to the server and kept in the crash log About shows. */
    @Test
    public void crashIsReportedAndLogged() throws Exception {
        // The default handler is called directly on the test thread instead of an exception being
        // thrown, so the test process keeps running.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
                new IllegalStateException("boom"));
        // The report reaches the server asynchronously, so the wait comes before the first report
        // is read.
        AppServerRule.waitFor(() -> !rule.server.crashLogs.isEmpty());
        assertTrue(rule.server.crashLogs.get(0).get("errorInfo").getAsString().contains("boom"));
        assertTrue(new File(WslApplication.FILE_TRUE, "Crash_log.txt").isFile());
    }
}
