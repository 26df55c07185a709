package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import io.cordova.hellocordova.activity.LoginActivity;
import io.cordova.hellocordova.activity.SplashActivity;
import io.cordova.hellocordova.activity.shoushimima.GesturePwdActivity;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    /** A1: the launcher checks versions, unpacks the H5 zip, then the gesture screen sends a new user to login. */
    @Test
    public void launcherUpdatesPagesThenOpensLogin() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.asiainfo.hnwsl");
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        AppServerRule.waitFor(() -> splash.get().isFinishing());

        assertTrue(new File(WslApplication.FILE_ZIP_WSL, "index.html").isFile());
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(GesturePwdActivity.class.getName(), next.getComponent().getClassName());

        Activity gesture = Robolectric.buildActivity(GesturePwdActivity.class, next).setup().get();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(gesture).getNextStartedActivity().getComponent().getClassName());
    }
}
