/*
 * Maps JS method names to Activity-level handler instances. The shared static map is filled lazily
 * on the first create or exists call, and create returns null for an unknown name.
 */
package com.huawei.nis.android.gridbee.web.webview.activity.jsapi.handler;

import android.util.ArrayMap;

import com.huawei.nis.android.gridbee.web.webview.jsapi.handler.InvokeMethod;

/**
 * <交互方法工厂类>该工厂类负责新增Activity的 JS-Native 交互方法的添加
 *
 */
public class ActivityInvokeMethodFactory {
    /**
     * Shared by every caller; an empty map is the signal to run init.
     */
    public static ArrayMap<String, InvokeMethod> items = new ArrayMap<>();

    public static InvokeMethod create(String name) {
        if (items.size() == 0) {
            init();
        }
        return items.get(name);
    }

    public static boolean exists(String name) {
        if (items.size() == 0) {
            init();
        }
        return items.containsKey(name);
    }

    /**
     * Calling it again replaces each entry with a new instance under the same key.
     */
    public static void init() {
        items.put("setResult", new InvokeMethodSetResult());
        items.put("close", new InvokeMethodClose());
        items.put("setTitleBarVisibility", new InvokeMethodSetTitleBarVisibility());
        items.put("setTitleBarText", new InvokeMethodSetTitleBarText());
    }
}
