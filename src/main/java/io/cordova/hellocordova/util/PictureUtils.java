/*
 * Loads camera or gallery images from a content Uri or a file path as downsampled Bitmaps and
 * returns null on any failure. Each load decodes twice. A bounds-only pass learns the size,
 * ImageUtil.sampleSize picks a power-of-two factor for the side limit, and then the pixels are
 * decoded. The Uri path opens a new stream for each pass because the first pass consumes its
 * stream.
 */
package io.cordova.hellocordova.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照/相册图片读取与压缩
 */
public class PictureUtils {
    /** 读取原图时的最长边上限（防止内存溢出） */
    private static final int MAX_SIDE = 2048;
    /** 压缩读取时的最长边上限 */
    private static final int COMPRESS_MAX_SIDE = 1280;

    /**
     * 根据 Uri 读取图片，失败返回 null
     */
    public static Bitmap getUriToBitmap(Context context, Uri uri) {
        // Even the full-size read is sampled: a 5000x3000 photo gets sample 4 under the 2048 limit
        // and decodes at about 1250x750.
        return decodeUri(context, uri, MAX_SIDE);
    }

    /**
     * 根据 Uri 读取压缩后的图片（最长边不超过 1280 的采样图），失败返回 null
     */
    public static Bitmap getCompressBitmap(Context context, Uri uri) {
        return decodeUri(context, uri, COMPRESS_MAX_SIDE);
    }

    /**
     * 根据文件路径读取压缩后的图片（最长边不超过 1280 的采样图），失败返回 null
     */
    public static Bitmap getCompressBitMap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A missing or unreadable file leaves outWidth at -1, so this returns null before the
        // second decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = ImageUtil.sampleSize(options.outWidth, options.outHeight, COMPRESS_MAX_SIDE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    private static Bitmap decodeUri(Context context, Uri uri, int maxSide) {
        if (context == null || uri == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // False means the Uri could not be opened. A stream that opens but is not an image still
        // returns true and is caught by the size check below.
        if (!decodeStream(context, uri, options)) {
            return null;
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = ImageUtil.sampleSize(options.outWidth, options.outHeight, maxSide);
        options.inJustDecodeBounds = false;
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing in finally releases the stream on success and on failure.
            close(in);
        }
    }

    private static boolean decodeStream(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return false;
            }
            BitmapFactory.decodeStream(in, null, options);
            return true;
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
        }
    }

    private static void close(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
