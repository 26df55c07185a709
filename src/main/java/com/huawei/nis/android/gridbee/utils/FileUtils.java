/*
 * Reads a file into Base64 text off the main thread, and produces absolute directory paths,
 * creating missing directories along the way. fileToBase64String starts a new thread on each call
 * and invokes Callback on that same thread, so callers that touch views must switch to the UI
 * thread themselves.
 */
package com.huawei.nis.android.gridbee.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.huawei.nis.android.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具类
 */
public class FileUtils {
    public static final String TAG = "FileUtils";

    public interface Callback {
        /**
         * @param result 文件内容的Base64字符串，读取失败时为""
         */
        void callback(String result);
    }

    /**
     * 在后台线程读取文件并转为Base64（不换行），结果在该后台线程回调
     */
    public static void fileToBase64String(final String path, final Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Starts as "" so that any failure inside the try still reaches the callback, with
                // an empty string.
                String result = "";
                InputStream in = null;
                try {
                    in = new FileInputStream(path);
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    // The whole file is collected in memory, and the encoded string adds about a
                    // third more on top.
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                    result = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
                } catch (Exception e) {
                    Log.e(TAG, "读取文件失败: " + path, e);
                } finally {
                    // in stays null when the FileInputStream constructor throws, so close is only
                    // tried on a stream that was opened.
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Log.e(TAG, "e=" + e.toString());
                        }
                    }
                }
                // With a null callback the file is still read, but the result is dropped.
                if (callback != null) {
                    callback.callback(result);
                }
            }
        }).start();
    }

    /**
     * 缓存目录（优先外部缓存目录），dirName不为空时为其下的子目录，目录不存在时创建
     */
    public static String getCacheDirStr(Context context, String dirName) {
        // getExternalCacheDir returns null when external storage is unavailable, so the internal
        // cache is used instead.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!TextUtils.isEmpty(dirName)) {
            dir = new File(dir, dirName);
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 返回file的绝对路径，并确保其所在目录存在（file为目录时即该目录）
     */
    public static String getBeeGridPath(File file) {
        if (file == null) {
            return "";
        }
        // A file that does not exist yet is not a directory, so for /cache/a/b.png the directory
        // /cache/a is ensured; for a bare name such as "b.png" the parent is null and nothing is
        // created.
        File dir = file.isDirectory() ? file : file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return file.getAbsolutePath();
    }
}
