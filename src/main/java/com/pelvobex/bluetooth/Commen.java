package com.pelvobex.bluetooth;

import android.util.Log;

/**
 * Hex dump helpers for the frames going to and coming from the reader.
 */
public class Commen {
    private static final String TAG = "pelvobex";

    /**
     * Logs the first len bytes of data as hex at the given level ('v', 'd', 'i', 'w' or 'e').
     */
    public static void printhax(byte[] data, int len, String title, char level) {
        if (data == null) {
            return;
        }
        String text = title + "[" + len + "] " + toHex(data, Math.min(len, data.length));
        switch (level) {
            case 'v':
                Log.v(TAG, text);
                break;
            case 'd':
                Log.d(TAG, text);
                break;
            case 'w':
                Log.w(TAG, text);
                break;
            case 'e':
                Log.e(TAG, text);
                break;
            default:
                Log.i(TAG, text);
                break;
        }
    }

    /**
     * Prints the first len bytes of data as hex, 16 per line; a len of 0 or less prints the whole
     * array.
     */
    public static void printHex(byte[] data, short len) {
        if (data == null) {
            return;
        }
        int count = len <= 0 ? data.length : Math.min(len, data.length);
        for (int i = 0; i < count; i += 16) {
            System.out.println(toHex(data, i, Math.min(16, count - i)));
        }
    }

    private static String toHex(byte[] data, int len) {
        return toHex(data, 0, len);
    }

    private static String toHex(byte[] data, int offset, int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = offset; i < offset + len; i++) {
            sb.append(String.format("%02X ", data[i] & 0xFF));
        }
        return sb.toString().trim();
    }
}
