/*
 * Robolectric tests for the web container's native bridge covering files, images, camera, the
 * image picker, the page's file chooser, screenshots, location and opening files in other apps.
 * Each test opens a module activity through AdoTest with chosen permissions granted. It then calls
 * a bridge method either through invoke and call or on the "android" JavaScript interface. Finally
 * it parses the JSON argument of the JavaScript callback the container last evaluated. Callbacks
 * produced on worker threads are polled for with AppServerRule.waitFor. Delayed activity starts
 * are released by advancing the main looper's clock. Static caches are cleared before every test
 * so paths from an earlier test's application are not reused.
 */
package io.cordova.hellocordova;

import static io.cordova.hellocordova.AdoTest.call;
import static io.cordova.hellocordova.AdoTest.callback;
import static io.cordova.hellocordova.AdoTest.invoke;
import static io.cordova.hellocordova.AdoTest.lastJs;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.webkit.WebChromeClient;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.huawei.nis.android.gridbee.activity.AdoWebViewActivity;
import com.huawei.nis.android.gridbee.activity.ImagePickerActivity;
import com.huawei.nis.android.gridbee.fileserver.FileDownloadListener;
import com.huawei.nis.android.gridbee.fileserver.FileInfoResult;
import com.huawei.nis.android.gridbee.fileserver.FileProgressRequestBody;
import com.huawei.nis.android.gridbee.fileserver.FileServerManager;
import com.huawei.nis.android.gridbee.fileserver.FileUploadListener;
import com.huawei.nis.android.gridbee.web.webview.jsapi.AndroidApi;
import com.huawei.nis.android.gridbee.web.webview.util.CacheFileUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;

/**
 * The native graphics mode makes Bitmap compress and decode produce real pixels. The assertions
 * that a decoded image is 8 pixels wide depend on this.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)  // the media store decodes images with ImageDecoder
public class AdoFilesTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    /** Each test has its own app directories: drop what earlier tests left in static caches. */
    @Before
    public void freshCaches() {
        // FileProvider keeps its path strategies per authority in this static map. A strategy
        // built against an earlier test's directories would otherwise turn new URIs into paths
        // that no longer exist.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // The same applies to this static singleton, which otherwise survives from an earlier
        // test.
        CacheFileUtil.instance = null;
    }

    /**
     * The order matters because the permission test compares the container's request with this
     * array using assertArrayEquals. That test also sends back exactly three grant results to
     * match its length.
     */
    static final String[] STORAGE = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Builds an 8 by 6 JPEG of one colour at quality 90. Tests recognise a decoded image by its
     * width of 8. The gallery test also relies on two calls with the same colour giving identical
     * bytes.
     */
    static byte[] jpeg(int color) {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Permissions are granted before the module opens, so the container's checks at call time
     * already see them. Passing no arguments grants nothing, which drives the permission request
     * and the 9001 error paths.
     */
    static AdoWebViewActivity openModule(String... granted) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        return AdoTest.openModule();
    }

    /** The request the container started after its 300 ms delay. */
    static ShadowActivity.IntentForResult started(Activity activity) {
        // Advancing the clock runs the delayed start. getNextStartedActivityForResult removes that
        // request from the shadow's queue, so consecutive calls return consecutive requests. If
        // nothing was started it returns null and the caller's field access fails.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Polls because these callbacks come from background work. Matching name plus "(" stops a
     * callback from matching a longer name: waiting for onPicked does not match onPicked2(...).
     */
    static JsonObject waitForCallback(AdoWebViewActivity web, String name) throws InterruptedException {
        AppServerRule.waitFor(() -> lastJs(web) != null && lastJs(web).startsWith(name + "("));
        return callback(lastJs(web), name);
    }

    /** The camera writes its photo to the file behind the FileProvider URI it was given. */
    static File takePhoto(Activity web, ShadowActivity.IntentForResult camera, byte[] photo) throws Exception {
        // The container hands the camera a FileProvider URI in EXTRA_OUTPUT. Its last segment is
        // taken as the file name inside the external cache directory.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(web.getPackageName() + ".basefileprovider", output.getAuthority());
        File file = new File(web.getExternalCacheDir(), output.getLastPathSegment());
        // Writing the bytes here does what the camera app would do before returning RESULT_OK.
        Files.write(file.toPath(), photo);
        return file;
    }

    /** downImage: a Base64 image is saved as a PNG in the cache and its path returned. */
    @Test
    public void base64ImageIsSavedAndItsPathReturned() throws Exception {
        AdoWebViewActivity web = openModule(STORAGE);
        String base64 = Base64.encodeToString(jpeg(Color.RED), Base64.NO_WRAP);
        // With the permissions already granted, the bridge answers during invoke, and the returned
        // JavaScript is parsed at once. Code 1 is the success value in these tests.
        JsonObject r = callback(invoke(web, "adobridge", call("downImage", "onSaved", "{\"base64\":\"" + base64 + "\"}")), "onSaved");
        assertEquals(1, r.get("code").getAsInt());
        File saved = new File(r.get("data").getAsString());
        assertTrue(saved.getName().endsWith(".png"));
        // A width of 8 shows the PNG holds the source image after re-encoding.
        assertEquals(8, BitmapFactory.decodeFile(saved.getPath()).getWidth());
    }

    /** downImage without the storage permissions: they are asked for, and once granted the image is saved. */
    @Test
    public void base64ImageIsSavedOnceThePermissionsAreGranted() throws Exception {
        AdoWebViewActivity web = openModule();
        String base64 = Base64.encodeToString(jpeg(Color.RED), Base64.NO_WRAP);
        invoke(web, "adobridge", call("downImage", "onSaved", "{\"base64\":\"" + base64 + "\"}"));
        // No callback has run yet, only the permission request.
        ShadowActivity.PermissionsRequest asked = shadowOf(web).getLastRequestedPermission();
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        // The shadow grant comes before the result is delivered, so any check the container
        // repeats on the result also passes.
        shadowOf(web.getApplication()).grantPermissions(STORAGE);
        int granted = PackageManager.PERMISSION_GRANTED;
        // One GRANTED entry per requested permission, three in all.
        web.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{granted, granted, granted});
        // The save now happens after the result arrives, so the callback is awaited instead of
        // read from invoke.
        JsonObject r = waitForCallback(web, "onSaved");
        assertEquals(1, r.get("code").getAsInt());
        assertEquals(8, BitmapFactory.decodeFile(r.get("data").getAsString()).getWidth());
    }

    /** An upload body written again (OkHttp's retry after a failed connection) goes whole to the new request. */
    @Test
    public void uploadBodyWrittenAgainGoesWholeToTheNewRequest() throws Exception {
        byte[] photo = jpeg(Color.BLUE);
        List<Long> progress = new ArrayList<>();
        // The listener records the written count from each progress report.
        FileProgressRequestBody body = new FileProgressRequestBody(RequestBody.create(MediaType.parse("image/jpeg"), photo),
                (written, length, speed, done) -> progress.add(written));
        // The first write goes to a discarded buffer, like a connection that failed mid-request.
        body.writeTo(new Buffer());
        Buffer again = new Buffer();
        body.writeTo(again);
        assertArrayEquals(photo, again.readByteArray());
        // For an N-byte photo the last report must be N. A counter that kept running across both
        // writes would report 2N.
        assertEquals(photo.length, (long) progress.get(progress.size() - 1));  // the progress starts over
    }

    /**
     * Camera and file server: a photo is uploaded to the file server, can be downloaded by its id (not without
     * the token: secure files), is fetched by the page with downFile, and goes to a custom upload URL. A file with a
     * Chinese name is fetched under that name.
     */
    @Test
    public void cameraPhotoIsUploadedAndCanBeDownloadedByItsId() throws Exception {
        AdoWebViewActivity web = openModule(STORAGE);
        byte[] photo = jpeg(Color.BLUE);
        // With callbackType 1 the photo is uploaded to the file server, and the callback's data is
        // an array of objects carrying fileId.
        invoke(web, "adobridge", call("selectImageFromSystemCamera", "onPhoto", "{\"callbackType\":1,\"appId\":\"YOUR_ADO_APP_ID\"}"));
        ShadowActivity.IntentForResult camera = started(web);
        // 10700 is the request code the container uses for the camera.
        assertEquals(10700, camera.requestCode);
        File shot = takePhoto(web, camera, photo);
        // The result intent is null because the photo reached the container through EXTRA_OUTPUT,
        // not through result data.
        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null);
        JsonObject r = waitForCallback(web, "onPhoto");
        byte[] uploaded = Files.readAllBytes(shot.toPath());  // scaled to maxWidth/maxHeight in place before the upload
        // The whole response is the failure message, so an unexpected code shows the server's
        // answer.
        assertEquals(r.toString(), 1, r.get("code").getAsInt());
        String fileId = r.getAsJsonArray("data").get(0).getAsJsonObject().get("fileId").getAsString();

        // A separate manager for the same app id downloads what the bridge uploaded.
        FileServerManager server = new FileServerManager(web, "YOUR_ADO_APP_ID");
        File target = new File(web.getCacheDir(), "byid.jpg");
        // A one-element array gives the anonymous listener something mutable to write into, since
        // captured locals must be effectively final.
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
        // With the third argument false, the download of this secure file fails with code 5 and
        // the server's message.
        server.downloadImage(fileId, target.getPath(), false, null, listener);
        AppServerRule.waitFor(() -> outcome[0] != null);
        assertEquals("5 该文件需要鉴权下载", outcome[0]);
        // Clearing the holder makes the next waitFor wait for the second outcome instead of
        // returning on the first.
        outcome[0] = null;
        // The same request with true succeeds.
        server.downloadImage(fileId, target.getPath(), true, null, listener);
        AppServerRule.waitFor(() -> outcome[0] != null);
        assertEquals("ok", outcome[0]);
        // The comparison is against the bytes after in-place scaling, not against the original
        // photo.
        assertArrayEquals(uploaded, Files.readAllBytes(target.toPath()));

        String url = "http://127.0.0.1:18090/ado/file/api/v1/image/download/secure/" + fileId + "?appId=YOUR_ADO_APP_ID";
        // downFile takes the URL as a JSON string, fetches it and answers the local path of the
        // saved file.
        invoke(web, "adobridge", call("downFile", "onFile", "\"" + url + "\""));
        File fetched = new File(waitForCallback(web, "onFile").get("data").getAsString());
        assertArrayEquals(uploaded, Files.readAllBytes(fetched.toPath()));

        // A non-ASCII name checks that the name survives the upload and is used again when the
        // file is fetched.
        File report = new File(web.getCacheDir(), "巡检报告.txt");
        Files.write(report.toPath(), "正常".getBytes(StandardCharsets.UTF_8));
        String[] reportId = new String[1];
        // On failure the holder receives "code message" instead of an id, so the name assertion
        // below fails with that text in the URL.
        server.uploadFile(Collections.singletonList(report), false, null, new FileUploadListener() {
            @Override
            public void onUploadSuccess(List<FileInfoResult> data) {
                reportId[0] = data.get(0).fileId;
            }

            @Override
            public void onUploadFailed(int code, String msg) {
                reportId[0] = code + " " + msg;
            }
        });
        AppServerRule.waitFor(() -> reportId[0] != null);
        invoke(web, "adobridge", call("downFile", "onReport",
                "\"http://127.0.0.1:18090/ado/file/api/v1/file/download/" + reportId[0] + "?appId=YOUR_ADO_APP_ID\""));
        assertEquals("巡检报告.txt", new File(waitForCallback(web, "onReport").get("data").getAsString()).getName());

        // With its own requestUrl the callback's data is an object carrying that endpoint's msg,
        // not an array of file ids.
        invoke(web, "adobridge", call("selectImageFromSystemCamera", "onCustom", "{\"callbackType\":1,"
                + "\"requestUrl\":\"http://127.0.0.1:18090/ado/file/api/v1/image/upload?appId=CRM&auth=false\"}"));
        // Each started call takes the next request, here the second camera launch.
        camera = started(web);
        takePhoto(web, camera, photo);
        shadowOf(web).receiveResult(camera.intent, Activity.RESULT_OK, null);
        r = waitForCallback(web, "onCustom");
        assertEquals(1, r.get("code").getAsInt());
        assertEquals("上传成功", r.getAsJsonObject("data").get("msg").getAsString());
    }

    /** The phone's pictures, as the media store serves them. */
    public static class MediaImages extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself. picture() fills this
         * list, which every provider instance then reads.
         */
        static final List<File> pictures = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Only these columns exist. A query asking for others gets this fixed set whatever
            // projection is passed.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.BUCKET_ID,
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_TAKEN});
            // Ids are 1-based list positions. A URI ending in "media" lists every picture, while
            // one ending in an id lists only that row. For example, ".../images/media/1" returns
            // the first picture, and any other last segment gives an empty cursor.
            for (int i = 0; i < pictures.size(); i++) {
                if (!uri.getLastPathSegment().equals("media") && !uri.getLastPathSegment().equals(String.valueOf(i + 1))) continue;
                File f = pictures.get(i);
                // Bucket id 7 and name "Camera" are fixed for every row. DATE_TAKEN is the file's
                // modification time.
                c.addRow(new Object[]{i + 1, f.getPath(), "image/jpeg", 7, "Camera", f.lastModified()});
            }
            return c;
        }

        /**
         * Returning true reports the provider as loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * The provider is read-only: inserts return null, and deletes and updates change nothing.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    static File picture(String name, int color) throws Exception {
        // The app's external pictures directory, so the path in the DATA column points to a file
        // the container can read.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File f = new File(dir, name);
        Files.write(f.toPath(), jpeg(color));
        // Clearing first leaves exactly one picture, with id 1, for each test.
        MediaImages.pictures.clear();
        MediaImages.pictures.add(f);
        // Registering under the media store authority sends the container's media store queries to
        // MediaImages.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);
        return f;
    }

    /** Picker: selectImageFromAlbum lists the media store's pictures; the chosen one comes back as Base64. */
    @Test
    public void pickerReturnsTheChosenImageAsBase64() throws Exception {
        picture("IMG_0001.jpg", Color.GREEN);
        AdoWebViewActivity web = openModule(STORAGE);
        // With callbackType 2 the chosen images come back as Base64 instead of being uploaded.
        // maxNumber 1 limits the selection to one.
        invoke(web, "adobridge", call("selectImageFromAlbum", "onPicked", "{\"callbackType\":2,\"maxNumber\":1}"));
        ShadowActivity.IntentForResult request = started(web);
        // 10300 is the request code for the album picker.
        assertEquals(10300, request.requestCode);
        // The picker is built from the container's own request intent, so it sees the same
        // options.
        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().get();
        // The picker loads its list off the main thread, so the test waits until the single
        // picture is there.
        AppServerRule.waitFor(() -> picker.imageAdapter.getItemCount() == 1);
        assertTrue(LoginTest.texts(picker).contains("全部图片"));
        // Clicking the first item selects it.
        picker.rvImages.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The done button's label shows the selected count against the maximum, here 1 of 1.
        AdoTest.viewWithText(picker, "完成(1/1)").performClick();
        assertTrue(picker.isFinishing());
        // The picker's result is handed back to the container by hand, as the framework would.
        shadowOf(web).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The callback runs while the result is handled, so it is read at once.
        JsonObject image = callback(lastJs(web), "onPicked").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("IMG_0001.jpg", image.get("fileName").getAsString());
        byte[] bytes = Base64.decode(image.get("base64").getAsString(), Base64.DEFAULT);
        assertEquals(8, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());

        // leaving the picker without a choice closes the call (2)
        invoke(web, "adobridge", call("selectImageFromAlbum", "onPicked2", "{\"callbackType\":2}"));
        request = started(web);
        ImagePickerActivity left = Robolectric.buildActivity(ImagePickerActivity.class, request.intent).setup().get();
        // Going back without a selection finishes the picker with its default result, which the
        // container reports as code 2.
        left.onBackPressed();
        shadowOf(web).receiveResult(request.intent, shadowOf(left).getResultCode(), shadowOf(left).getResultIntent());
        assertEquals(2, callback(lastJs(web), "onPicked2").get("code").getAsInt());
    }

    /** window.android.selectAlbums: the gallery's picture comes back as a data URL; a cancelled pick answers empty. */
    @Test
    public void galleryPickReturnsTheImageOrNothingWhenCancelled() throws Exception {
        picture("IMG_0002.jpg", Color.YELLOW);
        AdoWebViewActivity web = openModule(STORAGE);
        // The object registered as window.android in the page.
        AndroidApi android = (AndroidApi) shadowOf(AdoTest.webView(web)).getJavascriptInterface("android");
        android.selectAlbums("onAlbum");
        ShadowActivity.IntentForResult request = started(web);
        // 82 is the request code for the gallery pick.
        assertEquals(82, request.requestCode);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.intent.getData());  // the user's photos
        // A cancelled pick calls the callback with no argument.
        shadowOf(web).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals("onAlbum()", lastJs(web));

        android.selectAlbums("onAlbum2");
        request = started(web);
        shadowOf(web).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
        String image = waitForCallback(web, "onAlbum2").get("image").getAsString();
        assertTrue(image.startsWith("data:image/jpg;base64,"));
        byte[] bytes = Base64.decode(image.substring(image.indexOf(',') + 1), Base64.DEFAULT);
        // Byte-for-byte equality with a fresh yellow JPEG shows the file is sent unchanged, not
        // re-encoded.
        assertArrayEquals(jpeg(Color.YELLOW), bytes);
    }

    /** Input type=file: the sheet offers what the accept types allow, and the chosen file goes to the page. */
    @Test
    public void fileInputHandsTheChosenFileToThePage() throws Exception {
        AdoWebViewActivity web = openModule(STORAGE);
        WebView view = AdoTest.webView(web);
        // Collects every value the page's file callback receives.
        List<Uri[]> answers = new ArrayList<>();
        // The array is shared with params, so changing its element later changes what the second
        // chooser sees.
        String[] accept = {"application/pdf"};
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return accept; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        };
        // answers::add serves as the ValueCallback the chooser must call with the chosen URIs.
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, params);
        List<String> offered = LoginTest.texts(web);
        assertTrue(offered.contains("选择文件"));
        // For a PDF-only accept list the sheet offers no camera option.
        assertFalse(offered.contains("拍照"));
        AdoTest.viewWithDialogText("选择文件").performClick();
        ShadowActivity.IntentForResult request = started(web);
        // Choosing a file opens the system's generic content picker.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        Uri pdf = Uri.parse("content://com.android.providers.downloads.documents/document/42");
        shadowOf(web).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(pdf));
        // Exactly one answer must reach the page for the one pick.
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[]{pdf}, answers.get(0));

        // for images, 从相册选择 picks from the user's photos
        accept[0] = "image/*";
        shadowOf(view).getWebChromeClient().onShowFileChooser(view, answers::add, params);
        AdoTest.viewWithDialogText("从相册选择").performClick();
        // That option opens the media store's image collection.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, started(web).intent.getData());
    }

    /** screenCapture: the page gets the screen as a Base64 PNG. */
    @Test
    public void screenCaptureReturnsTheScreen() throws Exception {
        AdoWebViewActivity web = openModule();
        // The bridge takes "null" as its argument and answers synchronously with Base64 PNG data.
        String png = callback(invoke(web, "adobridge", call("screenCapture", "onShot", "null")), "onShot").get("data").getAsString();
        byte[] bytes = Base64.decode(png, Base64.DEFAULT);
        // The image is as wide as the window's decor view, so the whole screen was captured.
        assertEquals(web.getWindow().getDecorView().getWidth(), BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
    }

    static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * A GPS fix with the given coordinates, stamped with the current time.
     */
    static Location fix(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }

    /** getLatLng: the location manager's fix comes back (1) with its coordinates; getPosition then has it. */
    @Test
    public void getLatLngReturnsTheFix() throws Exception {
        AdoWebViewActivity web = openModule(LOCATION);
        LocationManager manager = web.getSystemService(LocationManager.class);
        // The provider must be enabled, or the container answers 9002 instead of waiting for a
        // fix.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A single fix is asked for, allowing up to 5000 ms.
        invoke(web, "adobridge", call("getLatLng", "onLoc", "{\"duration\":5000,\"loop\":false}"));
        // The shadow delivers the fix to the listeners the container registered.
        shadowOf(manager).simulateLocation(fix(28.2282, 112.9388));
        JsonObject r = waitForCallback(web, "onLoc");
        assertEquals(1, r.get("code").getAsInt());
        JsonObject cur = r.getAsJsonObject("data").getAsJsonObject("cur");
        assertEquals(28.2282, cur.get("latitude").getAsDouble(), 1e-9);
        assertEquals(112.9388, cur.get("longitude").getAsDouble(), 1e-9);

        AndroidApi android = (AndroidApi) shadowOf(AdoTest.webView(web)).getJavascriptInterface("android");
        // getPosition returns a JSON string holding the fix the container kept from the previous
        // call.
        JsonObject position = JsonParser.parseString(android.getPosition()).getAsJsonObject();
        assertEquals(28.2282, position.get("latitude").getAsDouble(), 1e-9);
    }

    /** Errors: no permission (9001), GPS off (9002), no fix within the timeout (9003). */
    @Test
    public void locationErrorsGiveTheirCodes() throws Exception {
        AdoWebViewActivity web = openModule();
        AndroidApi android = (AndroidApi) shadowOf(AdoTest.webView(web)).getJavascriptInterface("android");
        // No location permission has been granted, so the answer comes synchronously with 9001.
        android.getLatLng("{\"duration\":2000}", "onLoc1");
        JsonObject r = callback(lastJs(web), "onLoc1");
        assertEquals(9001, r.get("code").getAsInt());
        assertEquals("未开启权限", r.get("msg").getAsString());

        shadowOf(web.getApplication()).grantPermissions(LOCATION);
        LocationManager manager = web.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // This call passes its limit under the "timeout" key.
        android.getLatLng("{\"timeout\":2000}", "onLoc2");
        assertEquals(9002, callback(lastJs(web), "onLoc2").get("code").getAsInt());

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        android.getLatLng("{\"timeout\":2000}", "onLoc3");
        // Advancing the main looper by the 2000 ms limit with no fix simulated lets the timeout
        // fire, answering 9003.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(9003, callback(lastJs(web), "onLoc3").get("code").getAsInt());
    }

    /** systemOpenFile and share: a file is downloaded (with its progress dialog) once, then opened by another app. */
    @Test
    public void systemOpenFileDownloadsOnceThenOpensIt() throws Exception {
        AdoWebViewActivity web = openModule(STORAGE);
        String url = "http://127.0.0.1:18090/ado/files/notice.txt";
        invoke(web, "adobridge", call("systemOpenFile", "onOpen", "\"" + url + "\""));
        // The progress dialog is already showing when invoke returns.
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("下载中...", shadowOf(progress).getMessage().toString());
        File file = new File(waitForCallback(web, "onOpen").get("data").getAsString());
        // By the time the callback runs, the dialog has been dismissed.
        assertFalse(progress.isShowing());
        assertEquals("网格工作须知", Files.readAllLines(file.toPath()).get(0));
        // The file is opened with ACTION_VIEW through the app's FileProvider authority, not as a
        // plain file URI.
        Intent view = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(web.getPackageName() + ".basefileprovider", view.getData().getAuthority());

        // the second time the cached file opens at once
        assertEquals(file.getPath(), callback(invoke(web, "adobridge", call("systemOpenFile", "onOpen2", "\"" + url + "\"")),
                "onOpen2").get("data").getAsString());
        assertEquals(Intent.ACTION_VIEW, shadowOf(web).getNextStartedActivity().getAction());

        ((AndroidApi) shadowOf(AdoTest.webView(web)).getJavascriptInterface("android")).share("网格工作须知");
        // share starts a chooser that wraps a text intent.
        Intent chooser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("网格工作须知", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // a dropped connection closes the progress dialog without crashing a worker thread
        List<Throwable> crashes = Collections.synchronizedList(new ArrayList<>());
        // The previous handler is restored in finally so later tests keep it.
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Port 0 picks a free port. The server listens only on loopback.
        try (ServerSocket dropper = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            new Thread(() -> {
                // Each connection is accepted and closed at once. The loop ends when
                // try-with-resources closes the socket and accept throws.
                try { while (true) dropper.accept().close(); } catch (IOException closed) { }
            }).start();
            invoke(web, "adobridge", call("systemOpenFile", "onDropped", "\"http://127.0.0.1:" + dropper.getLocalPort() + "/x\""));
            ProgressDialog dropped = (ProgressDialog) ShadowDialog.getLatestDialog();
            // The dialog must be dismissed even though the download failed.
            AppServerRule.waitFor(() -> !dropped.isShowing());
            // The pause gives the worker thread time to throw, so such a crash is recorded before
            // the assertion.
            Thread.sleep(200);
            assertEquals(Collections.emptyList(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    /** protocolPreview: a file already saved (needUpdate 0) that no app can open answers 1002. */
    @Test
    public void protocolPreviewWithNoViewerAnswers1002() throws Exception {
        AdoWebViewActivity web = openModule(STORAGE);
        // With activity checking on, starting an intent no installed activity resolves fails
        // instead of being recorded.
        shadowOf(web.getApplication()).checkActivities(true);
        AndroidApi android = (AndroidApi) shadowOf(AdoTest.webView(web)).getJavascriptInterface("android");
        String protocol = "{\"fileName\":\"协议.pdf\",\"needUpdate\":0,\"base64\":\"" + Base64.encodeToString(
                "协议".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) + "\"}";
        android.protocolPreview(protocol);  // saves the file
        // The second call finds the saved file and, as needUpdate is 0, opens it without saving
        // again. With no viewer to resolve the intent, it answers 1002.
        assertEquals(1002, JsonParser.parseString(android.protocolPreview(protocol)).getAsJsonObject().get("code").getAsInt());
    }
}
