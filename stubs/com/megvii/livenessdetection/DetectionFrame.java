// Stand-in for the Megvii liveness SDK's com.megvii.livenessdetection.DetectionFrame: one camera frame and the face the stand-in Detector found in it.
package com.megvii.livenessdetection;

import android.graphics.RectF;

import com.megvii.livenessdetection.bean.FaceInfo;

public class DetectionFrame {
    private final byte[] yuvData;
    private final int imageWidth;
    private final int imageHeight;
    private final int rotation;
    private final FaceInfo faceInfo;

    public DetectionFrame(byte[] yuvData, int imageWidth, int imageHeight, int rotation, FaceInfo faceInfo) {
        this.yuvData = yuvData;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.rotation = rotation;
        this.faceInfo = faceInfo;
    }

    /** Null when no face was found. */
    public FaceInfo getFaceInfo() {
        return faceInfo;
    }

    /** The face as fractions of the image, null when no face was found. */
    public RectF getFacePos() {
        return faceInfo == null ? null : faceInfo.position;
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

    static double mean(byte[] y, int w, int h, RectF r) {
        long sum = 0, n = 0;
        for (int row = (int) (r.top * h); row < (int) (r.bottom * h); row++) {
            for (int col = (int) (r.left * w); col < (int) (r.right * w); col++) {
                sum += y[row * w + col] & 0xff;
                n++;
            }
        }
        return n == 0 ? 0 : (double) sum / n;
    }

    static double stdDev(byte[] y, int w, int h, RectF r) {
        double m = mean(y, w, h, r), sum = 0;
        long n = 0;
        for (int row = (int) (r.top * h); row < (int) (r.bottom * h); row++) {
            for (int col = (int) (r.left * w); col < (int) (r.right * w); col++) {
                double d = (y[row * w + col] & 0xff) - m;
                sum += d * d;
                n++;
            }
        }
        return n == 0 ? 0 : Math.sqrt(sum / n);
    }

    static double meanDiff(byte[] a, byte[] b, int w, int h, RectF r) {
        long sum = 0, n = 0;
        for (int row = (int) (r.top * h); row < (int) (r.bottom * h); row++) {
            for (int col = (int) (r.left * w); col < (int) (r.right * w); col++) {
                sum += Math.abs((a[row * w + col] & 0xff) - (b[row * w + col] & 0xff));
                n++;
            }
        }
        return n == 0 ? 0 : (double) sum / n;
    }
}
