/*
 * Static file helpers: reading the first line of the device ID file under FILE_TRUE, building the
 * app's root path in internal storage, and deleting recursively.
 */
package io.cordova.hellocordova.tools;

import android.content.Context;

import io.cordova.hellocordova.WslApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * 文件工具
 */
public class Filetool {
    public static final String UUID_FILE_NAME = "UUID.txt";

    /**
     * 读取 FILE_TRUE 下保存的设备标识文件，没有时返回 ""
     */
    public static String ReadUUIDFile() {
        if (WslApplication.FILE_TRUE == null) {
            return "";
        }
        File file = new File(WslApplication.FILE_TRUE, UUID_FILE_NAME);
        // A missing file, or a directory with that name, gives "".
        if (!file.isFile()) {
            return "";
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String line = reader.readLine();
            // Only the first line is read and trimmed; an empty file gives "".
            return line == null ? "" : line.trim();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 应用文件根目录，以分隔符结尾
     */
    public static String getFileTurePath(Context context) {
        // For example, a files directory D gives D/WosholiApp/.
        return context.getApplicationContext().getFilesDir().getAbsolutePath() + File.separator
                + "WosholiApp" + File.separator;
    }

    /**
     * 递归删除文件或目录
     */
    public static void RecursionDeleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            // listFiles can return null on an IO error; the children are then skipped, and the
            // delete below fails for a non-empty directory.
            File[] childFiles = file.listFiles();
            if (childFiles != null) {
                for (File f : childFiles) {
                    RecursionDeleteFile(f);
                }
            }
        }
        // Children are deleted first because File.delete removes only empty directories; its
        // result is ignored.
        file.delete();
    }
}
