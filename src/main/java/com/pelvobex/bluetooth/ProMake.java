/*
 * Builds and checks device frames laid out as a 0x04 start byte, a little-endian length,
 * addressing and command bytes, payload, a CRC low byte first, and a 0x06 end byte. buildPacket
 * prefixes eight 0x55 bytes. buildSequencedPacket adds a rolling sequence byte kept in a static
 * field. parsePacket validates a frame without preamble and extracts its payload.
 */
package com.pelvobex.bluetooth;

import android.util.Log;

public class ProMake {
    private static byte sequence;

    /**
     * Writes sendData from index 0 and returns payload plus 17; e.g. a 3-byte payload gives length
     * field 8 and a 20-byte frame.
     */
    public static int buildPacket(byte deviceType, byte deviceNum, byte cmd, byte[] data, int dataLen, byte[] sendData) {
        int pos = 0;
        // 8-byte 0x55 preamble
        for (int i = 0; i < 8; i++) {
            sendData[pos++] = 85;
        }
        sendData[pos++] = 4;
        // Counts the two length bytes, the three addressing bytes and the payload, but not the
        // 0x04, the CRC or the 0x06.
        int dataLen2 = dataLen + 5;
        sendData[pos++] = (byte) (dataLen2 >> 0);
        sendData[pos++] = (byte) (dataLen2 >> 8);
        sendData[pos++] = deviceType;
        sendData[pos++] = deviceNum;
        sendData[pos++] = cmd;
        if (dataLen != 0) {
            System.arraycopy(data, 0, sendData, pos, dataLen);
            pos += dataLen;
        }
        // CRC covers everything after the preamble
        int crc_value = CalcCrc.CalcCrcValue(sendData, 9, 0, pos - 9);
        sendData[pos++] = (byte) (crc_value & 255);
        sendData[pos++] = (byte) ((crc_value >> 8) & 255);
        sendData[pos++] = 6;
        return pos;
    }

    public static int buildSequencedPacket(int deviceType, int deviceNum, int cmdWord, int cmd, int subCmd, byte[] data, int dataLen, byte[] sendData) {
        sendData[0] = 4;
        int dataLen2 = dataLen + 6;
        sendData[1] = (byte) (dataLen2 >> 0);
        sendData[2] = (byte) (dataLen2 >> 8);
        sendData[3] = (byte) deviceType;
        sendData[4] = (byte) deviceNum;
        sendData[5] = (byte) cmdWord;
        // sequence number wraps around, skipping 0
        sequence = (byte) (sequence + 1);
        if (sequence == 0) {
            sequence = 1;
        }
        sendData[6] = sequence;
        sendData[7] = (byte) subCmd;
        sendData[8] = (byte) cmd;
        System.arraycopy(data, 0, sendData, 9, dataLen);
        int sendLen = 9 + dataLen;
        // Here the CRC starts at the device type, skipping the length bytes, and covers dataLen +
        // 6 bytes.
        int crc_value = CalcCrc.CalcCrcValue(sendData, 3, 0, sendLen - 3);
        int sendLen2 = sendLen + 1;
        sendData[sendLen] = (byte) (crc_value & 255);
        int sendLen3 = sendLen2 + 1;
        sendData[sendLen2] = (byte) ((crc_value >> 8) & 255);
        int totalLen = sendLen3 + 1;
        sendData[sendLen3] = 6;
        return totalLen;
    }

    public static int parsePacket(byte[] receiveData, int receiveLen, byte[] rsvData, int[] rsvLen) {
        // Nine bytes is the smallest frame: start, two length bytes, three addressing bytes, two
        // CRC bytes and the end byte, with an empty payload.
        if (receiveLen < 9 || receiveLen > receiveData.length) {
            Log.e("", "packet length illegal!");
            return -4;
        } else if (receiveData[0] != 4) {
            Log.e("", "packet header illegal!");
            return -2;
        } else if (receiveData[receiveLen - 1] != 6) {
            Log.e("", "packet ender illegal!");
            return -3;
        } else {
            int dataLen = (receiveData[1] & 255) | ((receiveData[2] & 255) << 8);
            // Since receiveLen is at least 9, passing this check makes dataLen at least 5, so the
            // payload length computed below is never negative.
            if (receiveLen != dataLen + 4) {
                Log.e("", "packet length illegal!");
                return -4;
            }
            int crc_value = CalcCrc.CalcCrcValue(receiveData, 1, 0, dataLen);
            if (receiveData[receiveLen - 3] != ((byte) (crc_value & 255)) || receiveData[receiveLen - 2] != ((byte) ((crc_value >> 8) & 255))) {
                Log.e("", "packet crc illegal!");
                return -5;
            }
            int dataLen2 = dataLen - 5;
            if (dataLen2 > rsvData.length) {
                Log.e("", "packet length illegal!");
                return -4;
            }
            System.arraycopy(receiveData, 6, rsvData, 0, dataLen2);
            rsvLen[0] = dataLen2;
            return 0;
        }
    }
}
