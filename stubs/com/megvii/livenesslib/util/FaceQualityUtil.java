// Stand-in for the Megvii liveness library's com.megvii.livenesslib.util.FaceQualityUtil (not served; written from its callers in LivenessActivity/LivenessActivity2).
package com.megvii.livenesslib.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

import com.megvii.livenessdetection.DetectionFrame;

import java.io.ByteArrayOutputStream;

/**
 * Keeps the last frame in which a face was found and turns it into the result images: the whole
 * upright frame (dataFull) and the face with a margin around it (dataCrop), both JPEG.
 */
public class FaceQualityUtil {
    private static final int JPEG_QUALITY = 90;
    /** The crop is this many times the size of the face rectangle. */
    private static final float CROP_SCALE = 1.5f;

    public DetectionFrame mDetectionFrame;
    public byte[] dataFull;
    public byte[] dataCrop;

    public FaceQualityUtil() {
    }

    /**
     * Remembers frame when a face was found in it.
     */
    public void faceQuality(DetectionFrame frame) {
        if (frame != null && frame.getFaceInfo() != null) {
            mDetectionFrame = frame;
        }
    }

    /**
     * Fills dataFull and dataCrop from the remembered frame, the full image at most cameraHeight
     * pixels high. Without a frame both stay null.
     */
    public void getBestImage(int cameraHeight) {
        dataFull = null;
        dataCrop = null;
        DetectionFrame frame = mDetectionFrame;
        if (frame == null || frame.getYUVData() == null) {
            return;
        }
        Bitmap bitmap = toBitmap(frame.getYUVData(), frame.getImageWidth(), frame.getImageHeight());
        Matrix matrix = new Matrix();
        matrix.postRotate(frame.getRotation());
        if (cameraHeight > 0) {
            float rotatedHeight = (frame.getRotation() % 180 == 0) ? bitmap.getHeight() : bitmap.getWidth();
            if (rotatedHeight > cameraHeight) {
                float s = cameraHeight / rotatedHeight;
                matrix.postScale(s, s);
            }
        }
        Bitmap upright = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        dataFull = toJpeg(upright);

        RectF pos = frame.getFacePos();
        if (pos != null) {
            int w = upright.getWidth();
            int h = upright.getHeight();
            float cx = pos.centerX() * w;
            float cy = pos.centerY() * h;
            float half = Math.max(pos.width() * w, pos.height() * h) * CROP_SCALE / 2;
            int left = Math.max(0, (int) (cx - half));
            int top = Math.max(0, (int) (cy - half));
            int right = Math.min(w, (int) (cx + half));
            int bottom = Math.min(h, (int) (cy + half));
            if (right > left && bottom > top) {
                dataCrop = toJpeg(Bitmap.createBitmap(upright, left, top, right - left, bottom - top));
            }
        }
    }

    /** An NV21 frame as an ARGB bitmap (BT.601). */
    private static Bitmap toBitmap(byte[] nv21, int w, int h) {
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            int uv = w * h + (y >> 1) * w;
            for (int x = 0; x < w; x++) {
                int lum = Math.max(0, (nv21[y * w + x] & 0xff) - 16) * 1192;
                int v = (nv21[uv + (x & ~1)] & 0xff) - 128;
                int u = (nv21[uv + (x & ~1) + 1] & 0xff) - 128;
                int r = clamp(lum + 1634 * v), g = clamp(lum - 833 * v - 400 * u), b = clamp(lum + 2066 * u);
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int c) {
        return Math.min(255, Math.max(0, c >> 10));
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }
}
