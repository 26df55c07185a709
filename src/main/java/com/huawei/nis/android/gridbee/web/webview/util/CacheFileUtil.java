/*
 * Remembers local paths of cached files under string keys in a Session store named by FILE_NAME,
 * shared through one lazily created instance. setFilePath records a key and path; getFilePath
 * hands the path back only while that file still exists on disk.
 */
package com.huawei.nis.android.gridbee.web.webview.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.nis.android.core.storage.Session;

import java.io.File;

public class CacheFileUtil {

    public static CacheFileUtil instance;
    public Session session;

    public static final String FILE_NAME = "com.nis.android.marketing.Session";

    public CacheFileUtil(Context context) {
        if (session == null) {
            session = new Session(context, FILE_NAME);
        }
    }

    /**
     * Double-checked creation: the first caller's context builds the Session and later contexts
     * are ignored.
     */
    public static CacheFileUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (CacheFileUtil.class) {
                if (instance == null) {
                    instance = new CacheFileUtil(context);
                }
            }
        }
        return instance;
    }

    /**
     * 从文件缓存中获取文件地址
     *
     * @param fileName：文件唯一标识
     * @return 文件存在时返回其本地路径，否则返回null
     */
    public String getFilePath(String fileName) {
        String filePath = session.getString(fileName);
        // An empty entry and a path whose file was deleted both yield null; the stale entry itself
        // is left in the store.
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists()) {
                return filePath;
            }
        }
        return null;
    }

    /**
     * 缓存存储文件地址
     *
     * @param fileName：文件唯一标识
     * @param filePath：文件本地路径
     */
    public void setFilePath(String fileName, String filePath) {
        session.set(fileName, filePath);
    }
}
