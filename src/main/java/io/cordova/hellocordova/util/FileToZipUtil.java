/*
 * Decodes a Base64 payload into a fixed file under the app's private files directory, then packs
 * that file into an in-memory zip whose single entry has the same name. copyDbFile must run before
 * compressFile. Both find the path through getDbFile, and compressFile returns null when no file
 * is there.
 */
package io.cordova.hellocordova.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 免填单客户文件打包：Base64 内容先落成文件，再压成 zip
 */
public class FileToZipUtil {
    private static final String TAG = "FileToZipUtil";
    /** 文件目录（应用私有目录下） */
    private static final String DIR_NAME = "nofillorder";
    /** 文件名，也是 zip 内的条目名 */
    private static final String FILE_NAME = "UserFiles.db";

    /**
     * 将 Base64 内容解码后写入应用私有目录的 UserFiles.db（覆盖旧文件）；失败时删除旧文件
     */
    public static void copyDbFile(Context context, String base64Payload) {
        File file = getDbFile(context);
        // Removing the old file first means a failed decode or write leaves no file behind, so a
        // later compressFile returns null instead of zipping stale data.
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream out = null;
        try {
            // Invalid Base64 throws IllegalArgumentException, which is caught below together with
            // write errors.
            byte[] data = Base64.decode(base64Payload, Base64.DEFAULT);
            out = new FileOutputStream(file);
            out.write(data);
            out.flush();
        } catch (IllegalArgumentException | IOException e) {
            Log.d(TAG, "copyDbFile failed: " + e.getMessage());
            // Deletes the partly written file; the finally block still closes the stream.
            file.delete();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将 copyDbFile 写出的文件压成 zip（单个条目 UserFiles.db），返回 zip 字节；文件不存在或失败返回 null
     */
    public static byte[] compressFile(Context context) {
        File file = getDbFile(context);
        if (!file.exists()) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = null;
        try {
            // The archive is built entirely in memory, so the returned array holds the whole
            // compressed file.
            ZipOutputStream zip = new ZipOutputStream(bytes);
            zip.putNextEntry(new ZipEntry(FILE_NAME));
            in = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks, so the source file is never read into memory all at once.
            while ((len = in.read(buffer)) != -1) {
                zip.write(buffer, 0, len);
            }
            zip.closeEntry();
            // Closing the zip stream writes the central directory; bytes read before this point
            // would form an incomplete archive.
            zip.close();
        } catch (IOException e) {
            Log.d(TAG, "compressFile failed: " + e.getMessage());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after a successful close, so the bytes make up a complete zip.
        return bytes.toByteArray();
    }

    private static File getDbFile(Context context) {
        // Creating the directory here lets both callers open the file without checking its parent.
        File dir = new File(context.getFilesDir(), DIR_NAME);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, FILE_NAME);
    }
}
