/*
 * Centre slot of a title bar: a vertical LinearLayout whose children are centred. Every
 * constructor applies the same orientation and gravity, so the layout looks the same whichever
 * constructor inflation uses. It adds no rules of its own, so any TitleBarItem is accepted through
 * the base addChildView.
 */
package com.huawei.nis.android.gridbee.title.container;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

public class MiddleTitleBarLayout extends TitleBarLayout {
    public MiddleTitleBarLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
    }

    public MiddleTitleBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
    }

    public MiddleTitleBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
    }

    public MiddleTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER);
    }
}
