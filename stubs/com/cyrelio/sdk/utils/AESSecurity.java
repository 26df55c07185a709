// Stand-in for the Kaer (卡尔) split reader SDK's com.cyrelio.sdk.utils.AESSecurity (AES of the server's messages).
package com.cyrelio.sdk.utils;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (ECB, PKCS5 padding) for the server's messages: Base64 text in, UTF-8 text out.
 */
public class AESSecurity {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Decrypts Base64 data with key (its UTF-8 bytes, 16, 24 or 32 of them).
     */
    public static String decrypt(String data, String key) throws IOException {
        if (data == null || key == null) {
            throw new IOException("no data or key");
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(UTF8), "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
            return new String(plain, UTF8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new IOException("decrypt failed", e);
        }
    }
}
