/*
 * File helpers for downloads and saved images: they pick a name from a Content-Disposition header
 * or a URL, look up earlier downloads through CacheFileUtil, and write Base64 image data to disk.
 * saveBase642Loc runs the save path: it names the file with createFileName, places it in the cache
 * directory via getSavePath, decodes with BitmapUtils.dealHead, writes a PNG and then passes the
 * path to save2systemAlbum for the gallery.
 */
package com.huawei.nis.android.gridbee.web.webview.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.nis.android.gridbee.utils.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.Headers;

public class FileUtil {
    public static final String TAG = "FileUtil";

    /**
     * 解析文件名unicode编码
     * @param str 编码字符串
     * @return 中文字符
     */
    public static String decodeUnicode(String str) {
        // Expects the text to be a run of backslash-u escapes starting at index 0: the first two
        // characters are always skipped and each chunk up to the next escape is read as hex. For
        // two escapes with hex 0041 and 0042, end is 6 and "0041" gives A, then end is -1, "0042"
        // gives B and start becomes -1, ending the loop. Non-hex text throws
        // NumberFormatException, which getFileNameFromHeader catches.
        int start = 0;
        StringBuffer sb = new StringBuffer();
        int end;
        while (start > -1) {
            end = str.indexOf("\\u", start + 2);
            String charStr;
            if (end == -1) {
                charStr = str.substring(start + 2, str.length());
            } else {
                charStr = str.substring(start + 2, end);
            }

            char letter = (char) Integer.parseInt(charStr, 16); // 16进制parse整形字符串。
            sb.append(new Character(letter).toString());
            start = end;
        }
        return sb.toString();
    }

    /**
     * 获取下载文件的文件名
     *
     * @param headers 返回头部内容
     * @return 如果获取不到，返回null
     */
    public static String getFileNameFromHeader(Headers headers) {
        // First tries the filename*= parameter, taking the part after the two single quotes as
        // escaped text; any missing piece throws and leaves fileName null.
        String fileName = headers.get("Content-Disposition");
        if (!TextUtils.isEmpty(fileName)) {
            try {
                String encodeStr = fileName.split("filename\\*=")[1];
                String unicodeStr = encodeStr.split("''")[1];
                fileName = decodeUnicode(unicodeStr);
            } catch (Exception E) {
                fileName = null;
                Log.e(TAG, "获取文件名unicode编码失败：" + E.getMessage());
            }
        }

        if (!TextUtils.isEmpty(fileName)) {
            return fileName;
        } else {
            // The fallback reads the header again and takes what follows filename= in the second
            // semicolon-separated part, e.g. attachment; filename="a.pdf" gives a.pdf once quotes
            // are stripped; a missing header makes split throw, so the result is null.
            fileName = headers.get("Content-Disposition");
            try {
                String[] splitFileName = fileName.split(";");
                String[] splitTemp = splitFileName[1].split("filename=");
                fileName = splitTemp[1];
            } catch (Exception e) {
                fileName = null;
                Log.e(TAG, "获取文件名失败1：" + e.getMessage());
            }
            if (!TextUtils.isEmpty(fileName)) {
                return fileName.replace("\"", "").replace("\"", "");
            } else {
                return null;
            }
        }
    }


    /**
     * 从url中截取文件名
     *
     * @param path url
     * @return 文件名，获取不到时返回null
     */
    public static String getFileNameFromUrl(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        // Keeps the text after the last slash and drops a query only when that text contains a
        // dot: /d/a.png?v=2 gives a.png, but /d/list?v=2 keeps list?v=2.
        String urlFileName = path.substring(path.lastIndexOf("/") + 1);
        if (TextUtils.isEmpty(urlFileName)) {
            return null;
        }
        if (urlFileName.contains(".")) {
            // 去掉参数
            int index = urlFileName.indexOf("?");
            if (index > 0) {
                urlFileName = urlFileName.substring(0, index);
            }
        }
        return urlFileName;
    }

    /**
     * 创建新的图片名
     */
    public static String createFileName() {
        // Millisecond time as the name, so two calls within the same millisecond give the same
        // name; saveBase642Loc deletes any existing file of that name before writing.
        return System.currentTimeMillis() + ".png";
    }

    /**
     * 判断文件是否存在过
     */
    public static String isExitFile(Context mCon, String fileName) {
        return CacheFileUtil.getInstance(mCon).getFilePath(fileName);
    }

    /**
     * Base64转图片保存下载文件
     * @param mBitmap Base64编码的图片数据
     * @return 保存路径，失败返回null
     */
    public static String saveBase642Loc(Context mCon, String mBitmap){
        String imagePath = getSavePath(mCon, false, createFileName());
        File trustStoreFile = new File(imagePath);
        if (trustStoreFile.exists()) {
            trustStoreFile.delete();
        }
        try {
            // Opening the stream creates the file before decoding; a failed decode closes it and
            // returns null, and an IOException anywhere here also ends in null.
            FileOutputStream fOut = new FileOutputStream(trustStoreFile);
            Bitmap bitmap = BitmapUtils.dealHead(mBitmap);
            if (bitmap == null) {
                fOut.close();
                return null;
            }
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            fOut.close();
            save2systemAlbum(mCon, imagePath);
            return imagePath;
        }catch (IOException e){

        }
        return null;
    }

    /**
     * 文件保存在文件夹位置，false保存在网格端
     * @param isAlbum 是否保存在相册
     */
    public static String getSavePath(Context mCon, boolean isAlbum, String fileName) {
        // 图片是否保存在相册
        if(isAlbum){
            // 保存在手机相册Camera文件夹下的
            String imagePath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                    + File.separator + "Camera" + File.separator;
            File file = new File(imagePath);

            // 判断文件夹是否存在 不存在则创建
            if (!file.exists()) {
                file.mkdir();
            }
            return imagePath.concat(fileName);
        }else{
            // 保存在getCache目录下
            return FileUtils.getCacheDirStr(mCon, null) + File.separator + fileName;
        }
    }

    /**
     * 保存至系统相册
     * @param fileName 文件路径
     */
    public static void save2systemAlbum(Context mCon, String fileName){
        // 把文件插入到系统图库
        File file = new File(fileName);
        try {
            MediaStore.Images.Media.insertImage(mCon.getContentResolver(), FileUtils.getBeeGridPath(file),fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 通知图库更新
        mCon.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getPath())));
        mCon.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file.getPath()))));
    }
}
