/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using the fixed key and
 * IV constants below. Ciphertext travels as Base64 text. decrypt reverses each step of encrypt, so
 * text must come from encrypt with the same key and IV to round-trip.
 */
package io.cordova.hellocordova.util;

import java.net.URLEncoder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import android.util.Base64;

public class AesEncodeUtil {
	private static final String ASE_KEY = "YOUR_AES_KEY_16B";
	public static final String VIPARA = "524c7aff4724494e";
	public static final String bm = "UTF-8";

	public static String encrypt(String cleartext) {
		try {
			IvParameterSpec iv = new IvParameterSpec(VIPARA.getBytes());
			SecretKeySpec skeySpec = new SecretKeySpec(ASE_KEY.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
			byte[] encrypted = cipher.doFinal(cleartext.getBytes(bm));
			// Base64.DEFAULT breaks long output into lines, and decrypt accepts that same form.
			return Base64.encodeToString(encrypted, Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Failure yields an empty string here, while decrypt yields null, so callers must check
		// for both.
		return "";
	}

	public static String decrypt(String encrypted) {
		try {
			byte[] original;
			original = Base64.decode(encrypted, Base64.DEFAULT);
			IvParameterSpec iv = new IvParameterSpec(VIPARA.getBytes());
			SecretKeySpec skeySpec = new SecretKeySpec(ASE_KEY.getBytes(), "AES");
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
			byte[] originalBytes = cipher.doFinal(original);
			return new String(originalBytes, bm);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}


	public static void main(String[] args) throws Exception {
		System.out.println(System.currentTimeMillis());
		String str1 = "{'phone':'13900000000'}";
		System.out.println("加密前：" + str1);
		str1 = encrypt(str1);
		System.out.println("加密后：" + str1);
		// URL-encoding matters because Base64 output can contain '+', '/' and '=', which must be
		// escaped in a query.
		System.out.println("URLEncoder：" + URLEncoder.encode(str1, "utf-8"));
	}
}
