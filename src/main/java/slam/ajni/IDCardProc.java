package slam.ajni;

import java.nio.charset.Charset;

/**
 * Parses the card data the reader returns for a second-generation ID card: a 2-byte text length
 * and a 2-byte photo length (big-endian), the text block, then the photo (WLT). The text block is
 * UCS-2 little-endian with fixed fields: name 0/30, sex 30/2, nation 32/4, birth date 36/16,
 * address 52/70, ID number 122/36, issuing authority 158/30, valid from 188/16, valid to 204/16
 * (byte offset/length). Byte 248 of the text is 'I' on a foreign permanent resident card and 'J'
 * on a Hong Kong, Macao or Taiwan residence permit.
 */
public class IDCardProc {
    private static final Charset UCS2 = Charset.forName("UTF-16LE");

    /**
     * Fills info from raw. The photo goes to wlt (as much as it holds) and its length to
     * wltLen[0]. Returns 1 on success and -1 when raw holds no text block.
     */
    public int Parse_card_info(byte[] raw, IDCardInfo info, int[] wltLen, byte[] wlt) {
        int[] parts = parse(raw, info);
        if (parts == null) {
            return -1;
        }
        int n = copyPhoto(raw, parts, wlt);
        if (wltLen != null && wltLen.length > 0) {
            wltLen[0] = n;
        }
        return 1;
    }

    /**
     * Fills info from raw. cardtype[0] gets 0 for an ID card, or 'I' / 'J' for the other card
     * types; the photo goes to wlt. Both outputs may be null. Returns 1 on success and -1 when raw
     * holds no text block.
     */
    public int Parse_card_info(byte[] raw, IDCardInfo info, short[] cardtype, byte[] wlt) {
        int[] parts = parse(raw, info);
        if (parts == null) {
            return -1;
        }
        if (cardtype != null && cardtype.length > 0) {
            cardtype[0] = 0;
            int typePos = parts[0] + 248;
            if (parts[1] > 248 && typePos < raw.length) {
                byte t = raw[typePos];
                if (t == 'I' || t == 'J') {
                    cardtype[0] = t;
                }
            }
        }
        copyPhoto(raw, parts, wlt);
        return 1;
    }

    /**
     * Cuts s at the first NUL and trims spaces, e.g. the padded name field.
     */
    public String GetSubString(String s) {
        if (s == null) {
            return "";
        }
        int end = s.indexOf('\0');
        if (end >= 0) {
            s = s.substring(0, end);
        }
        return s.trim();
    }

    /**
     * Returns {text start, text length, photo start, photo length}, or null.
     */
    private int[] parse(byte[] raw, IDCardInfo info) {
        if (raw == null || raw.length < 4 || info == null) {
            return null;
        }
        int textLen = ((raw[0] & 0xFF) << 8) | (raw[1] & 0xFF);
        int photoLen = ((raw[2] & 0xFF) << 8) | (raw[3] & 0xFF);
        int textStart = 4;
        textLen = Math.min(textLen, raw.length - textStart);
        if (textLen <= 0) {
            return null;
        }
        int photoStart = textStart + textLen;
        photoLen = Math.max(0, Math.min(photoLen, raw.length - photoStart));

        String name = field(raw, textStart, textLen, 0, 30);
        String sex = field(raw, textStart, textLen, 30, 2);
        String nation = field(raw, textStart, textLen, 32, 4);
        String birth = field(raw, textStart, textLen, 36, 16);
        String address = field(raw, textStart, textLen, 52, 70);
        String id = field(raw, textStart, textLen, 122, 36);
        String authority = field(raw, textStart, textLen, 158, 30);
        String start = field(raw, textStart, textLen, 188, 16);
        String end = field(raw, textStart, textLen, 204, 16);

        info.name = name.getBytes();
        info.address = address.getBytes();
        info.id_number = id.getBytes();
        info.birthdate = birth.getBytes();
        info.organize = authority.getBytes();
        info.valid_period = (start + "-" + end).getBytes();
        info.sex = toInt(sex);
        info.nation = toInt(nation);
        return new int[]{textStart, textLen, photoStart, photoLen};
    }

    private int copyPhoto(byte[] raw, int[] parts, byte[] wlt) {
        if (wlt == null) {
            return 0;
        }
        int n = Math.min(parts[3], wlt.length);
        System.arraycopy(raw, parts[2], wlt, 0, n);
        return n;
    }

    /**
     * Decodes one text field; the part beyond the text block reads as empty.
     */
    private String field(byte[] raw, int textStart, int textLen, int offset, int len) {
        if (offset >= textLen) {
            return "";
        }
        len = Math.min(len, textLen - offset);
        return GetSubString(new String(raw, textStart + offset, len, UCS2));
    }

    private int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
