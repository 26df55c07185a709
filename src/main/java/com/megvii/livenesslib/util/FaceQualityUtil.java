package com.megvii.livenesslib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;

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
        YuvImage yuv = new YuvImage(frame.getYUVData(), ImageFormat.NV21, frame.getImageWidth(), frame.getImageHeight(), null);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        if (!yuv.compressToJpeg(new Rect(0, 0, frame.getImageWidth(), frame.getImageHeight()), JPEG_QUALITY, jpeg)) {
            return;
        }
        byte[] raw = jpeg.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(raw, 0, raw.length);
        if (bitmap == null) {
            return;
        }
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

    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        return out.toByteArray();
    }
}
