/*
 * Chooses the title-bar class from a bar type name. The search-bar type gives a SearchTitleBar,
 * and every other name, including null, gives a GeneralTitleBar; both receive the same
 * configuration map.
 */
package com.huawei.nis.android.gridbee.title.factory;

import static com.huawei.nis.android.gridbee.title.TitleKey.SEARCH_TITLE_BAR;

import android.content.Context;

import com.google.gson.internal.LinkedTreeMap;
import com.huawei.nis.android.gridbee.title.BaseTitleBar;
import com.huawei.nis.android.gridbee.title.GeneralTitleBar;
import com.huawei.nis.android.gridbee.title.SearchTitleBar;

public final class TitleBarFactory {
    public static BaseTitleBar create(Context context, String type, LinkedTreeMap treeMap) {
        if (SEARCH_TITLE_BAR.equals(type)) {
            return new SearchTitleBar(context, treeMap);
        }
        return new GeneralTitleBar(context, treeMap);
    }
}
