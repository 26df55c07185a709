/*
 * Draws the activity's decor view into a bitmap and returns it encoded by Base64Util, or an empty
 * string when nothing can be drawn. The drawing runs on the UI thread, so callers on other threads
 * post it there and block on a latch until it finishes.
 */
package com.huawei.nis.android.gridbee.web.webview.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.huawei.nis.android.gridbee.utils.Base64Util;
import com.huawei.nis.android.log.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 截屏工具类
 */
public class BlurUtils {
    public static final String TAG = "BlurUtils";

    /**
     * 截取整个窗口，返回PNG图片的Base64字符串（失败时为""）。
     * 在非UI线程调用时，在UI线程绘制并等待结果
     */
    public static String getScreenAllBitmap(final Activity activity) {
        // Already on the main thread, so draw directly. Posting the work and waiting here would
        // block the very thread that must run it.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return capture(activity);
        }
        // The one-element array carries the runnable's result back to this thread. It stays empty
        // if the capture does not finish in time.
        final String[] result = {""};
        final CountDownLatch latch = new CountDownLatch(1);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                result[0] = capture(activity);
                latch.countDown();
            }
        });
        try {
            // Waits at most 5 seconds. On a timeout or an interrupt the empty string is returned,
            // while the posted capture may still run later.
            latch.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.e(TAG, "截屏被中断");
        }
        return result[0];
    }

    private static String capture(Activity activity) {
        View view = activity.getWindow().getDecorView();
        // A view that has not been laid out has zero size, and createBitmap rejects zero
        // dimensions, so an empty string is returned instead.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return "";
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        String base64 = Base64Util.bToBase64(bitmap);
        // Recycled right after encoding to free the pixel memory, which for ARGB_8888 is 4 bytes
        // per pixel of the full window.
        bitmap.recycle();
        return base64;
    }
}
