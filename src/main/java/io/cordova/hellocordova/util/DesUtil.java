/*
 * Encrypts and decrypts strings with single DES in ECB mode with PKCS5 padding and carries the
 * ciphertext as Base64. encrypt(data) uses the built-in default key, the two-argument forms take a
 * key from the caller, and all three paths go through doFinal.
 */
package io.cordova.hellocordova.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES 加解密（DES/ECB/PKCS5Padding，密钥取 UTF-8 字节的前 8 位，密文 Base64 编码）
 */
public class DesUtil {
    private static final String ALGORITHM = "DES";
    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    // 单参数加密使用的密钥，与请求报文一致
    private static final String DEFAULT_KEY = "YOUR_DES_KEY";

    public static String encrypt(String data) throws Exception {
        return encrypt(data, DEFAULT_KEY);
    }

    public static String encrypt(String data, String key) throws Exception {
        // Null data throws NullPointerException. The output is a single Base64 line with no line
        // breaks.
        byte[] bytes = doFinal(Cipher.ENCRYPT_MODE, data.getBytes(UTF_8), key);
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key) throws Exception {
        // Base64.DEFAULT accepts wrapped input as well as the unwrapped output of encrypt, so
        // encrypt followed by decrypt with the same key gives back the original text.
        byte[] bytes = doFinal(Cipher.DECRYPT_MODE, Base64.decode(data, Base64.DEFAULT), key);
        return new String(bytes, UTF_8);
    }

    private static byte[] doFinal(int mode, byte[] data, String key) throws Exception {
        // DESKeySpec uses only the first 8 key bytes and throws InvalidKeyException when the key
        // has fewer than 8 UTF-8 bytes. Longer keys that share the same first 8 bytes encrypt
        // identically.
        DESKeySpec keySpec = new DESKeySpec(key.getBytes(UTF_8));
        SecretKey secretKey = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
        // A new Cipher is created on each call, so concurrent callers never share cipher state.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, secretKey);
        return cipher.doFinal(data);
    }
}
