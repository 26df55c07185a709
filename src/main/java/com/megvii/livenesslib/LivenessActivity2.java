/*
 * Face capture screen: it reads a camera index from the launching Intent, asks for the camera
 * permission and, once granted, builds the face Detector. onResume opens the camera and sizes the
 * preview and face mask; when the texture surface exists the preview starts and frames flow from
 * onPreviewFrame into the Detector, whose onFrameDetected callback checks that the phone is
 * upright, looks for occluded eyes or mouth and runs quality checks. Problems show as prompts,
 * rate-limited by a shared frame counter. Once a frame passes and a best frame is stored, a button
 * appears; pressing it returns cropped and full image bytes through setResult and ends the
 * activity.
 */
package com.megvii.livenesslib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.megvii.livenessdetection.DetectionConfig;
import com.megvii.livenessdetection.DetectionFrame;
import com.megvii.livenessdetection.Detector;
import com.megvii.livenessdetection.FaceQualityManager;
import com.megvii.livenessdetection.bean.FaceInfo;
import com.megvii.livenesslib.util.ConUtil;
import com.megvii.livenesslib.util.DialogUtil;
import com.megvii.livenesslib.util.FaceQualityUtil;
import com.megvii.livenesslib.util.ICamera;
import com.megvii.livenesslib.util.IFile;
import com.megvii.livenesslib.util.Screen;
import com.megvii.livenesslib.util.SensorUtil;

import java.util.List;

import org.json.JSONObject;

public class LivenessActivity2 extends Activity implements Camera.PreviewCallback, Detector.DetectionListener, TextureView.SurfaceTextureListener {
    private int cameraHeight;
    private int cameraWidth;
    private TextureView camerapreview;
    private byte[] dataCrop;
    private byte[] dataFull;
    private Button faceQualityBtn;
    private TextView faceQualityText;
    private LinearLayout headView;
    private LinearLayout headViewLinear;
    private boolean isHandleStart;
    private JSONObject jsonObject;
    private Camera mCamera;
    private Detector mDetector;
    private DialogUtil mDialogUtil;
    private FaceMask mFaceMask;
    private FaceQualityManager mFaceQualityManager;
    private FaceQualityUtil mFaceQualityUtil;
    /**
     * Counts frames since the last prompt change; faceOcclusion raises it once per upright frame,
     * and a prompt is shown only after it passes 10, then reset. Example: with eyes covered on
     * every frame, the text changes on the 11th frame, then again 11 frames later.
     */
    private int mFailFrame;
    /**
     * Tracks whether the TextureView currently has a surface, so onResume can restart the preview
     * itself when the surface outlived a pause.
     */
    private boolean mHasSurface;
    private ICamera mICamera;
    private IFile mIFile;
    private ProgressBar mProgressBar;
    private String mSession;
    private Handler mainHandler;
    private TextView promptText;
    private RelativeLayout rootView;
    private SensorUtil sensorUtil;
    private LinearLayout timeOutLinear;
    private TextView timeOutText;
    /**
     * The checkPermission, onRequestPermissionsResult and dialog code use the literal 81, which
     * equals this value.
     */
    public final int REQUEST_CAMERA_CODE = 81;
    /**
     * Camera index from the "cameraId" extra, 0 when absent; also picks the rotation base in
     * onPreviewFrame.
     */
    private int cameraId = 0;

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liveness_layout2);
        this.cameraId = getIntent().getIntExtra("cameraId", 0);
        init();
        // Runs after init because initData and the dialogs depend on the views and helpers created
        // there.
        checkPermission();
    }

    private void init() {
        this.sensorUtil = new SensorUtil(this);
        this.mFaceQualityUtil = new FaceQualityUtil();
        Screen.initialize(this);
        this.mSession = ConUtil.getFormatterTime(System.currentTimeMillis());
        this.mainHandler = new Handler();
        this.mIFile = new IFile();
        this.mDialogUtil = new DialogUtil(this);
        this.headView = (LinearLayout) findViewById(R.id.liveness_layout_bottom_tips_head);
        this.rootView = (RelativeLayout) findViewById(R.id.liveness_layout_rootRel);
        this.mFaceMask = (FaceMask) findViewById(R.id.liveness_layout_facemask);
        this.mICamera = new ICamera();
        this.promptText = (TextView) findViewById(R.id.liveness_layout_promptText);
        this.camerapreview = (TextureView) findViewById(R.id.liveness_layout_textureview);
        this.camerapreview.setSurfaceTextureListener(this);
        this.mProgressBar = (ProgressBar) findViewById(R.id.liveness_layout_progressbar);
        this.mProgressBar.setVisibility(View.INVISIBLE);
        this.timeOutLinear = (LinearLayout) findViewById(R.id.detection_step_timeoutLinear);
        this.timeOutText = (TextView) findViewById(R.id.detection_step_timeout);
        this.faceQualityText = (TextView) findViewById(R.id.activity_main_faceQualityText);
        this.faceQualityBtn = (Button) findViewById(R.id.activity_main_faceQualityBtn);
        this.faceQualityBtn.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                LivenessActivity2.this.getFaceData();
            }
        });
    }

    protected void checkPermission() {
        // When the permission is held the Detector is built at once; otherwise either the
        // explanation dialog appears or the system request is made, and initData waits for
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
            Log.i("info", "需要申请权限。");
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA")) {
                Log.i("info", "需要提示用户为什么需要该权限。\n此时shouldShowRequestPermissionRationale返回：" + ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA"));
                showMissingPermissionDialog(81);
                return;
            }
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 81);
            Log.i("info", "开始申请权限。-\n此时shouldShowRequestPermissionRationale返回：" + ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.CAMERA"));
            return;
        }
        initData();
    }

    @Override // android.app.Activity
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 81) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // 0 is PackageManager.PERMISSION_GRANTED. An empty result array, as when the request is
        // cancelled, falls through to the denial path.
        if (grantResults.length > 0 && grantResults[0] == 0) {
            Toast.makeText(this, "相机权限已打开", Toast.LENGTH_SHORT).show();
            initData();
            return;
        }
        Toast.makeText(this, "相机权限已被禁用。", Toast.LENGTH_SHORT).show();
        showMissingPermissionDialog(81);
    }

    protected void showMissingPermissionDialog(int i) {
        String str = "";
        // Only code 81 maps to a permission name; any other code leaves the name empty in the
        // message.
        if (i == 81) {
            str = "相机";
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置").setIcon(R.drawable.ic_launcher).setMessage("沃受理需要获取您的" + str + "权限,\n\n请点击\"设置\"-\"权限\"-打开所需的" + str + "权限。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Log.i("info", "需要用户手动设置，开启当前app设置界面");
                LivenessActivity2.this.startAppSettings();
            }
        });
        builder.create().show();
    }

    private void initData() {
        DetectionConfig.Builder builder = new DetectionConfig.Builder();
        DetectionConfig build = builder.build();
        this.mDetector = new Detector(this, build);
        // If init fails only a dialog is shown; mDetector stays assigned, so later calls still
        // reach it.
        if (!this.mDetector.init(this, ConUtil.readModel(this), "")) {
            this.mDialogUtil.showDialog("检测器初始化失败");
        }
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        // Clearing the guard lets handleStart reveal the capture button again after the activity
        // comes back.
        this.isHandleStart = false;
        this.mCamera = this.mICamera.openCamera(this, this.cameraId);
        if (this.mCamera != null) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(this.cameraId, info);
            // Facing value 1 is Camera.CameraInfo.CAMERA_FACING_FRONT, so the mask is told whether
            // the image comes from the front camera.
            this.mFaceMask.setFrontal(info.facing == 1);
            RelativeLayout.LayoutParams layout_params = this.mICamera.getLayoutParam();
            this.cameraWidth = layout_params.width;
            this.cameraHeight = layout_params.height;
            this.camerapreview.setLayoutParams(layout_params);
            this.mFaceMask.setLayoutParams(layout_params);
            // A new quality manager is made on every resume, so quality state from an earlier
            // session is not carried over.
            this.mFaceQualityManager = new FaceQualityManager(0.5f, 0.5f);
            // The framework does not call onSurfaceTextureAvailable again for a surface that
            // already exists, so it is called directly to restart the preview.
            if (this.mHasSurface) {
                onSurfaceTextureAvailable(this.camerapreview.getSurfaceTexture(), this.camerapreview.getWidth(), this.camerapreview.getHeight());
            }
            return;
        }
        this.mDialogUtil.showDialog("打开前置摄像头失败");
    }

    private void handleStart() {
        // The flag is set before the check and cleared when no best frame is stored yet, so later
        // passing frames retry; once the controls are shown it stays set until onResume.
        if (this.isHandleStart) {
            return;
        }
        this.isHandleStart = true;
        FaceQualityUtil faceQualityUtil = this.mFaceQualityUtil;
        // Reads the frame as left by faceQuality on earlier frames, since onFrameDetected runs
        // faceOcclusion before faceQuality for the current one.
        if (faceQualityUtil.mDetectionFrame == null) {
            this.isHandleStart = false;
            return;
        }
        this.headView.setVisibility(View.INVISIBLE);
        this.faceQualityBtn.setVisibility(View.VISIBLE);
        this.faceQualityText.setVisibility(View.VISIBLE);
    }

    @Override // android.hardware.Camera.PreviewCallback
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // Rotation handed to the Detector: the base is 180 for camera 0 and 360 otherwise, minus
        // the camera angle. Example: an angle of 90 gives 90 for camera 0 and 270 for camera 1.
        int angle = (this.cameraId == 0 ? 180 : 360) - this.mICamera.getCameraAngle(this, this.cameraId);
        this.mDetector.doDetection(data, size.width, size.height, angle);
    }

    private void getFaceData() {
        // The best stored frame is taken with the preview height from onResume, and its two byte
        // arrays are copied to fields before handleResult packs them.
        this.mFaceQualityUtil.getBestImage(this.cameraHeight);
        this.dataFull = this.mFaceQualityUtil.dataFull;
        this.dataCrop = this.mFaceQualityUtil.dataCrop;
        handleResult();
    }

    @Override // com.megvii.livenessdetection.Detector.DetectionListener
    public void onFrameDetected(final long faceIDData, DetectionFrame faceInfo) {
        // Frames taken while the phone is not upright skip every check and only update the prompt.
        if (this.sensorUtil.isVertical()) {
            faceOcclusion(faceInfo);
            this.mFaceQualityUtil.faceQuality(faceInfo);
            // The first callback value is treated as remaining time in milliseconds and shown in
            // seconds.
            handleNotPass(faceIDData);
            this.mFaceMask.setFaceInfo(faceInfo);
            return;
        }
        this.promptText.setText("请竖直握紧手机");
    }

    private void faceOcclusion(DetectionFrame faceInfo) {
        this.mFailFrame++;
        if (faceInfo != null) {
            FaceInfo info = faceInfo.getFaceInfo();
            if (info != null) {
                // A value above 0.5 counts as occluded; eyes are checked before the mouth. An
                // occluded frame returns before the quality manager sees it, so no quality check
                // runs on that frame.
                if (info.eyeLeftOcclusion > 0.5d || info.eyeRightOcclusion > 0.5d) {
                    if (this.mFailFrame > 10) {
                        this.mFailFrame = 0;
                        this.promptText.setText("请勿用手遮挡眼睛");
                        return;
                    }
                    return;
                } else if (info.mouthOcclusion > 0.5d) {
                    if (this.mFailFrame > 10) {
                        this.mFailFrame = 0;
                        this.promptText.setText("请勿用手遮挡嘴巴");
                        return;
                    }
                    return;
                }
            }
        }
        // Only frames without occlusion reach the quality manager, whose error list decides
        // between a prompt and handleStart.
        List<FaceQualityManager.FaceQualityErrorType> list = this.mFaceQualityManager.feedFrame(faceInfo);
        faceInfoChecker(list);
    }

    public void faceInfoChecker(List<FaceQualityManager.FaceQualityErrorType> list) {
        String ss = "";
        // Only the first error in the list picks the prompt; three of the types share one message
        // asking to show the face front-on. A type not listed leaves the text empty, which clears
        // the prompt when the throttle fires.
        if (list != null && list.size() != 0) {
            FaceQualityManager.FaceQualityErrorType type = list.get(0);
            if (type == FaceQualityManager.FaceQualityErrorType.FACE_NOT_FOUND) {
                ss = "请让我看到您的正脸";
            } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_POS_DEVIATED) {
                ss = "请让我看到您的正脸";
            } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_NONINTEGRITY) {
                ss = "请让我看到您的正脸";
            } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_TOO_DARK) {
                ss = "请让光线再亮点";
            } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_TOO_BRIGHT) {
                ss = "请让光线再暗点";
            } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_TOO_SMALL) {
                ss = "请再靠近一些";
            } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_TOO_LARGE) {
                ss = "请再离远一些";
            } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_TOO_BLURRY) {
                ss = "请避免侧光和背光";
            } else if (type == FaceQualityManager.FaceQualityErrorType.FACE_OUT_OF_RECT) {
                ss = "请保持脸在人脸框中";
            }
            if (this.mFailFrame > 10) {
                this.mFailFrame = 0;
                this.promptText.setText(ss);
                return;
            }
            return;
        }
        // A null or empty error list means the frame passed the quality checks.
        handleStart();
    }

    private void handleResult() {
        Intent data = new Intent();
        // The caller reads the images from the "crop" and "full" extras of the result Intent.
        data.putExtra("crop", this.dataCrop);
        data.putExtra("full", this.dataFull);
        setResult(RESULT_OK, data);
        finish();
    }

    public void handleNotPass(final long remainTime) {
        // Zero or negative times leave the countdown text unchanged.
        if (remainTime <= 0) {
            return;
        }
        // The update is posted to the main thread's handler because the text view may only be
        // changed there.
        this.mainHandler.post(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                // Integer division truncates. Example: 4500 becomes "4".
                LivenessActivity2.this.timeOutText.setText("" + (remainTime / 1000));
            }
        });
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        // Drops pending countdown updates so none run after the camera is closed.
        this.mainHandler.removeCallbacksAndMessages(null);
        this.mICamera.closeCamera();
        this.mCamera = null;
        // Leaving the foreground ends this screen once the permission is held, so a settings round
        // trip does not resume an old session while the permission request can still be answered.
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            finish();
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        Detector detector = this.mDetector;
        if (detector != null) {
            detector.release();
        }
        this.mDialogUtil.onDestory();
        // mDetector is null when the permission was never granted, hence the check above.
        this.sensorUtil.release();
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        this.mHasSurface = true;
        // The preview starts even without a Detector; detection is attached only when one exists.
        doPreview();
        // The listener is attached after the preview starts. mDetector exists only once the
        // permission has been granted; until then onResume calls this again.
        if (this.mDetector == null) {
            return;
        }
        this.mDetector.setDetectionListener(this);
        this.mICamera.actionDetect(this);
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        this.mHasSurface = false;
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override // com.megvii.livenessdetection.Detector.DetectionListener
    public Detector.DetectionType onDetectionSuccess(DetectionFrame faceInfo) {
        return null;
    }

    private void doPreview() {
        // Without a surface there is nothing to draw into, so the call waits for
        // onSurfaceTextureAvailable.
        if (!this.mHasSurface) {
            return;
        }
        this.mICamera.startPreview(this.camerapreview.getSurfaceTexture());
    }

    @Override // com.megvii.livenessdetection.Detector.DetectionListener
    public void onDetectionFailed(Detector.DetectionFailedType errorType) {
    }

    private void startAppSettings() {
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The "package:" URI makes the system open this app's own details page, where the user can
        // grant the permission.
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
        // Finishing here means coming back from Settings does not return to this screen.
        finish();
    }
}
