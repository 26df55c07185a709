// Stand-in for the Kaer (卡尔) reader SDK's ID card framing com.brisara.client.BtUnicomProto (commands 0x01 and 0x04).
package com.brisara.client;

/**
 * Frames of the ID card commands (handshake 0x01, read card 0x04): 0xAA 0xAA 0xAA 0x96 0x69,
 * command byte, 0x00, two status bytes (0x90 0x00 on a successful reply, 0x00 0x00 on a command),
 * the total frame length (2 bytes, little-endian), data, and an XOR check byte over everything
 * from the command byte to the end of the data.
 * <p>
 * The data of a card reply: text length (2 bytes, little-endian), a reserved byte, a photo flag
 * (0 = WLT as read from the card, 1 = already an image), a reserved byte, the text block, then the
 * photo up to the check byte. So the text starts at frame index 16.
 */
public class BtUnicomProto {
    public static final byte[] HEAD = {(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69};
    public static final int DATA_START = 11;
    public static final int CARD_TEXT_START = 16;

    /**
     * Frames cmd and data (null for none) for writing to the reader.
     */
    public static byte[] FormatDownLinkData(byte cmd, byte[] data) {
        return frame(cmd, false, data);
    }

    /**
     * A frame with status bytes 0x90 0x00 when ok (a reader's successful reply), 0x00 0x00
     * otherwise.
     */
    public static byte[] frame(byte cmd, boolean ok, byte[] data) {
        int len = data == null ? 0 : data.length;
        byte[] frame = new byte[DATA_START + len + 1];
        System.arraycopy(HEAD, 0, frame, 0, HEAD.length);
        frame[5] = cmd;
        frame[6] = 0x00;
        frame[7] = ok ? (byte) 0x90 : 0x00;
        frame[8] = 0x00;
        frame[9] = (byte) (frame.length & 0xFF);
        frame[10] = (byte) ((frame.length >> 8) & 0xFF);
        if (len > 0) {
            System.arraycopy(data, 0, frame, DATA_START, len);
        }
        frame[frame.length - 1] = BtReaderProto.checksum(frame, 5, frame.length - 1);
        return frame;
    }

    /**
     * Total length of the frame starting at buf[0], or -1 while fewer than 11 bytes are there.
     */
    public static int frameLength(byte[] buf, int count) {
        if (count < DATA_START) {
            return -1;
        }
        return (buf[9] & 0xFF) | ((buf[10] & 0xFF) << 8);
    }

    /**
     * True when the bytes there so far match the start of the header.
     */
    public static boolean isHead(byte[] buf, int count) {
        for (int i = 0; i < HEAD.length && i < count; i++) {
            if (buf[i] != HEAD[i]) {
                return false;
            }
        }
        return count >= 1;
    }

    /**
     * True when the reply's status bytes are 0x90 0x00.
     */
    public static boolean isOk(byte[] frame) {
        return frame.length > 8 && frame[7] == (byte) 0x90 && frame[8] == 0x00;
    }
}
