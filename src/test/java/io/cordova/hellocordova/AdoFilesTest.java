package io.cordova.hellocordova;

import static io.cordova.hellocordova.AdoTest.call;
import static io.cordova.hellocordova.AdoTest.callback;
import static io.cordova.hellocordova.AdoTest.invoke;
import static io.cordova.hellocordova.AdoTest.lastJs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.gson.JsonObject;
import com.huawei.nis.android.gridbee.activity.AdoWebViewActivity;
import com.huawei.nis.android.gridbee.fileserver.FileDownloadListener;
import com.huawei.nis.android.gridbee.fileserver.FileServerManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // the media store decodes images with ImageDecoder
public class AdoFilesTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    static final String[] STORAGE = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    static AdoWebViewActivity openModule(String... granted) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return AdoTest.openModule();
    }

    /** The request the container started after its 300 ms delay. */
    static ShadowActivity.IntentForResult started(Activity activity) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    static JsonObject waitForCallback(AdoWebViewActivity web, String name) throws InterruptedException {
        AppServerRule.waitFor(() -> lastJs(web) != null && lastJs(web).startsWith(name + "("));
        return callback(lastJs(web), name);
    }

    /** The camera writes its photo to the file behind the FileProvider URI it was given. */
    static File takePhoto(Activity web, ShadowActivity.IntentForResult camera, byte[] photo) throws Exception {
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(web.getPackageName() + ".basefileprovider", output.getAuthority());
        File file = new File(web.getExternalCacheDir(), output.getLastPathSegment());
        Files.write(file.toPath(), photo);
        return file;
    }

    /** G4 downImage: a Base64 image is saved as a PNG in the cache and its path returned. */
    @Test
    public void base64ImageIsSavedAndItsPathReturned() throws Exception {
        AdoWebViewActivity web = openModule(STORAGE);
        String base64 = Base64.encodeToString(jpeg(Color.RED), Base64.NO_WRAP);
        JsonObject r = callback(invoke(web, "adobridge", call("downImage", "onSaved", "{\"base64\":\"" + base64 + "\"}")), "onSaved");
        assertEquals(1, r.get("code").getAsInt());
        File saved = new File(r.get("data").getAsString());
        assertTrue(saved.getName().endsWith(".png"));
        assertEquals(8, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    /**
     * G5 camera and G4 file server: a photo is uploaded to the file server, can be downloaded by its id (not without
     * the token: secure files), is fetched by the page with downFile, and goes to a custom upload URL.
     */
    @Test
    public void cameraPhotoIsUploadedAndCanBeDownloadedByItsId() throws Exception {
        AdoWebViewActivity web = openModule(STORAGE);
        byte[] photo = jpeg(Color.BLUE);
        invoke(web, "adobridge", call("selectImageFromSystemCamera", "onPhoto", "{\"callbackType\":1,\"appId\":\"YOUR_ADO_APP_ID\"}"));
        ShadowActivity.IntentForResult camera = started(web);
        assertEquals(10700, camera.requestCode);
        File shot = takePhoto(web, camera, photo);
        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null);
        JsonObject r = waitForCallback(web, "onPhoto");
        byte[] uploaded = Files.readAllBytes(shot.toPath());  // scaled to maxWidth/maxHeight in place before the upload
        assertEquals(r.toString(), 1, r.get("code").getAsInt());
        String fileId = r.getAsJsonArray("data").get(0).getAsJsonObject().get("fileId").getAsString();

        FileServerManager server = new FileServerManager(web, "YOUR_ADO_APP_ID");
        File target = new File(web.getCacheDir(), "byid.jpg");
        String[] outcome = new String[1];
        FileDownloadListener listener = new FileDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                outcome[0] = "ok";
            }

            @Override
            public void onDownloadFailed(int code, String msg) {
                outcome[0] = code + " " + msg;
            }
        };
        server.downloadImage(fileId, target.getPath(), false, null, listener);
        AppServerRule.waitFor(() -> outcome[0] != null);
        assertEquals("5 该文件需要鉴权下载", outcome[0]);
        outcome[0] = null;
        server.downloadImage(fileId, target.getPath(), true, null, listener);
        AppServerRule.waitFor(() -> outcome[0] != null);
        assertEquals("ok", outcome[0]);
        assertArrayEquals(uploaded, Files.readAllBytes(target.toPath()));

        String url = "http://127.0.0.1:18090/ado/file/api/v1/image/download/secure/" + fileId + "?appId=YOUR_ADO_APP_ID";
        invoke(web, "adobridge", call("downFile", "onFile", "\"" + url + "\""));
        File fetched = new File(waitForCallback(web, "onFile").get("data").getAsString());
        assertArrayEquals(uploaded, Files.readAllBytes(fetched.toPath()));

        invoke(web, "adobridge", call("selectImageFromSystemCamera", "onCustom", "{\"callbackType\":1,"
                + "\"requestUrl\":\"http://127.0.0.1:18090/ado/file/api/v1/image/upload?appId=CRM&auth=false\"}"));
        camera = started(web);
        takePhoto(web, camera, photo);
        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null);
        r = waitForCallback(web, "onCustom");
        assertEquals(1, r.get("code").getAsInt());
        assertEquals("上传成功", r.getAsJsonObject("data").get("msg").getAsString());
    }
}
