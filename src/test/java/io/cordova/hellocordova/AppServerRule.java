package io.cordova.hellocordova;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import stubserver.AppServer;

/** Starts the app server stand-in at the app's server_url for a test class, and waits for network answers. */
public class AppServerRule extends ExternalResource {
    public AppServer server;

    @Override
    protected void before() throws Throwable {
        // a device id, as a phone has one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "5a1b2c3d4e5f6071");
        server = new AppServer(18090, new File("stubs/stubserver")).start();
    }

    @Override
    protected void after() {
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
