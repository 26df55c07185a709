/*
 * Image helpers: one picks a downsampling factor from an image's bounds, one turns Base64 text
 * into a Bitmap, and one loads a file at reduced size by first reading only its bounds and then
 * decoding with the factor from calculateInSampleSize.
 */
package com.huawei.nis.android.gridbee.web.webview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtils {
    /**
     * 计算采样率
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // The smaller of the two rounded ratios is used so neither side drops far below the
        // request; e.g. a 1000x500 image asked for 400x400 gives widthRatio 3 and heightRatio 1,
        // so 1.
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int heightRatio = Math.round((float) height / (float) reqHeight);
            int widthRatio = Math.round((float) width / (float) reqWidth);
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }

        return inSampleSize;
    }

    /**
     * Base64编码的头像数据转换为bitmap
     */
    public static Bitmap dealHead(String myBitmap) {
        Bitmap bit_map = null;

        try {
            // Malformed Base64 throws here and is caught below; bytes that decode but are no image
            // make decodeByteArray return null, so callers must check for null.
            final byte[] decode = Base64.decode(myBitmap, Base64.DEFAULT);

            bit_map = BitmapFactory
                    .decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bit_map;
    }

    /**
     * 生成缩略图
     */
    public static Bitmap generateThumbnail(String pathName, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        //第一次inJustDecodeBounds=true，查看文件本身大小
        BitmapFactory.decodeFile(pathName, opts);
        //根据图片大小计算采样率sampleSize
        opts.inSampleSize = calculateInSampleSize(opts, width, height);
        //按照指定的采样率inSample加载压缩图片
        opts.inJustDecodeBounds = false;
        // The bounds pass above returns no bitmap and only fills outWidth and outHeight, which is
        // why the flag is reset before this real decode.
        return BitmapFactory.decodeFile(pathName, opts);
    }
}
