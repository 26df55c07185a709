package com.pelvobex.bluetooth;

/**
 * Builds the payload of each request; ProInterface then frames it with ProMake.buildPacket. Every
 * method writes into out from index 0 and puts the payload length in outLen[0]. Numbers wider than
 * a byte are little-endian, like the frame length. A byte array whose length the request does not
 * fix is written as one length byte followed by the bytes (a null array is written as length 0).
 */
public class ProPack {

    private static int putByte(byte[] out, int pos, byte value) {
        out[pos] = value;
        return pos + 1;
    }

    private static int putShort(byte[] out, int pos, int value) {
        out[pos] = (byte) (value & 0xFF);
        out[pos + 1] = (byte) ((value >> 8) & 0xFF);
        return pos + 2;
    }

    private static int putInt(byte[] out, int pos, int value) {
        pos = putShort(out, pos, value & 0xFFFF);
        return putShort(out, pos, (value >> 16) & 0xFFFF);
    }

    /**
     * Writes len bytes of data (fewer if data is shorter or out runs out of room).
     */
    private static int putRaw(byte[] out, int pos, byte[] data, int len) {
        if (data == null || len <= 0) {
            return pos;
        }
        int n = Math.min(Math.min(len, data.length), out.length - pos);
        System.arraycopy(data, 0, out, pos, n);
        return pos + n;
    }

    /**
     * Writes a length byte and then the bytes of data, at most 255 of them.
     */
    private static int putField(byte[] out, int pos, byte[] data) {
        int n = data == null ? 0 : Math.min(Math.min(data.length, 255), out.length - pos - 1);
        out[pos++] = (byte) n;
        return putRaw(out, pos, data, n);
    }

    private static void none(int[] outLen) {
        outLen[0] = 0;
    }

    /** 0001 handshake: no payload. */
    public static void packGroup0Cmd1(byte[] out, int[] outLen) {
        none(outLen);
    }

    /** 0002 version query: which version to return. */
    public static void packGroup0Cmd2(byte status, byte[] out, int[] outLen) {
        outLen[0] = putByte(out, 0, status);
    }

    /** 0005 battery query: no payload. */
    public static void packGroup0Cmd5(byte[] out, int[] outLen) {
        none(outLen);
    }

    /** 0009 enter low power: no payload. */
    public static void packGroup0Cmd9(byte[] out, int[] outLen) {
        none(outLen);
    }

    /** 000A leave low power: no payload. */
    public static void packGroup0Cmd10(byte[] out, int[] outLen) {
        none(outLen);
    }

    /** 0201 LED: colour, then on/off. */
    public static void packGroup2Cmd1(byte keytype, byte localtype, byte[] out, int[] outLen) {
        int pos = putByte(out, 0, keytype);
        outLen[0] = putByte(out, pos, localtype);
    }

    /** 0202 buzzer: beep length. */
    public static void packGroup2Cmd2(byte keyid, byte[] out, int[] outLen) {
        outLen[0] = putByte(out, 0, keyid);
    }

    /** 0301: no payload. */
    public static void packGroup3Cmd1(byte[] out, int[] outLen) {
        none(outLen);
    }

    /** 0302 PSAM power-up: slot, then voltage mode. */
    public static void packGroup3Cmd2(byte type, byte SocketNum, byte[] out, int[] outLen) {
        int pos = putByte(out, 0, type);
        outLen[0] = putByte(out, pos, SocketNum);
    }

    /** 0303 PSAM power-down: slot. */
    public static void packGroup3Cmd3(byte SocketNum, byte[] out, int[] outLen) {
        outLen[0] = putByte(out, 0, SocketNum);
    }

    /** 0304 PSAM APDU: slot, 2-byte APDU length, APDU. */
    public static void packGroup3Cmd4(byte SocketNum, byte[] p_CommandData, int lenCommandData, byte[] out, int[] outLen) {
        int len = p_CommandData == null ? 0 : Math.min(lenCommandData, p_CommandData.length);
        int pos = putByte(out, 0, SocketNum);
        pos = putShort(out, pos, len);
        outLen[0] = putRaw(out, pos, p_CommandData, len);
    }

    /** 0305 PSAM information: slot, live-detect field, config field. */
    public static void packGroup3Cmd5(byte SocketNum, byte[] SAMID, byte[] pin, byte[] out, int[] outLen) {
        int pos = putByte(out, 0, SocketNum);
        pos = putField(out, pos, SAMID);
        outLen[0] = putField(out, pos, pin);
    }

    /** 0306 PSAM DES: slot, key field, key selector, data length, data. */
    public static void packGroup3Cmd6(byte SocketNum, byte[] SAMApdu, byte emitnum, int apdulen, byte[] runlist, byte[] out, int[] outLen) {
        int len = runlist == null ? 0 : Math.max(0, Math.min(apdulen, runlist.length));
        int pos = putByte(out, 0, SocketNum);
        pos = putField(out, pos, SAMApdu);
        pos = putByte(out, pos, emitnum);
        pos = putShort(out, pos, len);
        outLen[0] = putRaw(out, pos, runlist, len);
    }

    /** 0307 PSAM id: slot, input field. */
    public static void packGroup3Cmd7(byte SocketNum, byte[] pin, byte[] out, int[] outLen) {
        int pos = putByte(out, 0, SocketNum);
        outLen[0] = putField(out, pos, pin);
    }

    /** 0308 PSAM password change: every argument in order, arrays as fields. */
    public static void packGroup3Cmd8(byte SocketNum, byte[] AuthID, byte signflag, byte[] signaturekey, byte checkpinflag, byte[] cpin, byte[] out, int[] outLen) {
        int pos = putByte(out, 0, SocketNum);
        pos = putField(out, pos, AuthID);
        pos = putByte(out, pos, signflag);
        pos = putField(out, pos, signaturekey);
        pos = putByte(out, pos, checkpinflag);
        outLen[0] = putField(out, pos, cpin);
    }

    /** 0309 PSAM password check: every argument in order, arrays as fields. */
    public static void packGroup3Cmd9(byte SocketNum, byte[] SamID, byte pagesize, byte[] NeedWriteData, byte[] out, int[] outLen) {
        int pos = putByte(out, 0, SocketNum);
        pos = putField(out, pos, SamID);
        pos = putByte(out, pos, pagesize);
        outLen[0] = putField(out, pos, NeedWriteData);
    }

    /** 030A SIM blank check: SIM selector. */
    public static void packGroup3Cmd10(byte SocketNum, byte[] out, int[] outLen) {
        outLen[0] = putByte(out, 0, SocketNum);
    }

    /** 030B IMSI write: IMSI field, then algorithm field. */
    public static void packGroup3Cmd11(byte[] SamID, byte[] Over_Data, byte[] out, int[] outLen) {
        int pos = putField(out, 0, SamID);
        outLen[0] = putField(out, pos, Over_Data);
    }

    /** 030C SMS centre write: number field. */
    public static void packGroup3Cmd12(byte[] Appendtime, byte[] out, int[] outLen) {
        outLen[0] = putField(out, 0, Appendtime);
    }

    /** 030F ICCID read: no payload. */
    public static void packGroup3Cmd15(byte[] out, int[] outLen) {
        none(outLen);
    }

    /** 0A04 ID card read: no payload. */
    public static void packGroup10Cmd4(byte[] out, int[] outLen) {
        none(outLen);
    }

    /** A001 camera parameter: command, parameter type, value, width/height. */
    public static void packGroup96Cmd1(byte workmode, byte SAMSocket, short InfoAddr, short InfoLen, byte[] out, int[] outLen) {
        int pos = putByte(out, 0, workmode);
        pos = putByte(out, pos, SAMSocket);
        pos = putShort(out, pos, InfoAddr);
        outLen[0] = putShort(out, pos, InfoLen);
    }

    /** A002 take picture: parameter type, property field. */
    public static void packGroup96Cmd2(short InfoAddr, byte[] SAMinfo, byte[] out, int[] outLen) {
        int pos = putShort(out, 0, InfoAddr);
        outLen[0] = putField(out, pos, SAMinfo);
    }

    /** A003 get picture: parameter type, property field, offsets and requested length. */
    public static void packGroup96Cmd3(short key_index, byte[] rand_original_data, short rand_original_len, short encrypt_len, short session_len, byte[] out, int[] outLen) {
        int pos = putShort(out, 0, key_index);
        pos = putField(out, pos, rand_original_data);
        pos = putShort(out, pos, rand_original_len);
        pos = putShort(out, pos, encrypt_len);
        outLen[0] = putShort(out, pos, session_len);
    }

    /** A004 OCR parameter: parameter type. */
    public static void packGroup96Cmd4(byte infoclass, byte[] out, int[] outLen) {
        outLen[0] = putByte(out, 0, infoclass);
    }

    /** A005 OCR: parameter type, property field. */
    public static void packGroup96Cmd5(short shkeyIndex, byte[] SHData, byte[] out, int[] outLen) {
        int pos = putShort(out, 0, shkeyIndex);
        outLen[0] = putField(out, pos, SHData);
    }

    /** A006 take picture and OCR: parameter type, property field. */
    public static void packGroup96Cmd6(short infotype, byte[] Resend, byte[] out, int[] outLen) {
        int pos = putShort(out, 0, infotype);
        outLen[0] = putField(out, pos, Resend);
    }

    /** B001 update file information: type, source field, file length, block length, CRC32. */
    public static void packGroup80Cmd1(byte mode, byte[] idscr, int idscr_len, short module, int send_len, byte[] out, int[] outLen) {
        int pos = putByte(out, 0, mode);
        pos = putField(out, pos, idscr);
        pos = putInt(out, pos, idscr_len);
        pos = putShort(out, pos, module);
        outLen[0] = putInt(out, pos, send_len);
    }

    /** B002 update block: type, block count, block number, 2-byte length, data. */
    public static void packGroup80Cmd2(byte mode, short module, short id, byte[] data, int data_len, byte[] out, int[] outLen) {
        int len = data == null ? 0 : Math.max(0, Math.min(data_len, data.length));
        int pos = putByte(out, 0, mode);
        pos = putShort(out, pos, module);
        pos = putShort(out, pos, id);
        pos = putShort(out, pos, len);
        outLen[0] = putRaw(out, pos, data, len);
    }

    /** B003 update command: type. */
    public static void packGroup80Cmd3(byte mode, byte[] out, int[] outLen) {
        outLen[0] = putByte(out, 0, mode);
    }

    /** B005 update information query: type. */
    public static void packGroup80Cmd5(byte type, byte[] out, int[] outLen) {
        outLen[0] = putByte(out, 0, type);
    }
}
