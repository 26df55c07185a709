/*
 * Checks the page's photo plugins against the app server: takePhoto, PhotoCheck with a plain
 * camera photo, with action liveness and with static liveness, and PhotoAlbumDialog's upload. Each
 * test opens a page, calls exec, builds the activity the plugin started from its intent, and feeds
 * it camera output from the PluginPage helpers or preview frames made by face here. Results are
 * handed back the way Android does, inner screen to its caller and caller to the host through
 * PluginPage.back. The checks read the page's last answer and what the server recorded in its
 * data.
 */
package io.cordova.hellocordova;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.view.View;

import com.asiainfo.hnwsl.R;
import com.google.gson.JsonObject;
import com.megvii.livenesslib.LivenessActivity;
import com.megvii.livenesslib.LivenessActivity2;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.json.JSONObject;

import io.cordova.hellocordova.activity.pluginclass.PicUploadActivity;
import io.cordova.hellocordova.activity.pluginclass.TakePhotoClass;
import io.cordova.hellocordova.util.ImageUtil;

/** Photos for the page. */
@RunWith(RobolectricTestRunner.class)
public class PluginPhotoTest {
    @Rule
    public AppServerRule rule = PluginPage.server();

    @Before
    public void camera() {
        // Grants CAMERA to the application before every test, so the screens' permission checks
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** takePhoto opens the camera through TakePhotoClass and gives the page the photo in Base64. */
    @Test
    public void takePhotoGivesThePhoto() throws Exception {
        PluginPage page = PluginPage.open(rule);
        // takePhoto takes no arguments; the empty varargs become an empty JSONArray.
        assertTrue(page.exec("TakePhotoPlugin", "takePhoto"));
        ShadowActivity.IntentForResult started = page.started();
        TakePhotoClass screen = Robolectric.buildActivity(TakePhotoClass.class, started.intent).setup().get();
        // The 800 x 600 JPEG written here comes back to the page at the same size, as the
        // assertions below expect.
        PluginPage.camera(screen, 800, 600, true);
        assertTrue(screen.isFinishing());
        // Until the TakePhotoClass result reaches the host, no PluginResult is recorded and
        // answer() is null.
        page.back(started, screen);

        Bitmap photo = ImageUtil.base64ToBitmap(page.answer());
        assertEquals(800, photo.getWidth());
        assertEquals(600, photo.getHeight());
    }

    /** PhotoCheck takes the customer's face through TakePhotoClass, uploads it and gives the page its flow number. */
    @Test
    public void photoCheckUploadsTheFace() throws Exception {
        PluginPage page = PluginPage.open(rule);
        // These arguments reach the plugin in this order; the first, 02, shows up below as the
        // uploaded operType.
        assertTrue(page.exec("PhotoCheckPlugin", "PhotoCheck", "02", "王五", "430102199001011234", "T01", "18600000001", "05", "11"));
        ShadowActivity.IntentForResult started = page.started();
        PicUploadActivity upload = Robolectric.buildActivity(PicUploadActivity.class, started.intent).setup().get();
        // The click makes PicUploadActivity start TakePhotoClass for a result, which photo then
        // runs and answers.
        upload.findViewById(R.id.img_identi).performClick();
        PluginPage.photo(upload, 480, 640);
        // The upload does not end the screen at once, so settle keeps the looper and its timers
        // moving until the screen finishes itself.
        PluginPage.settle(upload::isFinishing);
        page.back(started, upload);

        JSONObject answer = new JSONObject(page.answer());
        // externalFlowNo can hold several parts joined by ||; the first is the key under which the
        // server stored this upload.
        String flow = answer.getString("externalFlowNo").split("\\|\\|")[0];
        JsonObject photo = rule.server.data.getAsJsonObject("photoUploads").getAsJsonObject(flow)
                .getAsJsonArray("photos").get(0).getAsJsonObject();
        assertEquals("02", photo.get("operType").getAsString());
        assertEquals("1", photo.get("readIdCardFlag").getAsString());
        // The Base64 image in the answer keeps the 480 px width taken with photo.
        assertEquals(480, ImageUtil.base64ToBitmap(answer.getString("image2base64")).getWidth());
    }

    /** operType 03 checks the area's switch, runs the action liveness on camera frames and uploads its three images. */
    @Test
    public void photoCheckRunsLiveness() throws Exception {
        // Registers the back and front cameras before the page opens, so every screen that looks
        // them up finds ids 0 and 1.
        PluginPage.cameras();
        PluginPage page = PluginPage.open(rule);
        page.exec("PhotoCheckPlugin", "PhotoCheck", "03", "王五", "430102199001011234", "T01", "18600000001", "05", "11");
        ShadowActivity.IntentForResult started = page.started();
        PicUploadActivity upload = Robolectric.buildActivity(PicUploadActivity.class, started.intent).setup().get();
        // The click has to wait until this layout is visible, the sign that the screen has
        // finished checking the area's switch.
        PluginPage.settle(() -> upload.findViewById(R.id.lay_cramer_change).getVisibility() == View.VISIBLE);
        upload.findViewById(R.id.img_identi).performClick();
        ShadowActivity.IntentForResult live = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(LivenessActivity.class.getName(), live.intent.getComponent().getClassName());
        // With no box checked, actionNum is 0; the mouth test expects 1 after cb_mouth is clicked.
        assertEquals(0, live.intent.getIntExtra("actionNum", -1));

        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class, live.intent).setup().get();
        // Robolectric never makes the texture available by itself, so the callback is called
        // directly; it leaves the opened camera in mCamera.
        liveness.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        Camera camera = ReflectionHelpers.getField(liveness, "mCamera");
        // An open-eyed frame alone does not finish the screen; the next frame, with the eye band
        // changed to a blink, does.
        shadowOf(camera).invokePreviewCallback(face(camera, false));
        assertFalse(liveness.isFinishing());
        shadowOf(camera).invokePreviewCallback(face(camera, true));
        assertTrue(liveness.isFinishing());
        // The liveness result is relayed to PicUploadActivity by hand, as PluginPage.back does for
        // the host.
        shadowOf(upload).receiveResult(live.intent, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
        PluginPage.settle(upload::isFinishing);
        page.back(started, upload);

        String flow = new JSONObject(page.answer()).getString("externalFlowNo").split("\\|\\|")[0];
        JsonObject photo = rule.server.data.getAsJsonObject("photoUploads").getAsJsonObject(flow)
                .getAsJsonArray("photos").get(0).getAsJsonObject();
        // Though exec was called with 03, the upload is recorded as 09, with the three images the
        // action liveness hands back.
        assertEquals("09", photo.get("operType").getAsString());
        assertEquals(3, photo.get("images").getAsInt());
    }

    /** With the open-mouth box checked, the liveness screen asks for the mouth: a blink does not pass, an opened mouth does. */
    @Test
    public void photoCheckLivenessWantsTheMouth() throws Exception {
        PluginPage.cameras();
        PluginPage page = PluginPage.open(rule);
        page.exec("PhotoCheckPlugin", "PhotoCheck", "03", "王五", "430102199001011234", "T01", "18600000001", "05", "11");
        PicUploadActivity upload = Robolectric.buildActivity(PicUploadActivity.class, page.started().intent).setup().get();
        PluginPage.settle(() -> upload.findViewById(R.id.lay_cramer_change).getVisibility() == View.VISIBLE);
        // Checking the mouth box raises actionNum to 1, so the liveness screen wants an opened
        // mouth.
        upload.findViewById(R.id.cb_mouth).performClick();
        upload.findViewById(R.id.img_identi).performClick();
        ShadowActivity.IntentForResult live = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(1, live.intent.getIntExtra("actionNum", -1));

        LivenessActivity liveness = Robolectric.buildActivity(LivenessActivity.class, live.intent).setup().get();
        liveness.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        Camera camera = ReflectionHelpers.getField(liveness, "mCamera");
        shadowOf(camera).invokePreviewCallback(face(camera, false));
        // A blink after an open-eyed frame, enough in the default test, does not finish the screen
        // here.
        shadowOf(camera).invokePreviewCallback(face(camera, true));
        assertFalse(liveness.isFinishing());
        // Only a frame whose mouth band also changed finishes it.
        shadowOf(camera).invokePreviewCallback(face(camera, true, true));
        assertTrue(liveness.isFinishing());
        JSONObject result = new JSONObject(shadowOf(liveness).getResultIntent().getStringExtra("result"));
        // resultcode holds the liveness library's string resource id for success, compared as an
        // int.
        assertEquals(com.megvii.livenesslib.R.string.verify_success, result.getInt("resultcode"));
    }

    /** Where the area's switch is on, the static liveness (LivenessActivity2) takes the face once the frames pass the checks. */
    @Test
    public void photoCheckRunsStaticLiveness() throws Exception {
        PluginPage.cameras();
        // Before the page opens and the app reads them, sets ValueName to 1 on each home attribute
        // whose JSON text contains both STATIC_LIVENESS_SWITCH and 430100.
        for (com.google.gson.JsonElement a : rule.server.data.getAsJsonObject("home").getAsJsonArray("attrs")) {
            if (a.toString().contains("STATIC_LIVENESS_SWITCH") && a.toString().contains("430100")) a.getAsJsonObject().addProperty("ValueName", "1");
        }
        PluginPage page = PluginPage.open(rule);
        page.exec("PhotoCheckPlugin", "PhotoCheck", "03", "王五", "430102199001011234", "T01", "18600000001", "05", "11");
        ShadowActivity.IntentForResult started = page.started();
        PicUploadActivity upload = Robolectric.buildActivity(PicUploadActivity.class, started.intent).setup().get();
        // cb_static turns visible once the switch has been read as on; the click then starts
        // LivenessActivity2, not LivenessActivity.
        PluginPage.settle(() -> upload.findViewById(R.id.cb_static).getVisibility() == View.VISIBLE);
        upload.findViewById(R.id.img_identi).performClick();
        ShadowActivity.IntentForResult live = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(LivenessActivity2.class.getName(), live.intent.getComponent().getClassName());

        LivenessActivity2 liveness = Robolectric.buildActivity(LivenessActivity2.class, live.intent).setup().get();
        liveness.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        Camera camera = ReflectionHelpers.getField(liveness, "mCamera");
        // Two unchanged frames pass the checks here, after which the take button must be visible.
        shadowOf(camera).invokePreviewCallback(face(camera, false));
        shadowOf(camera).invokePreviewCallback(face(camera, false));
        View take = liveness.findViewById(com.megvii.livenesslib.R.id.activity_main_faceQualityBtn);
        assertEquals(View.VISIBLE, take.getVisibility());
        // The click finishes LivenessActivity2 with its result, which is relayed by hand below.
        take.performClick();
        shadowOf(upload).receiveResult(live.intent, shadowOf(liveness).getResultCode(), shadowOf(liveness).getResultIntent());
        PluginPage.settle(upload::isFinishing);
        page.back(started, upload);

        String flow = new JSONObject(page.answer()).getString("externalFlowNo").split("\\|\\|")[0];
        JsonObject photo = rule.server.data.getAsJsonObject("photoUploads").getAsJsonObject(flow)
                .getAsJsonArray("photos").get(0).getAsJsonObject();
        // silenceFlag 1 and a single image mark the static path, where action liveness uploads
        // three images.
        assertEquals("1", photo.get("silenceFlag").getAsString());
        assertEquals(1, photo.get("images").getAsInt());

        // on a phone with only camera 0 the screen still sets up and takes the face
        ShadowCamera.clearCameraInfo();
        // After the clear only camera 0 exists, with a default CameraInfo, so the front camera at
        // id 1 is gone.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // A fresh screen built from the same intent must still open a camera and finish after two
        // frames and a click.
        LivenessActivity2 single = Robolectric.buildActivity(LivenessActivity2.class, live.intent).setup().get();
        single.onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        Camera one = ReflectionHelpers.getField(single, "mCamera");
        shadowOf(one).invokePreviewCallback(face(one, false));
        shadowOf(one).invokePreviewCallback(face(one, false));
        single.findViewById(com.megvii.livenesslib.R.id.activity_main_faceQualityBtn).performClick();
        assertTrue(single.isFinishing());
    }

    /** PhotoAlbumDialog takes a photo with the camera and, asked to share it, uploads it (Z30064) and gives the page its address. */
    @Test
    public void photoAlbumUploadsTheCameraPhoto() throws Exception {
        // as on a phone, the public Pictures folder lies in the external storage
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        PluginPage page = PluginPage.open(rule);
        // Choosing dialog_save makes the host start the capture itself, so camera answers
        // page.host rather than a separate screen.
        assertTrue(page.exec("PhotoCheckPlugin", "PhotoAlbumDialog", "1", "0"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save).performClick();
        PluginPage.camera(page.host, 1080, 720, true);
        // The answer arrives only after the upload, so waitFor polls until the page has one.
        AppServerRule.waitFor(() -> page.answer() != null);

        JsonObject stored = rule.server.data.getAsJsonArray("wdImages").get(0).getAsJsonObject();
        // The page gets the address the server gave the stored image, not the image itself.
        assertEquals("http://127.0.0.1:18090/wdimg/1.jpg", page.answer());
        Bitmap uploaded = ImageUtil.base64ToBitmap(stored.get("imgBase64").getAsString());
        // The 1080 x 720 photo reaches the server at 540 x 360, halved on both sides, which keeps
        // its 3:2 shape.
        assertEquals(540, uploaded.getWidth());
        assertEquals(360, uploaded.getHeight());
    }

    /** A preview frame with a face-like pattern in the middle; blinking changes the eye band. */
    static byte[] face(Camera camera, boolean blink) {
        // The same frame with the mouth closed.
        return face(camera, blink, false);
    }

    /** The same face; an opened mouth also changes the mouth band. */
    static byte[] face(Camera camera, boolean blink, boolean mouth) {
        // Frames are sized from the camera's preview size, so they match whatever size the screen
        // set.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 holds a full-size luma plane followed by a quarter-size interleaved chroma plane:
        // at 480 x 640 that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma; the loop rewrites only the luma plane, so the frame stays grey.
        java.util.Arrays.fill(nv21, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Both bands use strict bounds: at 640 rows the eyes cover rows 257 to 319
                // (between 256 and 320) and the lips rows 385 to 447 (between 384 and 448).
                boolean eyes = y > size.height * 2 / 5 && y < size.height / 2;
                boolean lips = y > size.height * 3 / 5 && y < size.height * 7 / 10;
                // && binds tighter than ||, so a pixel becomes flat 200 in the eye band when
                // blinking or in the lip band when the mouth is open; elsewhere it is the ramp 60
                // + (7x + 3y) mod 120, 60 at (0,0) and 70 at (1,1), always between 60 and 179.
                nv21[y * size.width + x] = (byte) (eyes && blink || lips && mouth ? 200 : 60 + (x * 7 + y * 3) % 120);
            }
        }
        return nv21;
    }

    /** A cancelled camera ends the screen without a result; the page gets nothing. */
    @Test
    public void cancelledCameraGivesNothing() throws Exception {
        PluginPage page = PluginPage.open(rule);
        page.exec("TakePhotoPlugin", "takePhoto");
        ShadowActivity.IntentForResult started = page.started();
        TakePhotoClass screen = Robolectric.buildActivity(TakePhotoClass.class, started.intent).setup().get();
        // With ok false, camera writes nothing, so the 0 x 0 size is never drawn, and it answers
        // RESULT_CANCELED.
        PluginPage.camera(screen, 0, 0, false);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        page.back(started, screen);
        // Passing the cancelled result on sends the page no PluginResult, so answer() stays null.
        assertNull(page.answer());
    }
}
