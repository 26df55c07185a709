// Stand-in for the Kaer (卡尔) reader SDK's command framing com.brisara.client.BtReaderProto (reader commands 0x10-0x71).
package com.brisara.client;

/**
 * Reader command frames: 0x55 0xAA, command byte, 0x00, 2-byte data length (big-endian), data,
 * and an XOR check byte over everything from the command byte to the end of the data. Replies
 * come back in the same form with the same command byte; their first data byte (frame index 6) is
 * the status.
 */
public class BtReaderProto {
    public static final byte HEAD1 = 0x55;
    public static final byte HEAD2 = (byte) 0xAA;
    public static final int DATA_START = 6;

    /**
     * Frames cmd and data (null for none) for writing to the reader.
     */
    public static byte[] FormatDownLinkData(byte cmd, byte[] data) {
        int len = data == null ? 0 : data.length;
        byte[] frame = new byte[DATA_START + len + 1];
        frame[0] = HEAD1;
        frame[1] = HEAD2;
        frame[2] = cmd;
        frame[3] = 0x00;
        frame[4] = (byte) ((len >> 8) & 0xFF);
        frame[5] = (byte) (len & 0xFF);
        if (len > 0) {
            System.arraycopy(data, 0, frame, DATA_START, len);
        }
        frame[frame.length - 1] = checksum(frame, 2, frame.length - 1);
        return frame;
    }

    /**
     * Total length of the frame starting at buf[0], or -1 while fewer than 6 bytes are there.
     */
    public static int frameLength(byte[] buf, int count) {
        if (count < DATA_START) {
            return -1;
        }
        int len = ((buf[4] & 0xFF) << 8) | (buf[5] & 0xFF);
        return DATA_START + len + 1;
    }

    public static boolean isHead(byte[] buf, int count) {
        return count >= 1 && buf[0] == HEAD1 && (count < 2 || buf[1] == HEAD2);
    }

    /**
     * XOR of buf[from] up to but not including buf[to].
     */
    public static byte checksum(byte[] buf, int from, int to) {
        byte x = 0;
        for (int i = from; i < to; i++) {
            x ^= buf[i];
        }
        return x;
    }

    /**
     * Each byte as one char, e.g. {0x38, 0x39} gives "89". Null or empty gives "".
     */
    public static String bytesToASCString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) (bytes[i] & 0xFF);
        }
        return String.valueOf(chars);
    }

    /**
     * Upper-case hex without separators, e.g. {0x01, 0xAB} gives "01AB".
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
