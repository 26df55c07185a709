// Stand-in for the Megvii liveness SDK's com.megvii.livenessdetection.DetectionFrame; a stand-in for a frame in which no face was found.
package com.megvii.livenessdetection;

import android.graphics.RectF;

import com.megvii.livenessdetection.bean.FaceInfo;

public class DetectionFrame {
    private final byte[] yuvData;
    private final int imageWidth;
    private final int imageHeight;
    private final int rotation;

    public DetectionFrame(byte[] yuvData, int imageWidth, int imageHeight, int rotation) {
        this.yuvData = yuvData;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.rotation = rotation;
    }

    /** No face found: null. */
    public FaceInfo getFaceInfo() {
        return null;
    }

    /** No face found: null. */
    public RectF getFacePos() {
        return null;
    }

    /** The camera frame (NV21). */
    public byte[] getYUVData() {
        return yuvData;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getRotation() {
        return rotation;
    }
}
