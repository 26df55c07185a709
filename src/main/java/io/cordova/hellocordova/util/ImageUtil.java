/*
 * Converts images between Base64 text, JPEG bytes and Bitmaps, scales images for preview or
 * ID-card photos, draws QR codes with ZXing, shares a local image through a chooser and formats
 * byte sizes. Base64 input to the decode methods goes through decodeBase64, which turns empty or
 * invalid text into null, so callers get null instead of an exception. sampleSize is
 * package-visible so that PictureUtils picks the same power-of-two downsampling.
 */
package io.cordova.hellocordova.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import io.cordova.hellocordova.activity.pluginclass.BluetoothReadClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

/**
 * 图片处理工具：Base64 与 Bitmap 互转、压缩、二维码生成、分享
 */
public class ImageUtil {
    private static final String TAG = "ImageUtil";
    /** 与 PhotoCheckPlugin 相同的 FileProvider authority */
    private static final String FILE_PROVIDER = "com.asiainfo.hnwsl.fileprovider";
    /** 二代证照片尺寸 */
    private static final int ID_PHOTO_WIDTH = 102;
    private static final int ID_PHOTO_HEIGHT = 126;
    /** base64ToBitmap2 预览图最长边 */
    private static final int PREVIEW_MAX_SIDE = 1024;

    /**
     * GZIP 压缩后转 Base64（单行），空数据返回 ""
     */
    public static String compressForGzip(byte[] data) {
        // Null or empty input returns "" without writing a GZIP header.
        if (data == null || data.length == 0) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(data);
            // close writes the GZIP trailer, and the buffer is read only after it, so the output
            // is a complete stream.
            gzip.close();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Base64 转 Bitmap，解析失败返回 null
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = decodeBase64(base64Data);
        if (bytes == null) {
            return null;
        }
        // decodeByteArray returns null when the bytes are not a supported image, so valid Base64
        // can still give null.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Base64 转 Bitmap（用于界面预览），最长边超过 1024 时按 2 的倍数采样缩小
     */
    public static Bitmap base64ToBitmap2(String base64Data) {
        byte[] bytes = decodeBase64(base64Data);
        if (bytes == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels, so the sample size can
        // be chosen before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // Example: a 3000x2000 image gives sample 4 and decodes at about 750x500. If the bounds
        // pass fails, outWidth is -1 and the sample stays 1.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, PREVIEW_MAX_SIDE);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    /**
     * Base64 转 Bitmap，可带 "data:image/...;base64," 前缀
     */
    public static Bitmap publicBase64ToBitmap(String base64Data) {
        if (TextUtils.isEmpty(base64Data)) {
            return null;
        }
        int comma = base64Data.indexOf(',');
        // Only a data URI prefix is stripped, keeping the text after the first comma. Plain Base64
        // that does not start with "data:" passes through unchanged.
        if (base64Data.startsWith("data:") && comma > 0) {
            base64Data = base64Data.substring(comma + 1);
        }
        return base64ToBitmap(base64Data);
    }

    /**
     * Bitmap 转 Base64（JPEG，单行），bitmap 为空返回 null
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG setting. Any alpha channel is lost because JPEG has
        // none.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * 分享本地图片
     */
    public static void sharePic(Activity context, String imagePath) {
        File file = new File(imagePath);
        if (!file.exists()) {
            ToastUtil.alertToast(context, "图片不存在，无法分享");
            return;
        }
        Uri uri;
        try {
            // The authority must match a provider declared in the manifest. getUriForFile throws
            // IllegalArgumentException when the file lies outside that provider's configured
            // paths.
            uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
        } catch (IllegalArgumentException e) {
            // 目录不在 FileProvider 配置内时退回文件 Uri
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to the content Uri; without it the target cannot
        // open a FileProvider Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享图片"));
    }

    /**
     * 身份证头像压缩：缩放到二代证照片尺寸（102x126）后转 JPEG 字节，bitmap 为空返回空数组
     */
    public static byte[] scale(BluetoothReadClass context, Bitmap bitmap) {
        if (bitmap == null) {
            return new byte[0];
        }
        Bitmap scaled = bitmap;
        // Scaling is skipped when the size already matches. Otherwise the bitmap is stretched to
        // exactly 102x126 and its aspect ratio is not kept.
        if (bitmap.getWidth() != ID_PHOTO_WIDTH || bitmap.getHeight() != ID_PHOTO_HEIGHT) {
            scaled = Bitmap.createScaledBitmap(bitmap, ID_PHOTO_WIDTH, ID_PHOTO_HEIGHT, true);
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        scaled.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    /**
     * 生成二维码图片，失败返回 null
     */
    public static Bitmap generateBitmap(String content, int width, int height) {
        if (TextUtils.isEmpty(content) || width <= 0 || height <= 0) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII content encode correctly, and margin 1 leaves a one-module quiet
        // zone instead of the wider default.
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.MARGIN, 1);
        try {
            // QRCodeWriter scales the matrix to the requested width and height, so the x and y
            // below index it directly.
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixels are stored row by row, so pixel (x, y) sits at y * width + x,
                    // matching createBitmap with stride width.
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Bitmap 转 JPEG 字节
     */
    public static byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // bm must not be null. Quality 90 gives smaller output than bitmapToBase64.
        bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        return baos.toByteArray();
    }

    /**
     * 字节数转可读大小，如 "35.20KB"、"1.25MB"
     */
    public static String bytesToKB(Integer bytes) {
        if (bytes == null) {
            return "0B";
        }
        // Example: 1536 gives 1.50KB, and 2621440 is 2560 KB, so it prints as 2.50MB. Locale.CHINA
        // keeps a dot as the decimal separator.
        if (bytes < 1024) {
            return bytes + "B";
        }
        float kb = bytes / 1024f;
        if (kb < 1024) {
            return String.format(Locale.CHINA, "%.2fKB", kb);
        }
        return String.format(Locale.CHINA, "%.2fMB", kb / 1024f);
    }

    /**
     * Base64 字符串解码后的字节数（去掉换行与末尾的 '=' 补位）
     */
    public static Integer imageSize(String base64Str) {
        if (TextUtils.isEmpty(base64Str)) {
            return 0;
        }
        // Whitespace is removed first because line breaks in wrapped Base64 would otherwise count
        // toward the length.
        String str = base64Str.replaceAll("\\s", "");
        int padding = 0;
        if (str.endsWith("==")) {
            padding = 2;
        } else if (str.endsWith("=")) {
            padding = 1;
        }
        // Every 4 characters carry 3 bytes, minus the padding. For example, 8 characters ending in
        // "==" give 8/4*3-2 = 4 bytes.
        return str.length() / 4 * 3 - padding;
    }

    /**
     * 等比缩放，使最长边不超过 maxSize；本身更小时原样返回
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int longest = Math.max(width, height);
        if (longest <= maxSize) {
            return bitmap;
        }
        // Example: 4000x3000 with maxSize 1000 gives ratio 0.25 and a 1000x750 result. Math.max
        // keeps a very thin side from rounding down to 0.
        float ratio = (float) maxSize / longest;
        int newWidth = Math.max(1, Math.round(width * ratio));
        int newHeight = Math.max(1, Math.round(height * ratio));
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    private static byte[] decodeBase64(String base64Data) {
        if (TextUtils.isEmpty(base64Data)) {
            return null;
        }
        try {
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            // An empty decode result counts as failure, so BitmapFactory never receives a
            // zero-length array.
            return bytes.length > 0 ? bytes : null;
        } catch (IllegalArgumentException e) {
            Log.d(TAG, "base64 decode failed: " + e.getMessage());
            return null;
        }
    }

    static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        // Doubles until both sides fit. For 3000x2000 with maxSide 1024 the sample goes 1, 2, 4
        // and returns 4, giving 750x500. Images whose sides are already within the limit get 1.
        while (width / sample > maxSide || height / sample > maxSide) {
            sample *= 2;
        }
        return sample;
    }
}
