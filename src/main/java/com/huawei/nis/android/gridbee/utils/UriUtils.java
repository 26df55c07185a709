/*
 * Resolves a Uri to a local file path. A file Uri gives its own path, a content Uri is looked up
 * in the provider's DATA column, and any other scheme yields null. getAvailUriToH5 builds on
 * getPath to produce a Uri for the WebView file-chooser callback.
 */
package com.huawei.nis.android.gridbee.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.huawei.nis.android.log.Log;

import java.io.File;

/**
 * Uri工具类
 */
public class UriUtils {
    public static final String TAG = "UriUtils";

    /**
     * 获取Uri对应的本地文件路径，无法获取时返回null
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // equalsIgnoreCase returns false for a null scheme, so a Uri without a scheme ends in
        // null.
        if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri);
        }
        return null;
    }

    /**
     * 返回可交给H5（WebView文件选择回调）的Uri：content类型原样返回，其他类型转为本地文件Uri
     */
    public static Uri getAvailUriToH5(Context context, Uri uri) {
        // Only non-content Uris are resolved: a file Uri comes back rebuilt from its own path, and
        // a scheme that getPath cannot handle returns the original Uri.
        if (uri == null || ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
            return uri;
        }
        String path = getPath(context, uri);
        return TextUtils.isEmpty(path) ? uri : Uri.fromFile(new File(path));
    }

    private static String getDataColumn(Context context, Uri uri) {
        String column = MediaStore.MediaColumns.DATA;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
            // An empty cursor makes moveToFirst false, which leads to null. A provider without the
            // DATA column makes getColumnIndexOrThrow throw, which is caught below and also gives
            // null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(column));
            }
        } catch (Exception e) {
            Log.e(TAG, "查询文件路径失败: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
