/*
 * Reports screen width and height from the display metrics and the status bar height from the
 * platform dimension resource. It reads the display cutout from the window's root insets; both
 * notch methods go through getDisplayCutout, which yields null whenever the window or its insets
 * are unavailable.
 */
package com.huawei.nis.android.gridbee.web.webview.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.Window;

/**
 * 屏幕尺寸、状态栏和刘海高度（像素）
 */
public class ScreenUtil {

    public static int getScreenWidthInPX(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeightInPX(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // Looks up the framework's own status_bar_height dimension by name. getIdentifier returns
        // 0 when the resource does not exist, and the method then returns 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 是否为刘海屏（API 28起，窗口需已显示）
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static boolean isNotchScreen(Window window) {
        return getDisplayCutout(window) != null;
    }

    @TargetApi(Build.VERSION_CODES.P)
    public static int getNotchHeight(Window window) {
        DisplayCutout cutout = getDisplayCutout(window);
        // getSafeInsetTop is the pixel band the cutout takes from the top edge. The result is 0
        // when there is no cutout.
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static DisplayCutout getDisplayCutout(Window window) {
        if (window == null) {
            return null;
        }
        View decorView = window.getDecorView();
        // getRootWindowInsets is null until the view is attached to a window. Before that,
        // isNotchScreen is false and getNotchHeight is 0.
        WindowInsets insets = decorView.getRootWindowInsets();
        return insets == null ? null : insets.getDisplayCutout();
    }
}
