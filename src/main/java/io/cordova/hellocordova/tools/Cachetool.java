/*
 * Manages the extracted H5 page bundle. cleanwwwfolder deletes the extracted directory
 * recursively. unzipapp extracts the downloaded archive into that directory and returns false on a
 * missing archive, a failed mkdirs or any IO error. Extraction overwrites files of the same name
 * but leaves other existing files in place, so clearing first gives a clean copy.
 */
package io.cordova.hellocordova.tools;

import android.util.Log;

import io.cordova.hellocordova.WslApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * H5 页面包缓存：下载的 FILE_TRUE + "zip/wsl_app.zip" 解压到 FILE_ZIP_HTML
 */
public class Cachetool {
    private static final String TAG = "Cachetool";

    /**
     * 清空已解压的页面目录
     */
    public static void cleanwwwfolder() {
        if (WslApplication.FILE_ZIP_HTML != null) {
            Filetool.RecursionDeleteFile(new File(WslApplication.FILE_ZIP_HTML));
        }
    }

    /**
     * 解压页面包，成功返回 true
     */
    public static boolean unzipapp() {
        // FILE_TRUE is used as a plain prefix, so it must end with a separator.
        File zipFile = new File(WslApplication.FILE_TRUE + "zip" + File.separator + "wsl_app.zip");
        File destDir = new File(WslApplication.FILE_ZIP_HTML);
        if (!zipFile.exists()) {
            Log.d(TAG, "页面包不存在：" + zipFile.getAbsolutePath());
            return false;
        }
        ZipInputStream zis = null;
        try {
            if (!destDir.exists() && !destDir.mkdirs()) {
                return false;
            }
            String destPath = destDir.getCanonicalPath() + File.separator;
            zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                // 不允许解压到目标目录之外
                if (!target.getCanonicalPath().startsWith(destPath)) {
                    // One bad entry aborts the whole extraction and returns false; entries already
                    // written stay on disk.
                    throw new IOException("非法的压缩项：" + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                } else {
                    File parent = target.getParentFile();
                    // Parents are created for file entries because an archive may list files
                    // without separate directory entries.
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    FileOutputStream fos = new FileOutputStream(target);
                    try {
                        int len;
                        // read returns -1 at the end of the current entry, not the end of the
                        // archive.
                        while ((len = zis.read(buffer)) != -1) {
                            fos.write(buffer, 0, len);
                        }
                    } finally {
                        fos.close();
                    }
                }
                zis.closeEntry();
            }
            return true;
        } catch (IOException e) {
            Log.e(TAG, "页面包解压失败", e);
            return false;
        } finally {
            if (zis != null) {
                try {
                    zis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
