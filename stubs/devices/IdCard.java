// Stand-in for a second-generation resident ID card, as the reader stand-ins read it from their slot.
package devices;

import java.nio.charset.Charset;

/**
 * The card's text block: 256 bytes of UCS-2 little-endian, fixed fields padded with spaces (name
 * 0/30, sex code 30/2, nation code 32/4, birth date 36/16, address 52/70, ID number 122/36,
 * issuing authority 158/30, valid from 188/16, valid to 204/16, byte offset/length), and the
 * photo, which the card holds as 1024 bytes.
 */
public class IdCard {
    public static final int TEXT_LEN = 256;
    public static final int PHOTO_LEN = 1024;
    private static final Charset UCS2 = Charset.forName("UTF-16LE");
    private static final int[][] FIELDS = {{0, 30}, {30, 2}, {32, 4}, {36, 16}, {52, 70}, {122, 36}, {158, 30}, {188, 16}, {204, 16}};

    /** sex: "1" male, "2" female; nation: GB 3304 code, "01" 汉; dates yyyyMMdd, end may be 长期. */
    public String name, sex, nation, birth, address, number, authority, start, end;
    public byte[] photo = new byte[0];
    /** The kind the Senter SDK reports: "" this card, "I" a foreign permanent resident card, "J" a residence permit. */
    public String type = "";

    public IdCard(String name, String sex, String nation, String birth, String address, String number,
                  String authority, String start, String end) {
        this.name = name;
        this.sex = sex;
        this.nation = nation;
        this.birth = birth;
        this.address = address;
        this.number = number;
        this.authority = authority;
        this.start = start;
        this.end = end;
    }

    /** The 256-byte text block. */
    public byte[] text() {
        byte[] text = new byte[TEXT_LEN];
        for (int i = 0; i < TEXT_LEN; i += 2) {
            text[i] = ' ';
        }
        String[] values = {name, sex, nation, birth, address, number, authority, start, end};
        for (int i = 0; i < values.length; i++) {
            byte[] v = values[i].getBytes(UCS2);
            System.arraycopy(v, 0, text, FIELDS[i][0], Math.min(v.length, FIELDS[i][1]));
        }
        return text;
    }

    /** The photo as stored on the card: its bytes, zero-padded to 1024. */
    public byte[] photoBlock() {
        byte[] block = new byte[Math.max(PHOTO_LEN, photo.length)];
        System.arraycopy(photo, 0, block, 0, photo.length);
        return block;
    }

    /** 男 or 女, as the reader SDKs decode the sex code. */
    public String sexName() {
        return "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "未知";
    }

    /** The nation's name, as the reader SDKs decode the nation code. */
    public String nationName() {
        try {
            return io.cordova.hellocordova.tools.Global.getNation(Integer.parseInt(nation));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** Reads the fields back from a text block starting at offset (what a decoding server does). */
    public static IdCard parse(byte[] data, int offset) {
        String[] v = new String[FIELDS.length];
        for (int i = 0; i < FIELDS.length; i++) {
            v[i] = new String(data, offset + FIELDS[i][0], FIELDS[i][1], UCS2).trim();
        }
        return new IdCard(v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8]);
    }
}
