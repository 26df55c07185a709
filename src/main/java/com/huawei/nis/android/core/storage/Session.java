package com.huawei.nis.android.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.nis.android.core.utils.StringUtils;

import java.io.IOException;

/**
 * 基于SharedPreferences的键值存储，实体以序列化后的Base64字符串保存
 */
public class Session {
    public SharedPreferences preferences;

    public Session(Context context, String fileName) {
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    /**
     * 未保存时返回null
     */
    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }

    public Object getEntity(String key) throws IOException, ClassNotFoundException {
        return StringUtils.base64ToEntity(getString(key));
    }

    public void setEntity(String key, Object entity) throws IOException {
        set(key, StringUtils.entityToBase64(entity));
    }
}
