// Stand-in for the Sunrise (森锐) SDK's photo helper sunrise.IDImageUtil; a stand-in that decodes ordinary image bytes only.
package sunrise;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class IDImageUtil {
    /**
     * The photo bytes as a Bitmap, or null when they are no image Android can decode.
     */
    public static Bitmap dealIDImage(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
