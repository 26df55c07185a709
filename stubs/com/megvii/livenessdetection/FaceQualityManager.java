// Stand-in for the Megvii liveness SDK's com.megvii.livenessdetection.FaceQualityManager: judges the face the stand-in Detector found by its brightness only.
package com.megvii.livenessdetection;

import java.util.ArrayList;
import java.util.List;

public class FaceQualityManager {

    public enum FaceQualityErrorType {
        NONE, FACE_NOT_FOUND, FACE_POS_DEVIATED, FACE_NONINTEGRITY, FACE_TOO_DARK, FACE_TOO_BRIGHT,
        FACE_TOO_SMALL, FACE_TOO_LARGE, FACE_TOO_BLURRY, FACE_OUT_OF_RECT
    }

    public FaceQualityManager(float minFaceSize, float maxFaceSize) {
    }

    /** Empty when the frame holds a face fit for comparison. */
    public List<FaceQualityErrorType> feedFrame(DetectionFrame frame) {
        List<FaceQualityErrorType> list = new ArrayList<FaceQualityErrorType>();
        if (frame == null || frame.getFacePos() == null) {
            list.add(FaceQualityErrorType.FACE_NOT_FOUND);
            return list;
        }
        double brightness = DetectionFrame.mean(frame.getYUVData(), frame.getImageWidth(), frame.getImageHeight(), frame.getFacePos());
        if (brightness < 40) {
            list.add(FaceQualityErrorType.FACE_TOO_DARK);
        } else if (brightness > 220) {
            list.add(FaceQualityErrorType.FACE_TOO_BRIGHT);
        }
        return list;
    }
}
