package com.huawei.nis.android.gridbee.web.webview.util;

import android.content.Context;

/**
 * 下载文件的URL与本地路径的缓存，由CacheFileUtil实现
 */
public class SessionUtil {

    public static CacheFileUtil getInstance(Context context) {
        return CacheFileUtil.getInstance(context);
    }
}
