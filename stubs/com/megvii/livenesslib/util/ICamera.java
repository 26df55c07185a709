// Stand-in for the Megvii liveness library's com.megvii.livenesslib.util.ICamera (not served; written from its callers in LivenessActivity/LivenessActivity2).
package com.megvii.livenesslib.util;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.List;

/**
 * The camera of the liveness screens: opens it with a preview near 640x480, sizes the preview view
 * to the screen width, and delivers preview frames.
 */
public class ICamera {
    private static final int WANT_WIDTH = 640;
    private static final int WANT_HEIGHT = 480;

    private Camera mCamera;
    public int cameraWidth;
    public int cameraHeight;
    public int cameraId;

    public ICamera() {
    }

    /**
     * Opens camera cameraId; null when it cannot be opened.
     */
    public Camera openCamera(Activity activity, int cameraId) {
        try {
            this.cameraId = cameraId;
            mCamera = Camera.open(cameraId);
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = nearestSize(params.getSupportedPreviewSizes());
            if (size != null) {
                cameraWidth = size.width;
                cameraHeight = size.height;
                params.setPreviewSize(cameraWidth, cameraHeight);
                mCamera.setParameters(params);
            } else {
                cameraWidth = WANT_WIDTH;
                cameraHeight = WANT_HEIGHT;
            }
            mCamera.setDisplayOrientation(getCameraAngle(activity, cameraId));
            return mCamera;
        } catch (Exception e) {
            e.printStackTrace();
            mCamera = null;
            return null;
        }
    }

    private Camera.Size nearestSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size s : sizes) {
            int diff = Math.abs(s.width - WANT_WIDTH) + Math.abs(s.height - WANT_HEIGHT);
            if (diff < bestDiff) {
                best = s;
                bestDiff = diff;
            }
        }
        return best;
    }

    /**
     * Preview view as wide as the screen, with the height of the upright preview's aspect.
     */
    public RelativeLayout.LayoutParams getLayoutParam() {
        int width = Screen.mWidth > 0 ? Screen.mWidth : WANT_HEIGHT;
        int height = cameraHeight > 0 ? width * cameraWidth / cameraHeight : width * WANT_WIDTH / WANT_HEIGHT;
        return new RelativeLayout.LayoutParams(width, height);
    }

    /**
     * Rotation that shows camera cameraId upright on the current display, e.g. 90 for a portrait
     * screen with a usual back camera.
     */
    public int getCameraAngle(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        try {
            Camera.getCameraInfo(cameraId, info);
        } catch (RuntimeException e) {
            return 90;
        }
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            int result = (info.orientation + degrees) % 360;
            return (360 - result) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    public void startPreview(SurfaceTexture surfaceTexture) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(surfaceTexture);
            mCamera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void actionDetect(Camera.PreviewCallback callback) {
        if (mCamera != null) {
            mCamera.setPreviewCallback(callback);
        }
    }

    public void closeCamera() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCamera = null;
    }
}
