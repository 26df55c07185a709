/*
 * Horizontal, left-aligned slot of a title bar that holds either one button on its own or up to
 * two icons. Adding a button first clears the slot. Adding an icon is refused once two children
 * exist, and it replaces a lone button. Any other item kind is refused. Accepted items go to the
 * base addChildView, which adds them and returns 1.
 */
package com.huawei.nis.android.gridbee.title.container;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.nis.android.gridbee.title.item.ButtonTitleBarItem;
import com.huawei.nis.android.gridbee.title.item.IconTitleBarItem;
import com.huawei.nis.android.gridbee.title.item.TitleBarItem;

public class LeftTitleBarLayout extends TitleBarLayout {
    public LeftTitleBarLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public LeftTitleBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public LeftTitleBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public LeftTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    /**
     * Return codes are 1 when the item was added, -1 for an item kind this slot does not take, and
     * -2 when the slot is already full.
     */
    @Override
    public int addChildView(TitleBarItem item) {
        if (item instanceof ButtonTitleBarItem) {
            removeAllViews();
        } else if (item instanceof IconTitleBarItem) {
            // Example: with two icons present, a third icon returns -2 and nothing changes, while
            // a button clears both icons and is then added.
            if (getChildCount() >= 2) {
                return -2;
            }
            if (getChildCount() == 1) {
                View button = getChildAt(0);
                // A single child that is a button is dropped, so icons never sit beside a button.
                // A single icon stays, and the new icon becomes the second child.
                if (button instanceof ButtonTitleBarItem) {
                    removeAllViews();
                }
            }
        } else {
            return -1;
        }
        return super.addChildView(item);
    }
}
