/*
 * Runs one liveness check. Once the camera permission is held, a Detector is created and the
 * camera opens on resume. When the TextureView surface also exists, preview frames are fed to the
 * detector for a blink or open-mouth action. Each detected frame updates the prompt, the face
 * outline and the countdown, and frames that pass the face quality checks become the candidate
 * best photo. The first success or failure sets isDone and finishes through handleResult. onPause
 * closes the camera so onResume can reopen it.
 */
package com.megvii.livenesslib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.TextureView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.megvii.livenessdetection.DetectionConfig;
import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.FaceQualityManager;
import com.megvii.livenesslib.util.ConUtil;
import com.megvii.livenesslib.util.DialogUtil;
import com.megvii.livenesslib.util.FaceQualityUtil;
import com.megvii.livenesslib.util.ICamera;
import com.megvii.livenesslib.util.Screen;
import com.megvii.livenesslib.util.SensorUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action liveness screen: asks for one action ("actionNum" 0 blink, 1 open the mouth) in front of
 * camera "cameraId" and returns RESULT_OK with "result" = {"result": text, "resultcode": string
 * resource id}, R.string.verify_success on success. On success "dataphoto" is the best full
 * frame, "dataphoto1" the face crop of it and "dataphoto2" the frame of the action, all JPEG.
 */
public class LivenessActivity extends Activity implements Camera.PreviewCallback, Detector.DetectionListener, TextureView.SurfaceTextureListener {
    /**
     * Matched in onRequestPermissionsResult so that replies to other permission requests are
     * ignored.
     */
    public final int REQUEST_CAMERA_CODE = 81;
    private TextureView camerapreview;
    private FaceMask mFaceMask;
    private TextView promptText;
    private TextView timeOutText;
    private ProgressBar mProgressBar;
    private Camera mCamera;
    private ICamera mICamera;
    private Detector mDetector;
    private DialogUtil mDialogUtil;
    private SensorUtil sensorUtil;
    private FaceQualityManager mFaceQualityManager;
    private FaceQualityUtil mFaceQualityUtil;
    /**
     * Set by the TextureView callbacks. doPreview starts only when this flag is set and the camera
     * is open.
     */
    private boolean mHasSurface;
    /**
     * Set by the first success or failure. Later detector callbacks and camera reopening are then
     * ignored, so the result is delivered only once.
     */
    private boolean isDone;
    /**
     * Records whether any frame passed the quality checks. If none did, the action frame serves as
     * the best photo.
     */
    private boolean hasQualityFrame;
    /**
     * Height of the preview layout, passed to getBestImage when the photos are produced.
     */
    private int cameraHeight;
    private int cameraId = 0;
    private int actionNum = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveness_layout2);
        this.actionNum = getIntent().getIntExtra("actionNum", 0);
        this.cameraId = getIntent().getIntExtra("cameraId", 0);
        Screen.initialize(this);
        this.sensorUtil = new SensorUtil(this);
        this.mFaceQualityUtil = new FaceQualityUtil();
        this.mDialogUtil = new DialogUtil(this);
        this.mICamera = new ICamera();
        this.mFaceMask = (FaceMask) findViewById(R.id.liveness_layout_facemask);
        this.promptText = (TextView) findViewById(R.id.liveness_layout_promptText);
        this.timeOutText = (TextView) findViewById(R.id.detection_step_timeout);
        this.mProgressBar = (ProgressBar) findViewById(R.id.liveness_layout_progressbar);
        this.mProgressBar.setVisibility(View.INVISIBLE);
        this.camerapreview = (TextureView) findViewById(R.id.liveness_layout_textureview);
        this.camerapreview.setSurfaceTextureListener(this);
        this.promptText.setText(actionText());
        // Without the permission, initData waits for the grant. Until then openCamera returns
        // early, because mDetector is still null.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, REQUEST_CAMERA_CODE);
        } else {
            initData();
        }
    }

    private String actionText() {
        return this.actionNum == 1 ? "请张嘴" : "请眨眼";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_CAMERA_CODE) {
            return;
        }
        // 0 is PackageManager.PERMISSION_GRANTED. openCamera is called here as well because
        // onResume may already have run without a detector; its own guard prevents a second open.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            initData();
            openCamera();
        } else {
            this.mDialogUtil.showDialog("相机权限已被禁用，请设置后重试");
        }
    }

    private void initData() {
        // The detector is created only once, even though this can be reached from both onCreate
        // and the permission result.
        if (this.mDetector != null) {
            return;
        }
        this.mDetector = new Detector(this, new DetectionConfig.Builder().build());
        if (!this.mDetector.init(this, ConUtil.readModel(this), "")) {
            this.mDialogUtil.showDialog("检测器初始化失败");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        openCamera();
    }

    /** Opens the camera once the detector exists (the permission is held); starts the preview when the surface is there. */
    private void openCamera() {
        // Returns without acting until the detector exists, while a camera is already open, or
        // after a result has been delivered.
        if (this.mDetector == null || this.mCamera != null || this.isDone) {
            return;
        }
        this.mCamera = this.mICamera.openCamera(this, this.cameraId);
        if (this.mCamera == null) {
            this.mDialogUtil.showDialog("打开摄像头失败");
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, info);
        // A front camera makes FaceMask mirror the outline like the preview.
        this.mFaceMask.setFrontal(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
        RelativeLayout.LayoutParams layoutParams = this.mICamera.getLayoutParam();
        // The preview and the face mask share the same layout params, so the normalized face
        // coordinates line up with the picture.
        this.cameraHeight = layoutParams.height;
        this.camerapreview.setLayoutParams(layoutParams);
        this.mFaceMask.setLayoutParams(layoutParams);
        // Recreated on each camera open, so each new preview session starts with a fresh quality
        // checker.
        this.mFaceQualityManager = new FaceQualityManager(0.5f, 0.5f);
        doPreview();
    }

    private void doPreview() {
        // Called both after the camera opens and when the surface appears. Whichever of the two
        // comes last starts the preview.
        if (!this.mHasSurface || this.mCamera == null) {
            return;
        }
        this.mICamera.startPreview(this.camerapreview.getSurfaceTexture());
        this.mDetector.setDetectionListener(this);
        // actionNum 1 selects MOUTH; any other value selects BLINK, matching actionText.
        this.mDetector.changeDetectionType(this.actionNum == 1 ? Detector.DetectionType.MOUTH : Detector.DetectionType.BLINK);
        this.mICamera.actionDetect(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Rotation handed to the detector: for example, if getCameraAngle returns 90, camera 0
        // gives 180 - 90 = 90 and any other camera gives 360 - 90 = 270.
        int angle = (this.cameraId == 0 ? 180 : 360) - this.mICamera.getCameraAngle(this, this.cameraId);
        this.mDetector.doDetection(data, size.width, size.height, angle);
    }

    @Override
    public void onFrameDetected(long timeout, DetectionFrame frame) {
        // While the phone is not held upright, the frame only changes the prompt: it skips the
        // quality check, the outline and the countdown.
        if (!this.sensorUtil.isVertical()) {
            this.promptText.setText("请竖直握紧手机");
            return;
        }
        List<FaceQualityManager.FaceQualityErrorType> list = this.mFaceQualityManager.feedFrame(frame);
        if (list == null || list.isEmpty()) {
            // A frame fit for the comparison: the last such frame becomes "dataphoto".
            this.mFaceQualityUtil.faceQuality(frame);
            this.hasQualityFrame = true;
            this.promptText.setText(actionText());
        } else if (list.get(0) == FaceQualityManager.FaceQualityErrorType.FACE_TOO_DARK) {
            this.promptText.setText("请让光线再亮点");
        } else if (list.get(0) == FaceQualityManager.FaceQualityErrorType.FACE_TOO_SMALL) {
            this.promptText.setText("请再靠近一些");
        } else if (list.get(0) == FaceQualityManager.FaceQualityErrorType.FACE_TOO_LARGE) {
            this.promptText.setText("请再离远一些");
        } else {
            this.promptText.setText("请让我看到您的正脸");
        }
        // Passes the frame to FaceMask, which outlines its face position or clears the outline
        // when the frame has none.
        this.mFaceMask.setFaceInfo(frame);
        if (timeout > 0) {
            // Whole seconds left, from integer division: 9500 ms shows "9". A timeout of zero or
            // less leaves the last value on screen.
            this.timeOutText.setText("" + (timeout / 1000));
        }
    }

    @Override
    public Detector.DetectionType onDetectionSuccess(final DetectionFrame validFrame) {
        // DONE is returned as the next detection type on every path, and a repeated success is
        // ignored.
        if (this.isDone) {
            return Detector.DetectionType.DONE;
        }
        this.isDone = true;
        this.mProgressBar.setVisibility(View.VISIBLE);
        // The action frame stands in for the best frame when no earlier frame passed the checks.
        if (!this.hasQualityFrame) {
            this.mFaceQualityUtil.faceQuality(validFrame);
        }
        // getBestImage fills dataFull and dataCrop of mFaceQualityUtil, which become "dataphoto"
        // and "dataphoto1".
        this.mFaceQualityUtil.getBestImage(this.cameraHeight);
        // A separate FaceQualityUtil holds the action frame, so it does not replace the best
        // frame; its dataFull becomes "dataphoto2".
        FaceQualityUtil actionUtil = new FaceQualityUtil();
        actionUtil.faceQuality(validFrame);
        actionUtil.getBestImage(this.cameraHeight);
        handleResult(R.string.verify_success, this.mFaceQualityUtil.dataFull, this.mFaceQualityUtil.dataCrop, actionUtil.dataFull);
        return Detector.DetectionType.DONE;
    }

    @Override
    public void onDetectionFailed(Detector.DetectionFailedType errorType) {
        if (this.isDone) {
            return;
        }
        this.isDone = true;
        // Failure sends the failure text and no photos, so all three photo extras are null.
        handleResult(R.string.liveness_detection_failed, null, null, null);
    }

    private void handleResult(int resID, byte[] photo, byte[] photo1, byte[] photo2) {
        JSONObject result = new JSONObject();
        try {
            result.put("result", getResources().getString(resID));
            // The caller tells success from failure by this string resource id, because both
            // outcomes return RESULT_OK.
            result.put("resultcode", resID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Intent data = new Intent();
        data.putExtra("result", result.toString());
        data.putExtra("dataphoto", photo);
        data.putExtra("dataphoto1", photo1);
        data.putExtra("dataphoto2", photo2);
        // RESULT_OK is set for failures too, and finish ends the screen after either outcome.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // mCamera is cleared with the close so that openCamera's guard lets onResume open the
        // camera again.
        this.mICamera.closeCamera();
        this.mCamera = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mDetector != null) {
            // mDetector is null if the permission was never granted, because initData never ran.
            this.mDetector.release();
        }
        this.mDialogUtil.onDestory();
        this.sensorUtil.release();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The flag is set before doPreview, so a camera that is already open starts its preview
        // now.
        this.mHasSurface = true;
        doPreview();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        this.mHasSurface = false;
        // Returning false tells TextureView not to release the SurfaceTexture itself. Clearing the
        // flag stops doPreview until the surface is available again.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
