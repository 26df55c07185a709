package com.huawei.nis.android.gridbee.utils;

import android.content.Context;

/**
 * 与core.storage.Session共用同一存储格式（同名文件可互相读取）
 */
public class Session extends com.huawei.nis.android.core.storage.Session {

    public Session(Context context, String fileName) {
        super(context, fileName);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
