/*
 * Converts between Bitmap images and Base64 text in both directions. Encoding compresses to PNG
 * and emits one unbroken line; decoding first strips any data-URL header and then hands the bytes
 * to BitmapFactory.
 */
package com.huawei.nis.android.gridbee.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap与Base64字符串互转
 */
public class Base64Util {

    /**
     * Bitmap转为PNG的Base64字符串，bitmap为空时返回""
     */
    public static String bToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored; NO_WRAP keeps line breaks out of
        // the result.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Base64字符串（可带"data:image/...;base64,"前缀）转为Bitmap，失败返回null
     */
    public static Bitmap base64ToB(String base64) {
        if (TextUtils.isEmpty(base64)) {
            return null;
        }
        String data = base64;
        int index = data.indexOf("base64,");
        if (index >= 0) {
            // For "data:image/png;base64,AAAA", the substring starts right after the 7 characters
            // of "base64," and leaves "AAAA".
            data = data.substring(index + "base64,".length());
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            // BitmapFactory returns null for bytes that are not an image, so null can come from
            // here as well as from the catch below.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
