// Stand-in for the Kaer (卡尔) reader SDK's card model com.brisara.client.IdCardItem, parsed from a reply frame.
package com.brisara.client;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import io.cordova.hellocordova.tools.Global;

import java.nio.charset.Charset;

/**
 * An ID card read by the reader, parsed from its reply frame (BtUnicomProto card reply, or a
 * BtReaderProto reply whose data is the 256-byte text block followed by the photo). The text
 * block is UCS-2 little-endian with fixed fields: name 0/30, sex 30/2, nation 32/4, birth date
 * 36/16, address 52/70, ID number 122/36, issuing authority 158/30, valid from 188/16, valid to
 * 204/16 (byte offset/length).
 */
public class IdCardItem {
    static final int TEXT_LEN = 256;
    private static final Charset UCS2 = Charset.forName("UTF-16LE");

    /** True when the frame held a card with a name and an ID number. */
    public boolean a = false;
    /** 0 for a card read; otherwise why there is none (2 read failed, 3 reader not connected). */
    public int result_code = 0;
    public byte[] picData;
    public Bitmap picBitmap;

    public String name = "";
    public int sex_code;
    public int nation_code;
    public String birth_year = "";
    public String birth_month = "";
    public String birth_day = "";
    public String address = "";
    public String id_num = "";
    public String sign_office = "";
    public String useful_s_date_year = "";
    public String useful_s_date_month = "";
    public String useful_s_date_day = "";
    /** yyyyMMdd, or 长期 for a card without end date. */
    public String useful_e_date = "";
    public String useful_e_date_year = "";
    public String useful_e_date_month = "";
    public String useful_e_date_day = "";

    /**
     * No card, only a result code.
     */
    public IdCardItem(int resultCode) {
        result_code = resultCode;
    }

    public IdCardItem(byte[] body) {
        int[] parts = locate(body);
        if (parts == null) {
            result_code = 2;
            return;
        }
        int text = parts[0];
        name = field(body, text, 0, 30);
        sex_code = toInt(field(body, text, 30, 2));
        nation_code = toInt(field(body, text, 32, 4));
        String birth = field(body, text, 36, 16);
        address = field(body, text, 52, 70);
        id_num = field(body, text, 122, 36);
        sign_office = field(body, text, 158, 30);
        String start = field(body, text, 188, 16);
        useful_e_date = field(body, text, 204, 16);

        birth_year = part(birth, 0, 4);
        birth_month = part(birth, 4, 6);
        birth_day = part(birth, 6, 8);
        useful_s_date_year = part(start, 0, 4);
        useful_s_date_month = part(start, 4, 6);
        useful_s_date_day = part(start, 6, 8);
        if (isDate(useful_e_date)) {
            useful_e_date_year = part(useful_e_date, 0, 4);
            useful_e_date_month = part(useful_e_date, 4, 6);
            useful_e_date_day = part(useful_e_date, 6, 8);
        } else {
            useful_e_date_year = useful_e_date;
        }

        picData = new byte[parts[2]];
        System.arraycopy(body, parts[1], picData, 0, parts[2]);
        if (picData.length > 0) {
            // Decodes only a photo the reader already turned into an image; WLT stays undecoded.
            picBitmap = BitmapFactory.decodeByteArray(picData, 0, picData.length);
        }
        a = name.length() > 0 && id_num.length() > 0;
        result_code = a ? 0 : 2;
    }

    /**
     * {text start, photo start, photo length} inside body, or null when body holds no text block.
     */
    static int[] locate(byte[] body) {
        if (body == null) {
            return null;
        }
        int textStart;
        int textLen;
        int end;
        if (BtUnicomProto.isHead(body, body.length) && body.length > BtUnicomProto.CARD_TEXT_START) {
            textStart = BtUnicomProto.CARD_TEXT_START;
            textLen = (body[11] & 0xFF) | ((body[12] & 0xFF) << 8);
            end = body.length - 1;
        } else {
            if (body.length < BtReaderProto.DATA_START) {
                return null;
            }
            textStart = BtReaderProto.DATA_START;
            textLen = TEXT_LEN;
            int dataLen = ((body[4] & 0xFF) << 8) | (body[5] & 0xFF);
            end = Math.min(body.length, textStart + dataLen);
        }
        if (textLen < TEXT_LEN || textStart + textLen > end) {
            return null;
        }
        int photoStart = textStart + textLen;
        return new int[]{textStart, photoStart, end - photoStart};
    }

    static String field(byte[] body, int textStart, int offset, int len) {
        String s = new String(body, textStart + offset, len, UCS2);
        int nul = s.indexOf('\0');
        if (nul >= 0) {
            s = s.substring(0, nul);
        }
        return s.trim();
    }

    private static String part(String s, int from, int to) {
        return s.length() >= to ? s.substring(from, to) : "";
    }

    private static boolean isDate(String s) {
        return s.length() == 8 && s.matches("\\d{8}");
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 1 男, 2 女, 9 未说明, anything else 未知.
     */
    public String getSexStr(int code) {
        if (code == 1) {
            return "男";
        } else if (code == 2) {
            return "女";
        } else if (code == 9) {
            return "未说明";
        }
        return "未知";
    }

    /**
     * Nation name for the card's nation code, e.g. 1 gives 汉.
     */
    public static String getNationStr(int code) {
        return Global.getNation(code);
    }

    @Override
    public String toString() {
        return "IdCardItem{result_code=" + result_code + ", valid=" + a + ", name=" + name
                + ", sex=" + sex_code + ", nation=" + nation_code
                + ", birth=" + birth_year + birth_month + birth_day + ", address=" + address
                + ", id_num=" + id_num + ", sign_office=" + sign_office
                + ", valid=" + useful_s_date_year + useful_s_date_month + useful_s_date_day
                + "-" + useful_e_date + ", photo=" + (picData == null ? 0 : picData.length) + "}";
    }
}
