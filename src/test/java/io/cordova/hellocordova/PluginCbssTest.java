/*
 * Runs a CBSS paperless order end to end. The test logs in, presses the home scan button, and
 * feeds the scanner first a code that is not an order, then an order code. It goes on through the
 * order screen, draws a signature, takes three photos and submits. The server's stored record is
 * checked at the end. Setup and input steps are borrowed from PluginPage, PluginScanTest and
 * PluginNofillTest, and every cross-screen step builds the next activity from the intent the
 * previous one started.
 */
package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;

import com.asiainfo.hnwsl.R;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import io.cordova.hellocordova.activity.CBNofillorderActivity;
import io.cordova.hellocordova.activity.HomeActivity;
import io.cordova.hellocordova.activity.LoginActivity;
import io.cordova.hellocordova.activity.pluginclass.BarCodeScanClass;
import io.cordova.hellocordova.activity.pluginclass.zxing.android.CaptureActivity;

/** A CBSS paperless order scanned with the home screen's scan button. */
@RunWith(RobolectricTestRunner.class)
public class PluginCbssTest {
    @Rule
    public AppServerRule rule = PluginPage.server();

    @Test
    public void scannedOrderIsSignedWithPhotos() throws Exception {
        // Camera permission and PluginPage.cameras let CaptureActivity open a camera under
        // Robolectric.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PluginPage.cameras();
        LoginActivity login = LoginTest.login(rule, "13800000001", "Wsl@2026");
        AppServerRule.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The home screen is built directly, without the tabs; waiting for login's next activity
        // above ensures the session is already set.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.txt_scan).performClick();

        // a code that is no paperless order is refused and the scanner goes on
        CaptureActivity capture = PluginScanTest.scan(shadowOf(home).getNextStartedActivity(), "https://example.org/x");
        AppServerRule.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("扫描数据返回异常,请扫描无纸化订单二维码", ShadowToast.getTextOfLatestToast());
        // A refused code leaves the scanner open for another try.
        assertFalse(capture.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The camera is read by reflection, and a frame encoding the order text is sent through
        // its preview callback. The first colon-separated field is the key the server stores the
        // order under, as read at the end.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        shadowOf(camera).invokePreviewCallback(PluginScanTest.frame(camera, "CB2026010002:20260106:1:02:7400:EXP01:ORD20260002"));
        // A valid order code makes the scanner finish and start the order screen.
        AppServerRule.waitFor(capture::isFinishing);

        CBNofillorderActivity order = Robolectric.buildActivity(CBNofillorderActivity.class,
                shadowOf(capture).getNextStartedActivity()).setup().get();
        // The agree button becomes visible once the order has loaded.
        AppServerRule.waitFor(() -> order.findViewById(R.id.txt_agree).getVisibility() == View.VISIBLE);
        order.findViewById(R.id.txt_agree).performClick();

        BarCodeScanClass sign = Robolectric.buildActivity(BarCodeScanClass.class, shadowOf(order).getNextStartedActivity()).setup().get();
        sign.findViewById(R.id.lay_nofill_sign).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The signature pad opens in a popup window; draw sends a stroke to its drawing view
        // before saving.
        View pad = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        PluginNofillTest.draw(pad.findViewById(R.id.view));
        pad.findViewById(R.id.save1).performClick();
        // Each of the three photo views is clicked, and PluginPage.photo returns a 640 by 480
        // image to the screen.
        for (int id : new int[]{R.id.img_photo1, R.id.img_photo2, R.id.img_photo3}) {
            sign.findViewById(id).performClick();
            PluginPage.photo(sign, 640, 480);
        }
        sign.findViewById(R.id.txt_submit).performClick();
        AppServerRule.waitFor(() -> LoginTest.texts(sign).contains("提交成功,点击确定返回首页。"));

        // The server keeps the order under its number, with three photo files and a signature that
        // is not empty.
        JsonObject stored = rule.server.data.getAsJsonObject("cbssOrders").getAsJsonObject("CB2026010002");
        assertEquals(3, stored.getAsJsonArray("photoFiles").size());
        assertFalse(stored.get("signature").getAsString().isEmpty());
    }
}
