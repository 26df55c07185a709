/*
 * Turns Gson-parsed configuration maps into title-bar item views. create builds side items from
 * the map's type field. createTitle builds the centre item as plain text or a two-tab switch.
 * createSearch builds the search box from the map's center entry. getStr returns an empty string
 * for a missing or null entry, and most item setters treat an empty string as nothing to set.
 */
package com.huawei.nis.android.gridbee.title.factory;

import static com.huawei.nis.android.gridbee.title.TitleKey.ACTIVE_ID;
import static com.huawei.nis.android.gridbee.title.TitleKey.BUTTON;
import static com.huawei.nis.android.gridbee.title.TitleKey.CENTER;
import static com.huawei.nis.android.gridbee.title.TitleKey.ENABLED;
import static com.huawei.nis.android.gridbee.title.TitleKey.ICON;
import static com.huawei.nis.android.gridbee.title.TitleKey.ID;
import static com.huawei.nis.android.gridbee.title.TitleKey.LISTENER;
import static com.huawei.nis.android.gridbee.title.TitleKey.NAME;
import static com.huawei.nis.android.gridbee.title.TitleKey.PLACEHOLDER;
import static com.huawei.nis.android.gridbee.title.TitleKey.TAB_BAR;
import static com.huawei.nis.android.gridbee.title.TitleKey.TEXT;
import static com.huawei.nis.android.gridbee.title.TitleKey.TITLE;
import static com.huawei.nis.android.gridbee.title.TitleKey.TYPE;
import static com.huawei.nis.android.gridbee.title.TitleKey.VALUE;

import android.content.Context;
import android.util.Log;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.title.item.ButtonTitleBarItem;
import com.huawei.nis.android.gridbee.title.item.IconTitleBarItem;
import com.huawei.nis.android.gridbee.title.item.SearchTitleBarItem;
import com.huawei.nis.android.gridbee.title.item.TabTitleBarItem;
import com.huawei.nis.android.gridbee.title.item.TextTitleBarItem;
import com.huawei.nis.android.gridbee.title.item.TitleBarItem;
import com.huawei.nis.android.gridbee.title.item.TitleBarItemListener;

import java.util.List;
import java.util.Objects;

public final class ItemFactory {
    // 创建item
    public static TitleBarItem create(Context context, LinkedTreeMap treeMap, TitleBarItemListener listener) {
        // A type of "icon" gives an icon item with its icon source and enabled flag, and "button"
        // gives a button with its text. Any other or missing type falls back to a bare button with
        // no label change and no click handler, because setAction is never called on it.
        if (ICON.equals(getStr(treeMap, TYPE))) {
            IconTitleBarItem iconItem = new IconTitleBarItem(context, getStr(treeMap, ID), listener);
            iconItem.setIcon(getStr(treeMap, ICON));
            iconItem.setEnabled(getEnabled(treeMap));
            return iconItem;
        }
        if (BUTTON.equals(getStr(treeMap, TYPE))) {
            ButtonTitleBarItem buttonItem = new ButtonTitleBarItem(context, getStr(treeMap, ID), listener);
            buttonItem.setAction(getStr(treeMap, TEXT));
            buttonItem.setEnabled(getEnabled(treeMap));
            return buttonItem;
        } else {
            return new ButtonTitleBarItem(context, getStr(treeMap, ID), listener);
        }
    }

    public static TitleBarItem createTitle(Context context, LinkedTreeMap treeMap, TitleBarItemListener listener) {
        // A title entry takes priority over a tabbar entry when both are present. The item's tag
        // comes from the outer map's id, while its text, action and enabled flag come from the
        // nested title map.
        if (treeMap != null && treeMap.containsKey(TITLE)) {
            LinkedTreeMap centerTreeMap = (LinkedTreeMap)treeMap.get(TITLE);
            TextTitleBarItem titleItem = new TextTitleBarItem(context, getStr(treeMap, ID), listener);
            titleItem.setTitle(getStr(centerTreeMap, NAME), getStr(centerTreeMap, LISTENER));
            // A null nested map leaves the title disabled instead of reaching getEnabled. getStr
            // already copes with a null map.
            titleItem.setEnabled(centerTreeMap != null && getEnabled(centerTreeMap));
            return titleItem;
        }
        if (treeMap != null && treeMap.containsKey(TAB_BAR)) {
            // The tab list is passed on as it is; setTabBar ignores it unless it holds exactly two
            // entries.
            List<LinkedTreeMap> tabBars = (List<LinkedTreeMap>)treeMap.get(TAB_BAR);
            TabTitleBarItem tabTitleBarItem = new TabTitleBarItem(context, getStr(treeMap, ID), listener);
            tabTitleBarItem.setTabBar(tabBars, getStr(treeMap, ACTIVE_ID));
            return tabTitleBarItem;
        } else {
            // With neither key present, or a null map, the result is a text item with the layout's
            // default text and no click handling, because setTitle is never called.
            return new TextTitleBarItem(context, getStr(treeMap, ID), listener);
        }
    }

    /**
     * Plain title with no tag and no listener, so setTitle attaches no click handler.
     */
    public static TitleBarItem createTitle(Context context, String title) {
        TextTitleBarItem titleItem = new TextTitleBarItem(context, null, null);
        titleItem.setTitle(title, null);
        return titleItem;
    }

    /**
     * treeMap itself must be non-null, but the center entry may be missing. In that case the item
     * gets no tag, keeps its default hint and starts empty, because setKey clears on an empty
     * value. No click listener is given; text changes are reported through the item's own
     * setListener.
     */
    public static TitleBarItem createSearch(Context context, LinkedTreeMap treeMap) {
        LinkedTreeMap centerTreeMap = (LinkedTreeMap) treeMap.get(CENTER);
        SearchTitleBarItem searchItem = new SearchTitleBarItem(context, getStr(centerTreeMap, ID), null);
        searchItem.setPlaceholder(getStr(centerTreeMap, PLACEHOLDER));
        searchItem.setKey(getStr(centerTreeMap, VALUE));
        return searchItem;
    }

    /**
     * Any non-null value is turned into a string with toString, so a number stored as a Double,
     * e.g. 5.0, comes back as "5.0".
     */
    public static String getStr(LinkedTreeMap treeMap, String key) {
        if (treeMap != null && treeMap.containsKey(key) && treeMap.get(key) != null) {
            return Objects.requireNonNull(treeMap.get(key)).toString();
        } else {
            Log.i("dasdasddads", "执行空");
            return "";
        }
    }

    /**
     * A missing key means disabled. A present value is cast to Boolean, so the flag is true only
     * when the configuration says true.
     */
    public static boolean getEnabled(LinkedTreeMap treeMap) {
        return treeMap.containsKey(ENABLED) && (Boolean) treeMap.get(ENABLED);
    }
}
