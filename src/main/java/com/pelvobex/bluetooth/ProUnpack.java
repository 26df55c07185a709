package com.pelvobex.bluetooth;

import slam.ajni.Psam_information_cls;

/**
 * Reads the payload of each reply, as left by ProMake.parsePacket. Byte 0 of every reply is the
 * device's result code, 0 for success, and is what each method returns; a reply too short for its
 * fields returns -1. Numbers wider than a byte are little-endian. A byte array of variable length
 * comes as one length byte (two for APDU, DES, OCR and ID data) followed by the bytes; each output
 * array receives as many of them as it can hold.
 */
public class ProUnpack {

    private static int status(byte[] inData, int inDataLen) {
        if (inData == null || inDataLen < 1) {
            return -1;
        }
        return inData[0] & 0xFF;
    }

    private static int u16(byte[] data, int pos) {
        return (data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8);
    }

    /**
     * Copies up to len bytes from inData at pos into dst (as many as dst holds) and returns how
     * many were copied.
     */
    private static int copy(byte[] inData, int pos, int len, byte[] dst) {
        if (dst == null) {
            return 0;
        }
        int n = Math.max(0, Math.min(len, dst.length));
        System.arraycopy(inData, pos, dst, 0, n);
        return n;
    }

    /**
     * Reads a field with a one-byte length at pos into dst. Returns the position after the field,
     * or -1 if the reply ends before it does.
     */
    private static int field(byte[] inData, int inDataLen, int pos, byte[] dst, int[] copied) {
        if (pos + 1 > inDataLen) {
            return -1;
        }
        int len = inData[pos] & 0xFF;
        if (pos + 1 + len > inDataLen) {
            return -1;
        }
        int n = copy(inData, pos + 1, len, dst);
        if (copied != null) {
            copied[0] = n;
        }
        return pos + 1 + len;
    }

    /**
     * Same as field, with a two-byte length.
     */
    private static int field16(byte[] inData, int inDataLen, int pos, byte[] dst, int[] copied) {
        if (pos + 2 > inDataLen) {
            return -1;
        }
        int len = u16(inData, pos);
        if (pos + 2 + len > inDataLen) {
            return -1;
        }
        int n = copy(inData, pos + 2, len, dst);
        if (copied != null) {
            copied[0] = n;
        }
        return pos + 2 + len;
    }

    /** Result code followed by one field. */
    private static int statusAndField(byte[] inData, int inDataLen, byte[] dst, int[] copied) {
        int ret = status(inData, inDataLen);
        if (ret != 0) {
            return ret;
        }
        return field(inData, inDataLen, 1, dst, copied) < 0 ? -1 : 0;
    }

    /** Result code followed by one field with a two-byte length. */
    private static int statusAndField16(byte[] inData, int inDataLen, byte[] dst, int[] copied) {
        int ret = status(inData, inDataLen);
        if (ret != 0) {
            return ret;
        }
        return field16(inData, inDataLen, 1, dst, copied) < 0 ? -1 : 0;
    }

    /** 0001 handshake. */
    public static int unpackFrame2(byte[] inData, int inDataLen) {
        return status(inData, inDataLen);
    }

    /** 0002 version: version field. */
    public static int unpackFrame4(byte[] inData, int inDataLen, byte[] version, int[] versionlen) {
        return statusAndField(inData, inDataLen, version, versionlen);
    }

    /** 0005 battery: battery field. */
    public static int unpackFrame6(byte[] inData, int inDataLen, byte[] count, int[] countlen) {
        return statusAndField(inData, inDataLen, count, countlen);
    }

    /** 0009 enter low power. */
    public static int unpackFrame8(byte[] inData, int inDataLen) {
        return status(inData, inDataLen);
    }

    /** 000A leave low power. */
    public static int unpackFrame10(byte[] inData, int inDataLen) {
        return status(inData, inDataLen);
    }

    /** 0201 LED. */
    public static int unpackFrame12(byte[] inData, int inDataLen) {
        return status(inData, inDataLen);
    }

    /** 0202 buzzer. */
    public static int unpackFrame14(byte[] inData, int inDataLen) {
        return status(inData, inDataLen);
    }

    /** 0301. */
    public static int unpackFrame16(byte[] inData, int inDataLen) {
        return status(inData, inDataLen);
    }

    /** 0302 PSAM power-up: ATR field. */
    public static int unpackFrame18(byte[] inData, int inDataLen, byte[] SAM, int[] SAMlen) {
        return statusAndField(inData, inDataLen, SAM, SAMlen);
    }

    /** 0303 PSAM power-down. */
    public static int unpackFrame20(byte[] inData, int inDataLen) {
        return status(inData, inDataLen);
    }

    /** 0304 PSAM APDU: response field (two-byte length). */
    public static int unpackFrame22(byte[] inData, int inDataLen, byte[] ans, int[] anslen) {
        return statusAndField16(inData, inDataLen, ans, anslen);
    }

    /** 0305 PSAM information: the information block. */
    public static int unpackFrame24(byte[] inData, int inDataLen, Psam_information_cls pSam) {
        int ret = status(inData, inDataLen);
        if (ret != 0) {
            return ret;
        }
        if (inDataLen < 1 + Psam_information_cls.LENGTH) {
            return -1;
        }
        if (pSam != null) {
            pSam.fromBytes(inData, 1);
        }
        return 0;
    }

    /** 0306 PSAM DES: result field (two-byte length). */
    public static int unpackFrame26(byte[] inData, int inDataLen, byte[] ans, int[] anslen) {
        return statusAndField16(inData, inDataLen, ans, anslen);
    }

    /** 0307 PSAM id: id field, then output field. */
    public static int unpackFrame28(byte[] inData, int inDataLen, byte[] serialnum, byte[] pctl) {
        int ret = status(inData, inDataLen);
        if (ret != 0) {
            return ret;
        }
        int pos = field(inData, inDataLen, 1, serialnum, null);
        if (pos < 0) {
            return -1;
        }
        return field(inData, inDataLen, pos, pctl, null) < 0 ? -1 : 0;
    }

    /** 0308 PSAM password change: output field. */
    public static int unpackFrame30(byte[] inData, int inDataLen, byte[] ans) {
        return statusAndField(inData, inDataLen, ans, null);
    }

    /** 0309 PSAM password check: output field, then the information block if the reply has one. */
    public static int unpackFrame32(byte[] inData, int inDataLen, byte[] ans, Psam_information_cls pSam) {
        int ret = status(inData, inDataLen);
        if (ret != 0) {
            return ret;
        }
        int pos = field(inData, inDataLen, 1, ans, null);
        if (pos < 0) {
            return -1;
        }
        if (pSam != null && inDataLen >= pos + Psam_information_cls.LENGTH) {
            pSam.fromBytes(inData, pos);
        }
        return 0;
    }

    /**
     * 030A SIM blank check: 2-byte card status (0 for a blank card) into samid, then the IMSI with
     * its 2-byte length (length into matchID, bytes into dateID), then the card data the same way
     * (length into sDate, bytes into eDate).
     */
    public static int unpackFrame34(byte[] inData, int inDataLen, byte[] samid, byte[] matchID, byte[] dateID, byte[] sDate, byte[] eDate) {
        int ret = status(inData, inDataLen);
        if (ret != 0) {
            return ret;
        }
        if (inDataLen < 3) {
            return -1;
        }
        copy(inData, 1, 2, samid);
        int pos = 3;
        if (pos + 2 > inDataLen) {
            return -1;
        }
        copy(inData, pos, 2, matchID);
        pos = field16(inData, inDataLen, pos, dateID, null);
        if (pos < 0) {
            return -1;
        }
        if (pos + 2 > inDataLen) {
            return -1;
        }
        copy(inData, pos, 2, sDate);
        return field16(inData, inDataLen, pos, eDate, null) < 0 ? -1 : 0;
    }

    /** 030B IMSI write. */
    public static int unpackFrame36(byte[] inData, int inDataLen) {
        return status(inData, inDataLen);
    }

    /** 030C SMS centre write. */
    public static int unpackFrame38(byte[] inData, int inDataLen) {
        return status(inData, inDataLen);
    }

    /** 030F ICCID: card type byte into versionstring[0], then the ICCID field (ASCII) into version. */
    public static int unpackFrame40(byte[] inData, int inDataLen, byte[] versionstring, byte[] version) {
        int ret = status(inData, inDataLen);
        if (ret != 0) {
            return ret;
        }
        if (inDataLen < 2) {
            return -1;
        }
        copy(inData, 1, 1, versionstring);
        return field(inData, inDataLen, 2, version, null) < 0 ? -1 : 0;
    }

    /**
     * 0A04 ID card: the card data with a two-byte length. Address[0] gets the length copied and
     * checklen the data (text length, photo length, text, photo, as IDCardProc reads it).
     */
    public static int unpackFrame42(byte[] inData, int inDataLen, short[] Address, byte[] checklen) {
        int[] copied = new int[1];
        int ret = statusAndField16(inData, inDataLen, checklen, copied);
        if (ret == 0 && Address != null && Address.length > 0) {
            Address[0] = (short) copied[0];
        }
        return ret;
    }

    /** A001 camera parameter. */
    public static int unpackFrame44(byte[] inData, int inDataLen) {
        return status(inData, inDataLen);
    }

    /** A002 take picture. */
    public static int unpackFrame46(byte[] inData, int inDataLen) {
        return status(inData, inDataLen);
    }

    /** A003 get picture: width, height, then the data with its two-byte length. */
    public static int unpackFrame48(byte[] inData, int inDataLen, short[] rand_original_len, short[] key_index, short[] session, byte[] encrypt_rand_original) {
        int ret = status(inData, inDataLen);
        if (ret != 0) {
            return ret;
        }
        if (inDataLen < 7) {
            return -1;
        }
        rand_original_len[0] = (short) u16(inData, 1);
        key_index[0] = (short) u16(inData, 3);
        int[] copied = new int[1];
        if (field16(inData, inDataLen, 5, encrypt_rand_original, copied) < 0) {
            return -1;
        }
        session[0] = (short) copied[0];
        return 0;
    }

    /** A004 OCR parameter. */
    public static int unpackFrame50(byte[] inData, int inDataLen) {
        return status(inData, inDataLen);
    }

    /** A005 OCR: recognised data with its two-byte length. */
    public static int unpackFrame52(byte[] inData, int inDataLen, short[] p_length, byte[] ZHDegist) {
        int[] copied = new int[1];
        int ret = statusAndField16(inData, inDataLen, ZHDegist, copied);
        if (ret == 0) {
            p_length[0] = (short) copied[0];
        }
        return ret;
    }

    /** A006 take picture and OCR: as A005. */
    public static int unpackFrame54(byte[] inData, int inDataLen, short[] p_length, byte[] ZHDegist) {
        return unpackFrame52(inData, inDataLen, p_length, ZHDegist);
    }

    /** B001 update file information. */
    public static int unpackFrame56(byte[] inData, int inDataLen) {
        return status(inData, inDataLen);
    }

    /** B002 update block. */
    public static int unpackFrame58(byte[] inData, int inDataLen) {
        return status(inData, inDataLen);
    }

    /** B003 update command. */
    public static int unpackFrame60(byte[] inData, int inDataLen) {
        return status(inData, inDataLen);
    }

    /**
     * B005 update information: result byte into challenge[0], version field into rand_number,
     * 4-byte CRC32 into RandomSn, six date/time values (year, month, day, hour, minute, second)
     * into VolumeCode, source field into control and status field into cipertext.
     */
    public static int unpackFrame62(byte[] inData, int inDataLen, byte[] challenge, byte[] rand_number, byte[] RandomSn, short[] VolumeCode, byte[] control, byte[] cipertext) {
        int ret = status(inData, inDataLen);
        if (ret != 0) {
            return ret;
        }
        if (inDataLen < 2) {
            return -1;
        }
        copy(inData, 1, 1, challenge);
        int pos = field(inData, inDataLen, 2, rand_number, null);
        if (pos < 0 || pos + 4 + 12 > inDataLen) {
            return -1;
        }
        copy(inData, pos, 4, RandomSn);
        pos += 4;
        for (int i = 0; i < 6; i++) {
            if (VolumeCode != null && i < VolumeCode.length) {
                VolumeCode[i] = (short) u16(inData, pos);
            }
            pos += 2;
        }
        pos = field(inData, inDataLen, pos, control, null);
        if (pos < 0) {
            return -1;
        }
        return field(inData, inDataLen, pos, cipertext, null) < 0 ? -1 : 0;
    }
}
