package com.ralvivan.readcard.core;

/**
 * Byte helpers of the card reading core, as far as IdCardParser uses them. Two- and four-byte
 * numbers are little-endian (IdCardParser.buildRequest swaps the two bytes for the big-endian
 * length of the card frame).
 */
public class CommonControl {

    /** Upper-case hex without separators, e.g. {0x01, 0xAB} gives "01AB". */
    public static String bytesToHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                sb.append(String.format("%02X", b & 0xFF));
            }
        }
        return sb.toString();
    }

    /** a followed by b. */
    public static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** The low 16 bits of value, low byte first. */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8)};
    }

    /** Two bytes, low byte first. */
    public static int twoBytesToInt(byte[] b) {
        return (b[0] & 0xFF) | ((b[1] & 0xFF) << 8);
    }

    /** Four bytes, low byte first. */
    public static long fourBytesToInt(byte[] b) {
        return (b[0] & 0xFFL) | ((b[1] & 0xFFL) << 8) | ((b[2] & 0xFFL) << 16) | ((b[3] & 0xFFL) << 24);
    }
}
