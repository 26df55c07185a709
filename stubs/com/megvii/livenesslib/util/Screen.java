// Stand-in for the Megvii liveness library's com.megvii.livenesslib.util.Screen (not served; written from its callers in LivenessActivity/LivenessActivity2).
package com.megvii.livenesslib.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels, read once by initialize.
 */
public class Screen {
    public static int mWidth;
    public static int mHeight;
    public static float densityDpi;

    public static void initialize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mWidth = dm.widthPixels;
        mHeight = dm.heightPixels;
        densityDpi = dm.densityDpi;
    }
}
