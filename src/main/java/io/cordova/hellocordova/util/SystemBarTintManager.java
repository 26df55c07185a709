/*
 * Adds a View as tall as the status bar to the top of an activity's DecorView, so a colour or
 * drawable can show behind a translucent status bar. The constructor adds the view hidden.
 * setStatusBarTintEnabled shows or hides it, and setStatusBarTintResource sets what it paints.
 * Each instance adds its own view, so constructing two instances stacks two views.
 */
package io.cordova.hellocordova.util;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏下的着色：在 DecorView 顶部放一个与状态栏等高的 View
 */
public class SystemBarTintManager {
    private final View mStatusBarTintView;

    public SystemBarTintManager(Activity activity) {
        // The DecorView is a FrameLayout, which is why FrameLayout parameters are used and gravity
        // TOP pins the view to the top edge.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        mStatusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
        params.gravity = Gravity.TOP;
        mStatusBarTintView.setLayoutParams(params);
        // Starts hidden, so nothing is drawn until it is enabled.
        mStatusBarTintView.setVisibility(View.GONE);
        decorView.addView(mStatusBarTintView);
    }

    /**
     * 是否显示状态栏着色
     */
    public void setStatusBarTintEnabled(boolean enabled) {
        mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /**
     * 状态栏着色资源（颜色或图片）
     */
    public void setStatusBarTintResource(int res) {
        mStatusBarTintView.setBackgroundResource(res);
    }

    private static int getStatusBarHeight(Resources res) {
        // Reads the platform's status_bar_height dimension. When it is not found the height is 0
        // and the tint view takes no space.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
