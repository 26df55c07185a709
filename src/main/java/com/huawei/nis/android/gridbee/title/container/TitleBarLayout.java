/*
 * Shared base for the title-bar slots: a LinearLayout whose children are TitleBarItem views. Items
 * are added through addChildView and later found by the tag each item took from its configuration
 * id. Subclasses override addChildView to apply slot rules and then call back here for the actual
 * add. The tag-based methods let callers remove, enable or badge one item after the bar is built.
 */
package com.huawei.nis.android.gridbee.title.container;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.nis.android.gridbee.title.item.IconTitleBarItem;
import com.huawei.nis.android.gridbee.title.item.TitleBarItem;

import java.util.ArrayList;
import java.util.List;

public abstract class TitleBarLayout extends LinearLayout {
    public TitleBarLayout(Context context) {
        super(context);
    }

    public TitleBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The base add always succeeds and returns 1, and each item wraps its content. Values below 1
     * come only from subclass rules that rejected the item.
     */
    public int addChildView(TitleBarItem item) {
        addView(item, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return 1;
    }

    public List<TitleBarItem> getChildViews() {
        List<TitleBarItem> titleBarItems = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            // The cast holds as long as children arrive only through addChildView. A view added
            // directly with addView would break this loop.
            TitleBarItem item = (TitleBarItem) getChildAt(i);
            titleBarItems.add(item);
        }
        return titleBarItems;
    }

    /**
     * Tags come from item ids. An item built with an empty id gets no tag, so it cannot be found
     * here, and an unknown tag leaves the layout unchanged.
     */
    public void removeWithTag(String tag) {
        View view = findViewWithTag(tag);
        if (view != null) {
            removeView(view);
        }
    }

    public void setEnabledWithTag(String tag, boolean enabled) {
        View view = findViewWithTag(tag);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    /**
     * Only icon items have a badge, so a tag that names another item kind is ignored. The type
     * value follows IconTitleBarItem.setCorner: negative for a dot, zero for none, positive for a
     * count.
     */
    public void setMark(String tag, int type) {
        View view = findViewWithTag(tag);
        if (view != null && view instanceof IconTitleBarItem) {
            IconTitleBarItem iconTitleBarItem = ((IconTitleBarItem) view);
            iconTitleBarItem.setCorner(type);
        }
    }
}
