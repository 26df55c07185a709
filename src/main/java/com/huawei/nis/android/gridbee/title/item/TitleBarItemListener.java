/*
 * Single click callback passed to every title-bar item.
 */
package com.huawei.nis.android.gridbee.title.item;

import android.view.View;

public interface TitleBarItemListener {
    void onClick(View view);
}
