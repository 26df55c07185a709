package com.pelvobex.bluetooth;

/**
 * 16-bit CRC of the reader frames (CCITT polynomial 0x1021, most significant bit first). The frame
 * builders write it little-endian after the data.
 */
public class CalcCrc {

    /**
     * CRC over len bytes of buf starting at offset. crcInit is the start value: 0 for a frame, or
     * the result of the previous block when a long buffer is checked in pieces.
     */
    public static char CalcCrcValue(byte[] buf, int offset, int crcInit, int len) {
        int crc = crcInit & 0xFFFF;
        for (int i = offset; i < offset + len; i++) {
            crc ^= (buf[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ 0x1021;
                } else {
                    crc <<= 1;
                }
                crc &= 0xFFFF;
            }
        }
        return (char) crc;
    }
}
