/*
 * Two-option tab switch for the centre of a title bar, built on a radio group with two buttons.
 * setTabBar labels each button from its map, stores that entry's listener string as the button tag
 * and checks one button. Each later check change hands the checked button to the item listener, so
 * the receiver can read the tag to tell which tab was chosen.
 */
package com.huawei.nis.android.gridbee.title.item;

import static com.huawei.nis.android.gridbee.title.TitleKey.ACTIVE_ID;
import static com.huawei.nis.android.gridbee.title.TitleKey.LISTENER;
import static com.huawei.nis.android.gridbee.title.TitleKey.NAME;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.R;

import java.util.List;

public class TabTitleBarItem extends TitleBarItem {
    public RadioGroup rgTabBar;
    public RadioButton rbTabBar1, rbTabBar2;

    public TabTitleBarItem(@NonNull Context context, String tag, TitleBarItemListener listener) {
        super(context, tag, listener);
    }

    @Override
    public int getLayoutId() {
        return R.layout.view_titlebar_item_tarbar;
    }

    @Override
    public void initView() {
        rgTabBar = view.findViewById(R.id.rgTabBar);
        rbTabBar1 = view.findViewById(R.id.rbTabBar1);
        rbTabBar2 = view.findViewById(R.id.rbTabBar2);
        // Because the listener is attached in initView, the checks that setTabBar makes later can
        // already trigger it when an item listener was passed to the constructor.
        rgTabBar.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (listener != null) {
                    RadioButton view;
                    if (checkedId == R.id.rbTabBar1) {
                        view = rbTabBar1;
                    } else if (checkedId == R.id.rbTabBar2) {
                        view = rbTabBar2;
                    } else {
                        // Any other id, such as -1 when the group has nothing checked, is not
                        // reported.
                        return;
                    }
                    listener.onClick(view);
                }
            }
        });
    }

    /**
     * Anything other than exactly two entries leaves the layout's default labels and selection
     * unchanged.
     */
    public void setTabBar(List<LinkedTreeMap> tabBars, String activeId) {
        if (tabBars == null || tabBars.size() != 2) {
            return;
        }
        LinkedTreeMap firstBar = tabBars.get(0);
        rbTabBar1.setText(getStr(firstBar, NAME));
        rbTabBar1.setTag(getStr(firstBar, LISTENER));
        LinkedTreeMap secondBar = tabBars.get(1);
        rbTabBar2.setText(getStr(secondBar, NAME));
        rbTabBar2.setTag(getStr(secondBar, LISTENER));
        // Only the second entry's activeId is compared. It selects the second tab on a match, and
        // otherwise the first tab is selected. Example: given activeId "b", with the second entry
        // holding "b", the second tab is checked.
        boolean second = activeId.equals(getStr(secondBar, ACTIVE_ID));
        rbTabBar1.setChecked(!second);
        rbTabBar2.setChecked(second);
    }

    /**
     * A null map or missing key gives an empty string; a present value is converted with toString.
     */
    public static String getStr(LinkedTreeMap treeMap, String key) {
        if (treeMap != null && treeMap.containsKey(key)) {
            return treeMap.get(key).toString();
        } else {
            return "";
        }
    }
}
