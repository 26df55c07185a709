package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Base64;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import io.cordova.hellocordova.activity.pluginclass.TakePhotoClass;
import io.cordova.hellocordova.util.ImageUtil;

/** P6 and P7: photos for the page. */
@RunWith(RobolectricTestRunner.class)
public class PluginPhotoTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    @Before
    public void camera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** P6: takePhoto opens the camera through TakePhotoClass and gives the page the photo in Base64. */
    @Test
    public void takePhotoGivesThePhoto() throws Exception {
        PluginPage page = PluginPage.open(rule);
        assertTrue(page.exec("TakePhotoPlugin", "takePhoto"));
        ShadowActivity.IntentForResult started = page.started();
        TakePhotoClass screen = Robolectric.buildActivity(TakePhotoClass.class, started.intent).setup().get();
        PluginPage.camera(screen, 800, 600, true);
        assertTrue(screen.isFinishing());
        page.back(started, screen);

        Bitmap photo = ImageUtil.base64ToBitmap(page.answer());
        assertEquals(800, photo.getWidth());
        assertEquals(600, photo.getHeight());
    }

    /** A cancelled camera ends the screen without a result; the page gets nothing. */
    @Test
    public void cancelledCameraGivesNothing() throws Exception {
        PluginPage page = PluginPage.open(rule);
        page.exec("TakePhotoPlugin", "takePhoto");
        ShadowActivity.IntentForResult started = page.started();
        TakePhotoClass screen = Robolectric.buildActivity(TakePhotoClass.class, started.intent).setup().get();
        PluginPage.camera(screen, 0, 0, false);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        page.back(started, screen);
        assertNull(page.answer());
    }
}
