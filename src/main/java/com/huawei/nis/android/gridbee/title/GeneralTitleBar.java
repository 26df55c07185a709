/*
 * Title bar with left, middle and right containers, filled from a map whose "left" and "right"
 * keys hold lists of item maps and whose "center" key holds a single map. initView binds the three
 * containers and runs initTitle on the constructor map. Later calls to initTitle,
 * removeTitleBarComponent, enableOrDisableTitleBarComponent and setTitleBarComponentCornerMark
 * change the same containers, finding items by their "id" string. Clicks reach ItemListener as a
 * JavaScript function string. The listener field is read only when a click happens, so it can be
 * set with setItemListener after construction, even though the initial items are built during
 * construction.
 */
package com.huawei.nis.android.gridbee.title;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.R;
import com.huawei.nis.android.gridbee.title.container.LeftTitleBarLayout;
import com.huawei.nis.android.gridbee.title.container.MiddleTitleBarLayout;
import com.huawei.nis.android.gridbee.title.container.RightTitleBarLayout;
import com.huawei.nis.android.gridbee.title.container.TitleBarLayout;
import com.huawei.nis.android.gridbee.title.factory.ItemFactory;
import com.huawei.nis.android.gridbee.title.item.IconTitleBarItem;
import com.huawei.nis.android.gridbee.title.item.TextTitleBarItem;
import com.huawei.nis.android.gridbee.title.item.TitleBarItem;
import com.huawei.nis.android.gridbee.title.item.TitleBarItemListener;

import java.util.List;

/**
 * 通用titlebar(分左/中/右三部分)
 */
public class GeneralTitleBar extends BaseTitleBar {
    /**
     * The containers stay null until initView runs, and they remain null if the layout lacks the
     * id. The other methods check for null before using them.
     */
    public LeftTitleBarLayout leftLayout;

    public MiddleTitleBarLayout middleLayout;

    public RightTitleBarLayout rightLayout;

    /**
     * Read at click time rather than captured when an item is created.
     */
    public ItemListener itemListener;

    public GeneralTitleBar(Context context, AttributeSet attrs, LinkedTreeMap param) {
        super(context, attrs, param);
    }

    public GeneralTitleBar(@NonNull Context context, LinkedTreeMap param) {
        super(context, param);
    }

    /**
     * 移除左侧/右侧组件
     *
     * @param isLeft 是否移除左侧
     * @param context 组件参数
     */
    private void removeItem(boolean isLeft, LinkedTreeMap context) {
        // If the entry has no "id", getStr passes "未知" as the tag, so only an item tagged with
        // that text would be affected.
        TitleBarLayout container = isLeft ? leftLayout : rightLayout;
        if (container == null) {
            return;
        }
        container.removeWithTag(getStr(context, "id"));
    }

    /**
     * 根据组件id设置组件是否可用
     *
     * @param isLeft 是否修改左侧
     * @param context 组件参数
     */
    private void setEnable(boolean isLeft, LinkedTreeMap context) {
        TitleBarLayout container = isLeft ? leftLayout : rightLayout;
        if (container == null) {
            return;
        }
        // getEnabled treats a missing "enabled" key as false, so an entry holding only an id
        // disables that item.
        container.setEnabledWithTag(getStr(context, "id"), getEnabled(context));
    }

    /**
     * 设置左侧标题组件
     */
    private void setLeft(LinkedTreeMap context) {
        if (leftLayout != null) {
            // The anonymous listener captures this entry's map, so each item sends its own
            // "listener" string. An entry without one sends "未知" to executeJs.
            TitleBarItem titleView = ItemFactory.create(getContext(), context, new TitleBarItemListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.executeJs(getStr(context, "listener"));
                    }
                }
            });
            leftLayout.addChildView(titleView);
        }
    }

    /**
     * 设置左侧/右侧组件角标
     *
     * @param isLeft 是否修改左侧
     * @param context 组件参数
     */
    private void setMark(boolean isLeft, LinkedTreeMap context) {
        TitleBarLayout container = isLeft ? leftLayout : rightLayout;
        if (container == null) {
            return;
        }
        // A missing "corner" key passes 0.
        container.setMark(getStr(context, "id"), getCorner(context));
    }

    /**
     * 设置右侧标题组件
     */
    private void setRight(LinkedTreeMap context) {
        if (rightLayout != null) {
            TitleBarItem titleView = ItemFactory.create(getContext(), context, new TitleBarItemListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.executeJs(getStr(context, "listener"));
                    }
                }
            });
            rightLayout.addChildView(titleView);
        }
    }

    /**
     * 设置中间标题组件
     */
    private void setTitle(LinkedTreeMap context) {
        if (middleLayout != null) {
            // Unlike side items, the middle item's function name comes from the clicked view's
            // tag, and a null or empty tag sends nothing.
            View titleView = ItemFactory.createTitle(getContext(), context, new TitleBarItemListener() {
                @Override
                public void onClick(View v) {
                    String functionName = (String) v.getTag();
                    if (itemListener != null && !TextUtils.isEmpty(functionName)) {
                        itemListener.executeJs(functionName);
                    }
                }
            });
            middleLayout.addView(titleView);
        }
    }

    /**
     * 根据组件id设置组件是否可用
     */
    public void enableOrDisableTitleBarComponent(LinkedTreeMap data) {
        // Each side is handled on its own. An absent key leaves that side untouched, and a null or
        // empty list does nothing.
        if (data != null && data.containsKey("left")) {
            // The unchecked cast assumes Gson parsed "left" as a JSON array. Any other value type
            // raises ClassCastException here.
            List<LinkedTreeMap> context = (List<LinkedTreeMap>) data.get("left");
            if (context != null && !context.isEmpty()) {
                for (LinkedTreeMap map : context) {
                    setEnable(true, map);
                }
            }
        }

        if (data != null && data.containsKey("center")) {
            LinkedTreeMap context = (LinkedTreeMap) data.get("center");
            if (context != null && middleLayout != null) {
                // "center" is a single map, not a list, so at most one middle item is toggled per
                // call.
                middleLayout.setEnabledWithTag(getStr(context, "id"), getEnabled(context));
            }
        }

        if (data != null && data.containsKey("right")) {
            List<LinkedTreeMap> context = (List<LinkedTreeMap>) data.get("right");
            if (context != null && !context.isEmpty()) {
                for (LinkedTreeMap map : context) {
                    setEnable(false, map);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_titlebar_general;
    }

    public void initTitle(LinkedTreeMap data) {
        // A present "left" key clears that side before adding, even when its list is null or
        // empty. For example, {"left": []} removes every left item, while omitting "left" keeps
        // them.
        if (data != null && data.containsKey("left")) {
            List<LinkedTreeMap> context = (List<LinkedTreeMap>) data.get("left");
            if (leftLayout != null) {
                leftLayout.removeAllViews();
            }
            if (context != null && !context.isEmpty()) {
                for (LinkedTreeMap map : context) {
                    setLeft(map);
                }
            }
        }

        // As with the sides, a present "center" key clears the middle even when its value is null,
        // leaving it empty.
        if (data != null && data.containsKey("center")) {
            LinkedTreeMap context = (LinkedTreeMap) data.get("center");
            if (middleLayout != null) {
                middleLayout.removeAllViews();
            }
            if (context != null) {
                setTitle(context);
            }
        }

        if (data != null && data.containsKey("right")) {
            List<LinkedTreeMap> context = (List<LinkedTreeMap>) data.get("right");
            if (rightLayout != null) {
                rightLayout.removeAllViews();
            }
            if (context != null && !context.isEmpty()) {
                for (LinkedTreeMap map : context) {
                    setRight(map);
                }
            }
        }
    }

    @Override
    public void initView() {
        // The casts assume the layout declares these ids with these container types.
        leftLayout = (LeftTitleBarLayout) view.findViewById(R.id.ltlLeftContainer);
        middleLayout = (MiddleTitleBarLayout) view.findViewById(R.id.mtlMiddleContainer);
        rightLayout = (RightTitleBarLayout) view.findViewById(R.id.rtlRightContainer);

        // Runs during BaseTitleBar's constructor, so the initial items come from the map given to
        // the constructor.
        initTitle(getParam());
    }

    /**
     * 删除组件
     */
    public void removeTitleBarComponent(LinkedTreeMap data) {
        // Entries listed under "left" are looked up only in the left container, and those under
        // "right" only in the right one. An id present in both containers is removed only from the
        // side it is listed under.
        if (data != null && data.containsKey("left")) {
            List<LinkedTreeMap> context = (List<LinkedTreeMap>) data.get("left");
            if (context != null && !context.isEmpty()) {
                for (LinkedTreeMap map : context) {
                    removeItem(true, map);
                }
            }
        }

        if (data != null && data.containsKey("center")) {
            LinkedTreeMap context = (LinkedTreeMap) data.get("center");
            if (context != null && middleLayout != null) {
                middleLayout.removeWithTag(getStr(context, "id"));
            }
        }

        if (data != null && data.containsKey("right")) {
            List<LinkedTreeMap> context = (List<LinkedTreeMap>) data.get("right");
            if (context != null && !context.isEmpty()) {
                for (LinkedTreeMap map : context) {
                    removeItem(false, map);
                }
            }
        }
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Adds to the existing left items without clearing them.
     */
    public void setLeftIcon(String iconPath, String functionName, TitleBarItemListener titleBarItemListener) {
        if (leftLayout != null) {
            // The caller's listener is attached directly, so these clicks bypass itemListener.
            IconTitleBarItem item = new IconTitleBarItem(getContext(), functionName, titleBarItemListener);
            item.setIcon(iconPath);
            leftLayout.addChildView(item);
        }
    }

    /**
     * 设置组件右上角角标
     */
    public void setTitleBarComponentCornerMark(LinkedTreeMap data) {
        // There is no "center" branch, so corner marks apply only to left and right items.
        if (data != null && data.containsKey("left")) {
            List<LinkedTreeMap> context = (List<LinkedTreeMap>) data.get("left");
            if (context != null && !context.isEmpty()) {
                for (LinkedTreeMap map : context) {
                    setMark(true, map);
                }
            }
        }

        if (data != null && data.containsKey("right")) {
            List<LinkedTreeMap> context = (List<LinkedTreeMap>) data.get("right");
            if (context != null && !context.isEmpty()) {
                for (LinkedTreeMap map : context) {
                    setMark(false, map);
                }
            }
        }
    }

    public void setTitleBarText(String text) {
        // Null or empty text is ignored and the middle is left as it is.
        if (middleLayout != null && !TextUtils.isEmpty(text)) {
            View item = middleLayout.getChildAt(0);
            // If the first middle child is already a text item, its text is updated in place.
            // Otherwise the middle is cleared and replaced by a new text title, discarding any
            // custom center item.
            if (item != null && item instanceof TextTitleBarItem) {
                ((TextTitleBarItem) item).setTitleBarText(text);
            } else {
                middleLayout.removeAllViews();
                middleLayout.addView(ItemFactory.createTitle(getContext(), text));
            }
        }
    }
}
