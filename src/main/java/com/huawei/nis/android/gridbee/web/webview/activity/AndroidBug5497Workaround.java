/*
 * Installs a global-layout listener on the first child of the activity's content frame. Each
 * layout pass compares the bottom of the visible window area with the last value seen, and on a
 * change sets that child's height and requests a new layout. assistActivity must run after
 * setContentView, because it needs that child to exist. The instance is kept alive only by the
 * listener it registers.
 */
package com.huawei.nis.android.gridbee.web.webview.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Android bug 5497：全屏或透明状态栏时adjustResize不生效，软键盘会遮住网页输入框。
 * 监听可见区域变化，把内容高度调整为软键盘以上的可见高度
 */
public class AndroidBug5497Workaround {
    public View childOfContent;

    public int usableHeightPrevious;

    public FrameLayout.LayoutParams frameLayoutParams;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        // With no content child yet, no listener is installed and the call has no effect.
        childOfContent = content.getChildAt(0);
        if (childOfContent == null) {
            return;
        }
        childOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        // The child of a FrameLayout has FrameLayout.LayoutParams, and this same object is edited
        // in place on every resize.
        frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();
    }

    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        // usableHeightPrevious starts at 0, so the first layout pass with a nonzero bottom always
        // resizes.
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = childOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // Root 2000, visible bottom 1200: the difference of 800 exceeds 500, so the keyboard
            // counts as shown and the height becomes 1200. A bottom of 1900 (a 100 px difference)
            // counts as hidden and restores 2000.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // 软键盘弹出
                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;
            } else {
                // 软键盘收起
                frameLayoutParams.height = usableHeightSansKeyboard;
            }
            childOfContent.requestLayout();
            // Recorded so that the layout pass triggered by requestLayout sees no change and does
            // not resize again.
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        childOfContent.getWindowVisibleDisplayFrame(r);
        // The bottom edge is used rather than the height, so a status bar at the top does not
        // shrink the value.
        return r.bottom;
    }
}
