// Stand-in for the Megvii liveness SDK's com.megvii.livenessdetection.Detector (native detection engine); a stand-in whose engine never starts.
package com.megvii.livenessdetection;

import android.content.Context;

public class Detector {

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

    public Detector(Context context, DetectionConfig config) {
    }

    /** No native engine: false. */
    public boolean init(Context context, byte[] model, String license) {
        return false;
    }

    public void setDetectionListener(DetectionListener listener) {
    }

    /** No engine: the frame is dropped. */
    public void doDetection(byte[] data, int width, int height, int rotation) {
    }

    public void release() {
    }
}
