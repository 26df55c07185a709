// Stand-in for the Megvii liveness SDK's com.megvii.livenessdetection.FaceQualityManager; a stand-in that finds no face in any frame.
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

    /** Always FACE_NOT_FOUND. */
    public List<FaceQualityErrorType> feedFrame(DetectionFrame frame) {
        List<FaceQualityErrorType> list = new ArrayList<FaceQualityErrorType>();
        list.add(FaceQualityErrorType.FACE_NOT_FOUND);
        return list;
    }
}
