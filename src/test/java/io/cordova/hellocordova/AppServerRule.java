package io.cordova.hellocordova;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.function.BooleanSupplier;

import io.cordova.hellocordova.tools.Global;
import stubserver.AppServer;

/** Starts the app server stand-in at the app's server_url for a test class, and waits for network answers. */
public class AppServerRule extends ExternalResource {
    public AppServer server;

    @Override
    protected void before() throws Throwable {
        // Robolectric's ActivityThread cannot ask its package manager about SDK sandboxes, which the
        // LocalActivityManager of the main tabs would do when it starts a tab's activity
        FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl(ReflectionHelpers.getStaticField(Flags.class, "FEATURE_FLAGS"));
        flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
        ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
        // a fresh app process: no session kept in static fields by an earlier test
        Global.SECRET = null;
        WslApplication.accessToken = WslApplication.refreshToken = WslApplication.shortToken = null;
        // a device id, as a phone has one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "5a1b2c3d4e5f6071");
        server = new AppServer(18090, new File("stubs/stubserver")).start();
    }

    @Override
    protected void after() {
        // runs what the test left queued, e.g. ButterKnife's re-enabling of clicks after a click
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    /** Runs the main looper until the condition holds: okhttp answers on its own threads, then posts to the main one. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            Thread.sleep(20);
        }
    }
}
