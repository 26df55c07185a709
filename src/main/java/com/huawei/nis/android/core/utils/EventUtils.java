/*
 * Throttles repeated clicks through one static timestamp that every caller shares; only a click
 * that is not rejected as fast updates that timestamp.
 */
package com.huawei.nis.android.core.utils;

/**
 *事件工具类.
 */
public class EventUtils {
    public static final int DEFAULT_TIME = 500;
    public static long lastClickTime;

    /**
     * 点击事件时间间隔，默认间隔500毫秒.
     *
     * @return boolean 如果不在间隔时间内返回false；否则返回true.
     */
    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(DEFAULT_TIME);
    }

    /**
     * 点击事件时间间隔.
     *
     * @param curTime 距离上次点击事件的时间间隔(单位：毫秒)
     * @return boolean 如果不在间隔时间内返回false；否则返回true
     */
    public static boolean isFastDoubleClick(int curTime) {
        long time = System.currentTimeMillis();
        long tempTime = time - lastClickTime;
        // With 500 ms, clicks at 1000, 1300 and 1600 record 1000, reject 1300, then accept 1600
        // because its gap is 600.
        if (0 < tempTime && tempTime < curTime) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
