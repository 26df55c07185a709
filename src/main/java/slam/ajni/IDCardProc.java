package slam.ajni;

import cn.com.senter.model.IdentityCard;

import com.ralvivan.readcard.apdu.IdCardParser;

import java.nio.charset.Charset;

/**
 * Parses the card data the reader returns for a second-generation ID card: a 2-byte text length
 * and a 2-byte photo length (big-endian), the 256-byte text block, then the photo (WLT). The text
 * block is read by IdCardParser; sex and nation are kept as their codes (text offsets 30 and 32).
 * Byte 248 of the text is 'I' on a foreign permanent resident card and 'J' on a Hong Kong, Macao
 * or Taiwan residence permit.
 */
public class IDCardProc {
    private static final Charset UCS2 = Charset.forName("UTF-16LE");
    private static final int TEXT_START = 4;
    private static final int TEXT_LEN = 256;

    /**
     * Fills info from raw. The photo goes to wlt (as much as it holds) and its length to
     * wltLen[0]. Returns 1 on success and -1 when raw holds no text block.
     */
    public int Parse_card_info(byte[] raw, IDCardInfo info, int[] wltLen, byte[] wlt) {
        if (!parse(raw, info)) {
            return -1;
        }
        int n = copyPhoto(raw, wlt);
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
        if (!parse(raw, info)) {
            return -1;
        }
        if (cardtype != null && cardtype.length > 0) {
            byte t = raw[TEXT_START + 248];
            cardtype[0] = (short) (t == 'I' || t == 'J' ? t : 0);
        }
        copyPhoto(raw, wlt);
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

    private boolean parse(byte[] raw, IDCardInfo info) {
        if (raw == null || info == null || raw.length < TEXT_START + TEXT_LEN
                || (((raw[0] & 0xFF) << 8) | (raw[1] & 0xFF)) < TEXT_LEN) {
            return false;
        }
        IdentityCard card = IdCardParser.parseCard(raw, TEXT_START);
        info.name = GetSubString(card.name).getBytes();
        info.address = GetSubString(card.address).getBytes();
        info.id_number = GetSubString(card.number).getBytes();
        info.birthdate = GetSubString(card.birthday).getBytes();
        info.organize = GetSubString(card.signedBy).getBytes();
        info.valid_period = (GetSubString(card.startDate) + "-" + GetSubString(card.endDate)).getBytes();
        info.sex = code(raw, 30, 2);
        info.nation = code(raw, 32, 4);
        return true;
    }

    /** The number written in the text field at offset, 0 when there is none. */
    private int code(byte[] raw, int offset, int len) {
        try {
            return Integer.parseInt(new String(raw, TEXT_START + offset, len, UCS2).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private int copyPhoto(byte[] raw, byte[] wlt) {
        if (wlt == null) {
            return 0;
        }
        int photoLen = ((raw[2] & 0xFF) << 8) | (raw[3] & 0xFF);
        int n = Math.max(0, Math.min(Math.min(photoLen, wlt.length), raw.length - TEXT_START - TEXT_LEN));
        System.arraycopy(raw, TEXT_START + TEXT_LEN, wlt, 0, n);
        return n;
    }
}
