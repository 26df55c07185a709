/*
 * Maps title-bar icon codes to built-in drawable ids. The map is filled once in a static block
 * with the single code "back", and both lookups treat a null code as unknown.
 */
package com.huawei.nis.android.gridbee.utils;

import com.huawei.nis.android.gridbee.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 标题栏系统图标：图标编码与内置图片的对应关系
 */
public class IconCodeUtil {
    /**
     * Public and mutable, so entries added at runtime are seen by both lookups.
     */
    public static final Map<String, Integer> ICONS = new HashMap<>();

    static {
        ICONS.put("back", R.drawable.ic_toolbar_back);
    }

    public static boolean isSystemIcon(String code) {
        return code != null && ICONS.containsKey(code);
    }

    /**
     * @return 图标对应的drawable id，不是系统图标时返回0
     */
    public static int ids(String code) {
        Integer id = code == null ? null : ICONS.get(code);
        return id == null ? 0 : id;
    }
}
