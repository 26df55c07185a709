/*
 * Writes the latest crash text to a fixed file under the FILE_TRUE directory, with a timestamp
 * line first. Each call replaces the previous file, so only one crash is kept.
 */
package io.cordova.hellocordova.util;

import android.util.Log;

import io.cordova.hellocordova.WslApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 崩溃日志：保存最近一次崩溃信息到 FILE_TRUE + "Crash_log.txt"（关于页面读取）
 */
public class CrashLogCtrl {
    public static final String CRASH_FILE_NAME = "Crash_log.txt";

    public static void saveFile(String error) {
        // Without a configured directory there is nowhere to write, so the report is dropped
        // without notice.
        if (WslApplication.FILE_TRUE == null) {
            return;
        }
        FileOutputStream fos = null;
        try {
            File dir = new File(WslApplication.FILE_TRUE);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // Opening the FileOutputStream without append truncates the file, and this is what
            // keeps only the newest crash.
            fos = new FileOutputStream(new File(dir, CRASH_FILE_NAME));
            fos.write((time + "\n" + error).getBytes("UTF-8"));
            fos.flush();
        } catch (Exception e) {
            // Failures are logged and swallowed, so saving a crash report never raises a second
            // exception.
            Log.e("CrashLogCtrl", "保存崩溃日志失败", e);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
