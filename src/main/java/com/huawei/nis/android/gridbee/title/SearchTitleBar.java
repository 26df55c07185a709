/*
 * Title bar with a search item in the middle and buttons on the left and right, configured from
 * the same "left"/"center"/"right" map shape as the general bar. Clicks and search changes become
 * JavaScript strings sent to ItemListener. getListener takes an entry's "listener" string and,
 * when the entry sets "isCallback" to true, puts the current search text in place of "()" as a
 * single-quoted argument. getSearchKey casts the middle container's first child to the search
 * item; initTitle clears the middle before adding that item, so the search item is its first
 * child.
 */
package com.huawei.nis.android.gridbee.title;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.R;
import com.huawei.nis.android.gridbee.title.container.LeftTitleBarLayout;
import com.huawei.nis.android.gridbee.title.container.MiddleTitleBarLayout;
import com.huawei.nis.android.gridbee.title.container.RightTitleBarLayout;
import com.huawei.nis.android.gridbee.title.container.TitleBarLayout;
import com.huawei.nis.android.gridbee.title.factory.ItemFactory;
import com.huawei.nis.android.gridbee.title.item.SearchTitleBarItem;
import com.huawei.nis.android.gridbee.title.item.TitleBarItem;
import com.huawei.nis.android.gridbee.title.item.TitleBarItemListener;

import java.util.List;

/**
 * 搜索titlebar（分左中右）
 */
public class SearchTitleBar extends BaseTitleBar {
    public LeftTitleBarLayout leftLayout;

    public MiddleTitleBarLayout middleLayout;

    public RightTitleBarLayout rightLayout;

    public ItemListener itemListener;

    public SearchTitleBar(Context context, AttributeSet attrs, LinkedTreeMap param) {
        super(context, attrs, param);
    }

    public SearchTitleBar(@NonNull Context context, LinkedTreeMap param) {
        super(context, param);
    }

    /**
     * 获取监听参数
     */
    private String getListener(LinkedTreeMap data) {
        // Example: listener "doSearch()" with isCallback true and key it's becomes
        // doSearch('it\'s'). Without isCallback, or with an empty key, the string is returned
        // unchanged. Backslashes are escaped before quotes so that the backslashes added for
        // quotes are not doubled again.
        String functionName = getStr(data, "listener");
        String searchKey = getSearchKey(data);
        if (TextUtils.isEmpty(functionName) || TextUtils.isEmpty(searchKey)) {
            return functionName;
        }
        // escape the key so it stays inside the single-quoted JS string argument
        String escapedKey = searchKey.replace("\\", "\\\\").replace("'", "\\'");
        // replace changes every "()" in the string, not just the first. A listener without "()"
        // gets no argument.
        return functionName.replace("()", "('".concat(escapedKey).concat("')"));
    }

    private String getSearchKey(LinkedTreeMap data) {
        // Returns null when "isCallback" is absent or false, or when the middle container has no
        // child.
        if (isCallback(data)) {
            if (middleLayout != null) {
                SearchTitleBarItem item = (SearchTitleBarItem) middleLayout.getChildAt(0);
                if (item != null) {
                    return item.getSearchKey();
                }
            }
        }
        return null;
    }

    private boolean isCallback(LinkedTreeMap data) {
        // A missing key counts as false. A present key must hold a Boolean.
        return data.containsKey("isCallback") && (Boolean) data.get("isCallback");
    }

    /**
     * 移除左侧/右侧组件
     *
     * @param isLeft 是否移除左侧
     * @param context 组件参数
     */
    private void removeItem(boolean isLeft, LinkedTreeMap context) {
        // If the entry has no "id", getStr passes "未知" as the tag.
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
        // A missing "enabled" key disables the item.
        container.setEnabledWithTag(getStr(context, "id"), getEnabled(context));
    }

    /**
     * 设置左侧标题组件
     */
    private void setLeft(LinkedTreeMap context) {
        if (leftLayout != null) {
            TitleBarItem titleView = ItemFactory.create(getContext(), context, new TitleBarItemListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        // getListener runs at click time, so the search text inserted is whatever
                        // the search item holds at that moment.
                        itemListener.executeJs(getListener(context));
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
                        // As on the left, the "listener" string is read from this entry's captured
                        // map, and the search text is inserted when the click happens.
                        itemListener.executeJs(getListener(context));
                    }
                }
            });
            rightLayout.addChildView(titleView);
        }
    }

    /**
     * 设置搜索组件
     */
    private void setSearch(LinkedTreeMap data) {
        if (middleLayout != null) {
            // The whole top-level map is passed to createSearch, not only its "center" entry.
            SearchTitleBarItem centerItem = (SearchTitleBarItem) ItemFactory.createSearch(getContext(), data);
            centerItem.setListener(new SearchKeyListener() {
                @Override
                public void changeKey(String key) {
                    if (itemListener != null) {
                        // The center map is re-read from the captured top-level map on each
                        // change. The key argument is not used, because getListener reads the text
                        // back from the middle item.
                        LinkedTreeMap context = (LinkedTreeMap) data.get("center");
                        itemListener.executeJs(getListener(context));
                    }
                }
            });
            middleLayout.addView(centerItem);
        }
    }

    /**
     * There is no "center" branch, so the search item is never enabled or disabled here.
     */
    public void enableOrDisableTitleBarComponent(LinkedTreeMap data) {
        if (data != null && data.containsKey("left")) {
            List<LinkedTreeMap> context = (List<LinkedTreeMap>) data.get("left");
            if (context != null && !context.isEmpty()) {
                for (LinkedTreeMap map : context) {
                    setEnable(true, map);
                }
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
        return R.layout.view_titlebar_search;
    }

    public void initTitle(LinkedTreeMap data) {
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

        // Unlike the general bar, setSearch receives the whole map and runs even when "center"
        // maps to null.
        if (data != null && data.containsKey("center")) {
            if (middleLayout != null) {
                middleLayout.removeAllViews();
            }
            setSearch(data);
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
        leftLayout = (LeftTitleBarLayout) view.findViewById(R.id.ltlLeftContainer);
        middleLayout = (MiddleTitleBarLayout) view.findViewById(R.id.mtlMiddleContainer);
        rightLayout = (RightTitleBarLayout) view.findViewById(R.id.rtlRightContainer);
        // Vertically centers the search item. Unlike the other methods, this line uses the middle
        // container without a null check, so the layout must provide it.
        middleLayout.setGravity(Gravity.CENTER_VERTICAL);

        // Runs during BaseTitleBar's constructor, after the containers above are bound.
        initTitle(getParam());
    }

    /**
     * 删除组件
     */
    public void removeTitleBarComponent(LinkedTreeMap data) {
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
                // If this removes the search item, getSearchKey then returns null, and later
                // callbacks send listener strings without a search argument.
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

    /**
     * Read at event time, so items and the search item created during construction use whichever
     * listener is set later.
     */
    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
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
}
