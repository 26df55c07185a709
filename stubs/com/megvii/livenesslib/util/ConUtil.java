// Stand-in for the Megvii liveness library's com.megvii.livenesslib.util.ConUtil (not served; written from its callers in LivenessActivity/LivenessActivity2).
package com.megvii.livenesslib.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers of the liveness screens.
 */
public class ConUtil {
    /** Asset holding the detector model. */
    public static final String MODEL_ASSET = "livenessmodel";

    /**
     * The time as yyyyMMddHHmmss, e.g. a session name.
     */
    public static String getFormatterTime(long time) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date(time));
    }

    /**
     * The detector model from the app's assets, or null when the app ships none.
     */
    public static byte[] readModel(Context context) {
        InputStream in = null;
        try {
            in = context.getAssets().open(MODEL_ASSET);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
