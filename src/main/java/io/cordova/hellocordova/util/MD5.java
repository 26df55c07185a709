/*
 * Computes MD5 digests as lowercase hexadecimal text, for strings encoded in UTF-8 or a named
 * charset, and for whole files. The string methods make a fresh MessageDigest per call. The file
 * method shares one static instance created at class load and locks on it, because a MessageDigest
 * keeps state between update and digest.
 */
package io.cordova.hellocordova.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密工具类
 */
public class MD5 {
    protected static char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6',
            '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
    /**
     * Stays null if MD5 is unavailable.
     */
    protected static MessageDigest md = null;
    
    static {
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public static String md5(String str){
        StringBuffer sBuffer = new StringBuffer(32);
        
        try {  
             java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");  
             byte[] bs = md.digest(str.getBytes("utf-8"));
             for(int i=0;i<bs.length;i++){
            	// OR-ing with 0x100 forces three hex digits so substring(1, 3) keeps two with any
            	// leading zero. For example, byte 0x0A becomes 0x10A, then "10A", then "0A", and
            	// finally "0a" after the lowercase below.
            	sBuffer.append(Integer.toHexString((bs[i]&0xff)|0x100).toUpperCase().substring(1, 3));
              }
            
        } catch (Exception e) {
              // Any failure, such as a null str, returns null instead of a partial digest.
              return null;
        }
        return sBuffer.toString().toLowerCase();
    }

    public static String md5(String str, String charsetName){
        StringBuffer sBuffer = new StringBuffer(32);

        try {
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] bs = md.digest(str.getBytes(charsetName));
            for(int i=0;i<bs.length;i++){
                sBuffer.append(Integer.toHexString((bs[i]&0xff)|0x100).toUpperCase().substring(1, 3));
            }

        } catch (Exception e) {
            // Besides a null str, an unsupported charsetName lands here and returns null.
            return null;
        }
        return sBuffer.toString().toLowerCase();
    }
    
    public static String getFileMD5String(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            FileChannel ch = in.getChannel();
            // Maps the whole file read-only. digest() below also resets md, so the next caller
            // starts from a clean state.
            MappedByteBuffer byteBuffer = ch.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            synchronized (md) {
                md.update(byteBuffer);
                return bufferToHex(md.digest());
            }
        } finally {
            in.close();
        }
    }

    private static String bufferToHex(byte bytes[]) {
        return bufferToHex(bytes, 0, bytes.length);
    }

    private static String bufferToHex(byte bytes[], int m, int n) {
        StringBuffer stringbuffer = new StringBuffer(2 * n);
        int k = m + n;
        for (int l = m; l < k; l++) {
            appendHexPair(bytes[l], stringbuffer);
        }
        return stringbuffer.toString();
    }

    private static void appendHexPair(byte bt, StringBuffer stringbuffer) {
        // Masking with 0xf0 before shifting keeps negative bytes from sign-extending. For example,
        // (byte)0xA3 yields 'a' and then '3'.
        char c0 = hexDigits[(bt & 0xf0) >> 4];
        char c1 = hexDigits[bt & 0xf];
        stringbuffer.append(c0);
        stringbuffer.append(c1);
    }
    
    public static void main(String[] args) {
    }

}
