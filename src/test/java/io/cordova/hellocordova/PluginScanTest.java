/*
 * Checks the page's scanner: BarCodeScan starts CaptureActivity, the test builds it from that
 * intent, opens its camera through surfaceCreated and feeds one NV21 preview frame with the wanted
 * text drawn as a QR code. The scanner must decode the frame and finish with RESULT_OK, and once
 * its result is passed back through PluginPage.back the page's answer must be exactly the encoded
 * text.
 */
package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import io.cordova.hellocordova.activity.pluginclass.zxing.android.CaptureActivity;

/** The page's scanner. */
@RunWith(RobolectricTestRunner.class)
public class PluginScanTest {
    @Rule
    public AppServerRule rule = PluginPage.server();

    @Before
    public void camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        PluginPage.cameras();
    }

    /** Opens the scanner as started, lets the camera show it a frame holding text as a QR code. */
    static CaptureActivity scan(Intent started, String text) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        SurfaceView surface = ReflectionHelpers.getField(capture, "surfaceView");
        // Robolectric creates no surface, so the callback is called with the view's holder; it
        // leaves the opened camera in the camera field read next.
        capture.surfaceCreated(surface.getHolder());
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        shadowOf(camera).invokePreviewCallback(frame(camera, text));
        return capture;
    }

    /** An NV21 preview frame of the camera's size showing text as a QR code. */
    static byte[] frame(Camera camera, String text) throws Exception {
        Camera.Size size = camera.getParameters().getPreviewSize();
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // The code is a square half the preview height wide: at a 640 x 480 preview it is 240 px,
        // with left (640 - 240) / 2 = 200 and top 120, so it sits centred. Null text leaves the
        // frame blank.
        BitMatrix code = text == null ? null : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height / 2, size.height / 2);
        int left = (size.width - size.height / 2) / 2, top = size.height / 4;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The bounds are checked before code.get, so the matrix is never read outside its
                // size.
                boolean black = code != null && x >= left && y >= top && x - left < code.getWidth() && y - top < code.getHeight()
                        && code.get(x - left, y - top);
                // Luma 20 for set modules on 235 gives strong contrast; the chroma half keeps 128
                // from the fill.
                nv21[y * size.width + x] = (byte) (black ? 20 : 235);
            }
        }
        return nv21;
    }

    @Test
    public void pageScansAQrCode() throws Exception {
        PluginPage page = PluginPage.open(rule);
        assertTrue(page.exec("BarCodePlugin", "BarCodeScan"));
        ShadowActivity.IntentForResult started = page.started();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());

        CaptureActivity capture = scan(started.intent, "https://example.org/order?id=42");
        AppServerRule.waitFor(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());

        page.back(started, capture);
        assertEquals("https://example.org/order?id=42", page.answer());
    }
}
