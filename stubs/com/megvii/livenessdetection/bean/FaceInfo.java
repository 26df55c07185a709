// Stand-in for the Megvii liveness SDK's com.megvii.livenessdetection.bean.FaceInfo; a stand-in holding the fields only.
package com.megvii.livenessdetection.bean;

import android.graphics.RectF;

public class FaceInfo {
    public float eyeLeftOcclusion;
    public float eyeRightOcclusion;
    public float mouthOcclusion;
    /** Face rectangle, as fractions of the image width and height. */
    public RectF position = new RectF();
}
