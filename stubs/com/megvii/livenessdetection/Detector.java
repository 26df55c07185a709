// Stand-in for the Megvii liveness SDK's com.megvii.livenessdetection.Detector (native detection engine): finds a "face" where the frame centre has contrast, and takes movement there between two face frames for the action (a blink in its upper half, an open mouth in its lower half).
package com.megvii.livenessdetection;

import android.content.Context;
import android.graphics.RectF;
import android.os.SystemClock;

import com.megvii.livenessdetection.bean.FaceInfo;

public class Detector {
    /** Time allowed for the action, from the first frame. */
    static final long TIMEOUT_MS = 10000;
    /** Standard deviation of the luma in the centre above which the centre holds a face. */
    static final double FACE_CONTRAST = 12;
    /** Mean luma change in the face between two frames above which the action is seen. */
    static final double ACTION_CHANGE = 8;

    public enum DetectionType {
        NONE, BLINK, MOUTH, POS_PITCH, POS_YAW, DONE
    }

    public enum DetectionFailedType {
        ACTIONBLEND, NOTVIDEO, TIMEOUT, FACENOTCONTINUOUS, TOOMANYFACELOST, FACELOSTNOTCONTINUOUS, MASK
    }

    public interface DetectionListener {
        DetectionType onDetectionSuccess(DetectionFrame frame);

        void onDetectionFailed(DetectionFailedType type);

        void onFrameDetected(long timeout, DetectionFrame frame);
    }

    private DetectionListener listener;
    private DetectionType type = DetectionType.NONE;
    private DetectionFrame lastFace;
    private long start;
    private boolean done;

    public Detector(Context context, DetectionConfig config) {
    }

    /** The stand-in engine needs no model. */
    public boolean init(Context context, byte[] model, String license) {
        return true;
    }

    public void setDetectionListener(DetectionListener listener) {
        this.listener = listener;
    }

    /** The action to look for next. */
    public void changeDetectionType(DetectionType type) {
        this.type = type;
    }

    /** Looks at one NV21 frame and reports it to the listener. */
    public void doDetection(byte[] data, int width, int height, int rotation) {
        if (listener == null || done || data == null || data.length < width * height) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (start == 0) {
            start = now;
        }
        RectF centre = new RectF(0.25f, 0.2f, 0.75f, 0.8f);
        FaceInfo face = null;
        if (DetectionFrame.stdDev(data, width, height, centre) > FACE_CONTRAST) {
            face = new FaceInfo();
            face.position = centre;
        }
        DetectionFrame frame = new DetectionFrame(data, width, height, rotation, face);
        long left = TIMEOUT_MS - (now - start);
        if (left <= 0) {
            done = true;
            listener.onDetectionFailed(DetectionFailedType.TIMEOUT);
            return;
        }
        listener.onFrameDetected(left, frame);
        if (face == null) {
            lastFace = null;
            return;
        }
        RectF part = type == DetectionType.BLINK ? new RectF(0.25f, 0.2f, 0.75f, 0.5f)
                : type == DetectionType.MOUTH ? new RectF(0.25f, 0.5f, 0.75f, 0.8f) : centre;
        if (lastFace != null && DetectionFrame.meanDiff(lastFace.getYUVData(), data, width, height, part) > ACTION_CHANGE) {
            DetectionType next = listener.onDetectionSuccess(frame);
            done = next == null || next == DetectionType.DONE || next == DetectionType.NONE;
        }
        lastFace = frame;
    }

    public void release() {
        listener = null;
    }
}
