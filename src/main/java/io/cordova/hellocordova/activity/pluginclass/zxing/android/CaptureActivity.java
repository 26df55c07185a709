/*
 * Runs a camera preview scanner that reads one QR code or barcode and then leaves the screen. The
 * camera opens only when the permission flag, a live surface and an unhandled state all hold, so
 * onResume, surfaceCreated and a granted permission can each trigger it in any order. Frames are
 * requested one at a time with a one-shot preview callback. Each frame is decoded on a background
 * HandlerThread, and the outcome is posted back to the main thread, which either accepts the text
 * or arms the next frame. Once the handled flag is set, it stops further frames and any reopening
 * of the camera.
 */
package io.cordova.hellocordova.activity.pluginclass.zxing.android;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import io.cordova.hellocordova.activity.CBNofillorderActivity;
import io.cordova.hellocordova.activity.CheckPermissionActivity;
import io.cordova.hellocordova.util.ToastUtil;

import java.util.EnumMap;
import java.util.Map;

/**
 * 二维码/条码扫描界面。
 * Started for a result, it returns the decoded text as the "barcode" extra. Started with the
 * boolean extra "isNofill" (paperless order menu), a scanned paperless order code opens
 * CBNofillorderActivity with the text as "QrcodeInfo" instead.
 */
public class CaptureActivity extends CheckPermissionActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private static final String TAG = "CaptureActivity";

    private SurfaceView surfaceView;
    private TextView txtHint;
    private Camera camera;
    /**
     * Degrees passed to setDisplayOrientation; onPreviewFrame also reads it to decide whether a
     * frame must be turned before decoding.
     */
    private int cameraRotation;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; setPreviewDisplay needs a surface
     * that exists.
     */
    private boolean hasSurface;
    /**
     * Set on the main thread after a grant, so any openCamera call made before then returns
     * without touching the camera.
     */
    private boolean permissionGranted;
    private boolean isNofill;
    /** Set once a code has been accepted, so later frames are ignored. */
    private boolean handled;

    /**
     * Used only inside decode, which runs on the decode thread one task after another, so two
     * frames never share the reader at the same moment.
     */
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    /**
     * Bound to the main looper so decode results reach the camera, views and activity state on the
     * thread that owns them.
     */
    private Handler mainHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isNofill = getIntent().getBooleanExtra("isNofill", false);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(this);
        root.addView(surfaceView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        txtHint = new TextView(this);
        txtHint.setTextColor(Color.WHITE);
        txtHint.setGravity(Gravity.CENTER);
        txtHint.setPadding(0, 0, 0, 60);
        txtHint.setText(isNofill ? "请扫描无纸化订单二维码" : "将二维码/条码放入框内，即可自动扫描");
        root.addView(txtHint, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        // Registered before the permission check, so surfaceCreated may arrive before or after the
        // grant; openCamera waits for both.
        surfaceView.getHolder().addCallback(this);

        // TRY_HARDER spends more time per frame for better accuracy; CHARACTER_SET makes the
        // reader treat byte-mode text as UTF-8.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        multiFormatReader.setHints(hints);
        mainHandler = new Handler(Looper.getMainLooper());
        // Decoding a full frame is too slow for the UI thread; this dedicated looper keeps it off
        // the UI and runs frames one at a time.
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());

        // A grant arrives either through permissionHasGranted or through
        // onRequestPermissionsResult; both set permissionGranted and call openCamera.
        checkPermission(Manifest.permission.CAMERA, REQUEST_CAMERA_CODE);
    }

    @Override
    protected void permissionHasGranted(int requestCode) {
        permissionGranted = true;
        openCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CAMERA_CODE) {
            // An empty grantResults array, as when the request is interrupted, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                permissionGranted = true;
                openCamera();
            } else {
                ToastUtil.alertToast(CaptureActivity.this, "相机权限已被禁用，请设置后重试");
                showMissingPermissionDialog(REQUEST_CAMERA_CODE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera after onPause closed it; this does nothing until the surface exists
        // and the permission is held.
        openCamera();
    }

    @Override
    protected void onPause() {
        // The camera is released before the activity pauses so another app can take it.
        closeCamera();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        closeCamera();
        if (decodeThread != null) {
            decodeThread.quit();
        }
        // Drops pending retryLater runnables and decode results that were posted but have not yet
        // run.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Closing here keeps the camera from drawing into a surface that no longer exists.
        hasSurface = false;
        closeCamera();
    }

    /**
     * Opens the back camera and starts the preview once the permission is held and the surface
     * exists. Without a camera the screen stays open and only the hint text changes.
     */
    private void openCamera() {
        // Each guard prevents an open that must not happen: a camera already open, no permission,
        // no surface, or a code already accepted.
        if (camera != null || !permissionGranted || !hasSurface || handled) {
            return;
        }
        try {
            // Camera.open() opens the first back-facing camera and returns null when the device
            // has none.
            camera = Camera.open();
            if (camera == null) {
                txtHint.setText("未找到可用的摄像头");
                return;
            }
            cameraRotation = getCameraRotation();
            camera.setDisplayOrientation(cameraRotation);
            Camera.Parameters parameters = camera.getParameters();
            // Continuous picture focus is applied only when listed as supported, because
            // setParameters throws on an unsupported mode.
            if (parameters.getSupportedFocusModes() != null
                    && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.startPreview();
            // Exactly one frame is delivered per arming, and requestNextFrame re-arms only after
            // that frame's decode finishes, so at most one frame is in flight.
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            Log.e(TAG, "open camera failed", e);
            // Releases a half-opened camera so a later openCamera can start again from camera ==
            // null.
            closeCamera();
            txtHint.setText("打开摄像头失败，请检查相机权限");
        }
    }

    private void closeCamera() {
        if (camera != null) {
            try {
                // The callback is cleared before stopping so no frame reaches onPreviewFrame after
                // release; release still runs if stopPreview throws.
                camera.setPreviewCallback(null);
                camera.stopPreview();
            } catch (Exception e) {
                Log.e(TAG, "stop preview failed", e);
            }
            camera.release();
            camera = null;
        }
    }

    /** Degrees the back camera image must turn to appear upright on the current display. */
    private int getCameraRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Reads the sensor orientation of camera id 0.
        Camera.getCameraInfo(0, info);
        int degrees = 0;
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        // Example: sensor orientation 90 with the display at ROTATION_0 gives (90 - 0 + 360) % 360
        // = 90; the same device at ROTATION_90 gives 0. Adding 360 keeps the value non-negative
        // before the modulo.
        return (info.orientation - degrees + 360) % 360;
    }

    @Override
    public void onPreviewFrame(final byte[] data, Camera cam) {
        // Frames can still arrive after a code was accepted or the camera was closed; those are
        // dropped.
        if (data == null || handled || camera == null) {
            return;
        }
        // Size and rotation are read here, where the other camera calls are made, and handed to
        // the decode task as plain values.
        Camera.Size size = cam.getParameters().getPreviewSize();
        final int width = size.width;
        final int height = size.height;
        // At 90 or 270 the landscape sensor frame is shown in portrait, so decode turns it a
        // quarter.
        final boolean rotate = cameraRotation == 90 || cameraRotation == 270;
        decodeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String text = decode(data, width, height, rotate);
                // Results go back to the main thread because handleDecode and requestNextFrame
                // touch the camera, views and activity state.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            handleDecode(text);
                        } else {
                            // No code in this frame, so the next frame is requested at once.
                            requestNextFrame();
                        }
                    }
                });
            }
        });
    }

    private void requestNextFrame() {
        // After closeCamera, or once handled is set, no new frame is requested, which ends the
        // frame loop.
        if (camera != null && !handled) {
            camera.setOneShotPreviewCallback(this);
        }
    }

    /** After a refused code, waits a moment so the same code is not refused on every frame. */
    private void retryLater() {
        // Waits 2000 ms; onDestroy removes a run that is still pending.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestNextFrame();
            }
        }, 2000);
    }

    /**
     * Decodes the luminance plane of one NV21 preview frame. Portrait frames are turned a
     * quarter first, so 1D barcodes held upright on screen are read along their bars.
     */
    private String decode(byte[] data, int width, int height, boolean rotate) {
        if (rotate) {
            // Only the first width*height bytes, the Y plane of the NV21 frame, are copied; the
            // chroma bytes after them are not used.
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Turns the image a quarter clockwise: source pixel (x, y) lands in row x,
                    // column height - 1 - y of an image that is height pixels wide. For a 640x480
                    // frame, pixel (0, 0) goes to index 479, the end of the first row of a 480x640
                    // image.
                    rotated[x * height + height - y - 1] = data[x + y * width];
                }
            }
            data = rotated;
            // Width and height swap so they describe the turned image.
            int tmp = width;
            width = height;
            height = tmp;
        }
        try {
            // The crop covers the whole frame from (0, 0) at full width and height, with no
            // horizontal mirroring.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            // ReaderException covers frames with no readable code; IllegalArgumentException covers
            // source sizes the reader rejects. Both lead to another frame.
            Result result = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        } finally {
            // Clears the reader's per-decode state so the next frame starts fresh, whether this
            // one succeeded or failed.
            multiFormatReader.reset();
        }
    }

    /**
     * With "isNofill" a paperless order code (colon-separated, more than four fields, trade id
     * first) opens the order; anything else is refused and scanning goes on. Otherwise the text
     * goes back to the caller.
     */
    private void handleDecode(String barcode) {
        Log.d(TAG, "barcode: " + barcode);
        if (isNofill) {
            // String.split drops trailing empty fields, so "a:b:c:d:e" (5 fields) passes while
            // "a:b:c:d:" (4 fields) is refused.
            if (TextUtils.isEmpty(barcode) || !barcode.contains(":") || barcode.split(":").length <= 4) {
                ToastUtil.alertToast(this, "扫描数据返回异常,请扫描无纸化订单二维码");
                retryLater();
                return;
            }
            // A leading colon, as in ":b:c:d:e", still gives five fields but an empty first one,
            // so it is caught here.
            if (TextUtils.isEmpty(barcode.split(":")[0])) {
                ToastUtil.alertToast(this, "未获取到订单流水号,请重试");
                retryLater();
                return;
            }
            // Set before the next screen starts so frames already queued are ignored.
            handled = true;
            Intent intent = new Intent(this, CBNofillorderActivity.class);
            intent.putExtra("QrcodeInfo", barcode);
            startActivity(intent);
            finish();
            return;
        }
        // Outside the paperless order mode, any decoded text is accepted as it is.
        handled = true;
        Intent intent = new Intent();
        intent.putExtra("barcode", barcode);
        setResult(RESULT_OK, intent);
        finish();
    }
}
