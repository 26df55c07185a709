package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import io.cordova.hellocordova.activity.LoginActivity;
import io.cordova.hellocordova.activity.WslHtmlActivity;
import io.cordova.hellocordova.activity.pluginclass.TakePhotoClass;

/**
 * A web page of the Cordova host as the plugins see it: logs in, opens WslHtmlActivity, and calls a
 * plugin's execute as cordova.exec does, keeping what the plugin sends back to the page.
 */
public class PluginPage extends CallbackContext {
    public final WslHtmlActivity host;
    public final List<PluginResult> results = new ArrayList<>();

    private PluginPage(WslHtmlActivity host) {
        super("PluginPage1", null);
        this.host = host;
    }

    /** The app server rule, for a new process of the app; at the end the app's own timers run out (a snackbar's, say), so the next test starts quiet. */
    public static AppServerRule server() {
        return new AppServerRule() {
            @Override
            protected void before() throws Throwable {
                // each test is a new process of the app: no paths kept from an earlier test's files
                ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<String, Object>());
                ReflectionHelpers.setStaticField(TakePhotoClass.class, "IMAGE_PATH", null);
                super.before();
            }

            @Override
            protected void after() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
                super.after();
            }
        };
    }

    /** Logs in as the first operator and opens a page in the web container. */
    public static PluginPage open(AppServerRule rule) throws Exception {
        LoginActivity login = LoginTest.login(rule, "13800000001", "Wsl@2026");
        AppServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent page = new Intent(login, WslHtmlActivity.class)
                .putExtra("title", "业务办理").putExtra("url", "http://127.0.0.1:18090/newh5/wslcommon/agreement/use.html");
        return new PluginPage(Robolectric.buildActivity(WslHtmlActivity.class, page).setup().get());
    }

    /** cordova.exec(success, error, service, action, args). */
    public boolean exec(String service, String action, Object... args) throws Exception {
        CordovaPlugin plugin = webView(host.getWindow().getDecorView()).getCordovaWebView().getPluginManager().getPlugin(service);
        return plugin.execute(action, new JSONArray(args), this);
    }

    @Override
    public void sendPluginResult(PluginResult result) {
        results.add(result);
    }

    /** The text of the last result sent to the page, null when none. */
    public String answer() {
        return results.isEmpty() ? null : results.get(results.size() - 1).getStrMessage();
    }

    /** The screen the plugin started for a result. */
    public ShadowActivity.IntentForResult started() {
        return shadowOf(host).getNextStartedActivityForResult();
    }

    /** Hands the finished screen's result back to the host, as Android does. */
    public void back(ShadowActivity.IntentForResult started, Activity screen) {
        ShadowActivity s = shadowOf(screen);
        shadowOf(host).receiveResult(started.intent, s.getResultCode(), s.getResultIntent());
    }

    /**
     * Like AppServerRule.waitFor, and lets the app's own timers run too: each round moves the main
     * looper's clock on by 100 ms.
     */
    public static void settle(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Registers a back camera (id 0) and a front camera (id 1), as a phone has. */
    public static void cameras() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
    }

    /**
     * The camera app: answers the capture intent the screen started, writing a JPEG of w x h to its
     * EXTRA_OUTPUT (or, with ok false, the user cancels).
     */
    public static void camera(Activity screen, int w, int h, boolean ok) throws Exception {
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        if (ok) {
            Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream o = screen.getContentResolver().openOutputStream(out)) {
                o.write(jpeg(w, h));
            }
        }
        shadowOf(screen).receiveResult(capture.intent, ok ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
    }

    /** The user takes a photo on the TakePhotoClass screen that screen started, which hands it back. */
    public static void photo(Activity screen, int w, int h) throws Exception {
        ShadowActivity.IntentForResult take = shadowOf(screen).getNextStartedActivityForResult();
        TakePhotoClass camera = Robolectric.buildActivity(TakePhotoClass.class, take.intent).setup().get();
        camera(camera, w, h, true);
        shadowOf(screen).receiveResult(take.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
    }

    /** A w x h JPEG with a gradient, as a camera writes. */
    public static byte[] jpeg(int w, int h) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, (x * 255 / w) << 16 | (y * 255 / h) << 8 | 90);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    static SystemWebView webView(View view) {
        if (view instanceof SystemWebView) return (SystemWebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                SystemWebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
