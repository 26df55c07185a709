/*
 * Horizontal, right-aligned slot of a title bar that holds either one button on its own or up to
 * two icons, using the same rules as the left slot. Adding a button clears the slot first. Adding
 * an icon is refused once two children exist, and it replaces a lone button. Other item kinds are
 * refused. Accepted items go to the base addChildView, which returns 1.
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

public class RightTitleBarLayout extends TitleBarLayout {
    public RightTitleBarLayout(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

    public RightTitleBarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

    public RightTitleBarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

    public RightTitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

    /**
     * Return codes are 1 when the item was added, -1 for an unsupported item kind, and -2 when two
     * children already fill the slot.
     */
    @Override
    public int addChildView(TitleBarItem item) {
        if (item instanceof ButtonTitleBarItem) {
            removeAllViews();
        } else if (item instanceof IconTitleBarItem) {
            // Example: with icons A and B present, adding icon C returns -2, while adding a button
            // removes A and B and then adds the button.
            if (getChildCount() >= 2) {
                return -2;
            }
            if (getChildCount() == 1) {
                View button = getChildAt(0);
                // A lone button is removed before the icon is added, so buttons and icons never
                // share the slot. A lone icon is kept, so the result is two icons.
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
