/*
 * Builds command packets for a card reader, checks and unpacks the framed bytes that come back,
 * and decodes a fixed-offset identity record into an IdentityCard. Outgoing packets carry a
 * two-byte total length in front of a five-byte head; the prebuilt constant commands have this
 * shape, and buildRequest and wrapPacket produce the same prefix. For incoming bytes,
 * isValidPacket, readLength, trimToLength, extractPayload and unpackData check or strip lengths
 * and framing. parseCard then reads the record, choosing one of three layouts from the byte at
 * offset 248. Every member is static, the class keeps no state between calls apart from its
 * constant tables, and integer, hex and concatenation work goes to CommonControl.
 */
package com.ralvivan.readcard.apdu;

import android.graphics.Bitmap;

import cn.com.senter.model.IdentityCard;
import com.ralvivan.readcard.core.CommonControl;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public final class IdCardParser {

    /**
     * The three read-data prefixes begin with the same five-byte head that buildRequest prepends,
     * but they have no leading total-length bytes. Their first seven bytes are identical and only
     * the last three differ.
     */
    public static final byte[] readDataPrefix = {-86, -86, -86, -106, 105, 0, 3, 32, 1, 34};
    public static final byte[] readDataPrefixB = {-86, -86, -86, -106, 105, 0, 3, 32, 2, 33};
    public static final byte[] readDataPrefixC = {-86, -86, -86, -106, 105, 0, 3, 48, 16, 35};

    static {
        byte[] readDataPrefixD = {-86, -86, -86, -106, 105, 0, 3, 16, -1, -20};
    }

    /**
     * In each command built like this one, the first byte equals the array's total length (here
     * 18) and is followed by a zero. Bytes 2 to 6 repeat the five-byte head that buildRequest
     * prepends.
     */
    public static final byte[] readInfoCommand = {18, 0, -86, -86, -86, -106, 105, 0, 11, 6, 0, -1, -14, 0, 0, 0, 0, 0};

    public static final byte[] readSignCommand = {14, 0, -86, -86, -86, -106, 105, 2, 0, 11, 0, -1, 0, 0};

    public static final byte[] readPassportCommand = {14, 0, -86, -86, -86, -106, 105, 5, 0, 0, 0, -112, 0, 0};

    public static final byte[] readPhotoEndCommand = {14, 0, -86, -86, -86, -106, 105, 5, 0, 3, 0, -1, 1, 0};

    public static final byte[] readPhotoCommand = {14, 0, -86, -86, -86, -106, 105, 5, 0, 3, 0, -1, 0, 0};

    public static final byte[] getResponseCommand = {14, 0, -86, -86, -86, -106, 105, 0, 5, 12, 0, -1, 0, 0};

    public static final byte[] selectEfCommand = {12, 0, -86, -86, -86, -106, 105, 2, 0, 10, 0, -1};

    public static final byte[] selectDfCommand = {12, 0, -86, -86, -86, -106, 105, 2, 0, 9, 0, -1};

    /**
     * A bare command with no length field or head, unlike the prefixed constants above.
     */
    public static final byte[] readFileCommand = {-128, -80, 0, 0, 80};

    /**
     * Identical to the first entry of each commandsType table.
     */
    public static final byte[] selectAppCommand = {-96, -92, 0, 0, 2, 63, 0};

    public static final byte[] selectMfCommand = {14, 0, -86, -86, -86, -106, 105, 0, 5, 8, 0, -1, 0, 0};

    public static final byte[] readSamCommand = {13, 0, -86, -86, -86, -106, 105, 0, 4, 0, 0, 65, 69};

    /**
     * Each row is ten bytes, and its first seven bytes equal the row at the same index in
     * readBlockPrefixes.
     */
    public static final byte[][] readBlockCommands = new byte[][]{
            {0, -92, 0, 0, 2, 96, 17, 64, 1, -6},
            {0, -92, 0, 0, 2, 96, 18, 0, 1, -6}
            , {0, -92, 0, 0, 2, 96, 19, 0, 4, -6},
            {0, -92, 0, 0, 2, 96, 33, 0, 4, -6}};

    /**
     * Row i equals the first seven bytes of readBlockCommands[i].
     */
    public static final byte[][] readBlockPrefixes = new byte[][]{
            {0, -92, 0, 0, 2, 96, 17},
            {0, -92, 0, 0, 2, 96, 18},
            {0, -92, 0, 0, 2, 96, 19},
            {0, -92, 0, 0, 2, 96, 33}
    };

    /**
     * All three commandsType tables start with the same command as selectAppCommand. A has three
     * entries, B four and C five, and B and C end with the same two commands.
     */
    public static final byte[][] commandsTypeA = new byte[][]{
            {-96, -92, 0, 0, 2, 63, 0},
            {-96, -92, 0, 0, 2, 47, -30},
            {-96, -80, 0, 0, 10}
    };

    public static final byte[][] commandsTypeB = new byte[][]{
            {-96, -92, 0, 0, 2, 63, 0},
            {-96, -92, 0, 0, 2, 127, 32},
            {-96, -92, 0, 0, 2, 111, 7},
            {-96, -80, 0, 0, 9}
    };

    /**
     * Four entries, the same count as readBlockCommands and readBlockPrefixes.
     */
    public static final int[] blockSizes = new int[]{320, 256, 1024, 1024};

    public static final byte[][] commandsTypeC = new byte[][]{
            {-96, -92, 0, 0, 2, 63, 0},
            {-96, -92, 0, 0, 2, 127, -16},
            {-96, -64, 0, 0, 22},
            {-96, -92, 0, 0, 2, 111, 7},
            {-96, -80, 0, 0, 9}
    };

    /**
     * Returns true only for a response that is exactly three bytes long and equals one of two
     * fixed patterns. Null, any other length or any other content returns false. The two checks
     * run independently, so their order does not affect the result.
     */
    public static boolean isBlankResponse(byte[] response) {
        boolean blank = false;
        if (response != null && response.length == 3) {
            if (response[0] == -1 && response[1] == -1 && response[2] == -1) {
                blank = true;
            }
        }
        if (response != null && response.length == 3) {
            if (response[0] == 3 && response[1] == 0 && response[2] == -16) {
                blank = true;
            }
        }
        return blank;
    }

    /**
     * len is the offset of the record inside readData, not a length. The test below needs readData
     * to reach at least index len + 248. The two non-default layouts read 250 bytes from len and
     * the default layout reads 220.
     */
    public static IdentityCard parseCard(byte[] readData, int len) {
        IdentityCard card = null;
        // The card type byte at offset 248 selects the record layout
        if (readData[len + 248] == 0x49) {
            // The foreign and passport parsers also decode bytes 248 and 249 as one UTF-16LE
            // character into card.type, so the tested byte is that character's low byte.
            card = parseForeignCard(readData, len);
        } else if (readData[len + 248] == 0x4A) {
            card = parsePassportCard(readData, len);
        } else {
            // Any other value at offset 248, including zero, falls back to parseChineseCard.
            card = parseChineseCard(readData, len);
        }
        return card;
    }

    /**
     * Returns null for a null bitmap, otherwise JPEG bytes at quality 90. The bitmap is recycled
     * before returning, so the caller must not draw or reuse it after this call.
     */
    public static byte[] bitmapToJpeg(Bitmap bitmap) {
        byte[] headPhoto = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
            headPhoto = baos.toByteArray();
            // Closing a ByteArrayOutputStream has no effect, so ignoring an exception here loses
            // no data.
            try {
                baos.close();
            } catch (Exception e) {

            }
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        return headPhoto;
    }

    /**
     * Wraps a raw command in this order: outer length, five-byte head, inner length, the bytes 6,
     * 0, -1, the command, and a trailing zero. Both length fields come from
     * CommonControl.intToBytes, which must return at least two bytes because the swap below reads
     * index 1.
     */
    public static byte[] buildRequest(byte[] command) {
        byte[] head = {-86, -86, -86, -106, 105};
        byte[] ctrl = {0};
        byte[] csp = CommonControl.concat(CommonControl.concat(new byte[]{6, 0, -1}, command), ctrl);
        byte[] data_len = CommonControl.intToBytes(csp.length);
        byte[] data = CommonControl.concat(data_len, csp);
        // Swaps the first two bytes of the inner length field in place. The inner length therefore
        // ends up in the opposite byte order from the outer length added below.
        data[0] = data_len[1];
        data[1] = data_len[0];
        byte[] request = CommonControl.concat(head, data);
        // The outer value counts the request plus two bytes for the length field itself. For
        // example, with a two-byte field a 5-byte command gives a 9-byte body, a 16-byte request
        // and an outer value of 18.
        data_len = CommonControl.intToBytes(request.length + 2);
        request = CommonControl.concat(data_len, request);
        new StringBuilder("请求:").append(CommonControl.bytesToHex(request));
        return request;
    }

    /**
     * Reads a 250-byte record at start, with every field in UTF-16LE at a fixed offset: enname 0,
     * gender 120, number 122, ethnic code 152, name 158, start date 188, end date 204, birth date
     * 220, version 236, signedBy 240 and type 248. Each value is trimmed. String.trim removes
     * every character at or below U+0020, so NUL padding is stripped too.
     */
    private static IdentityCard parseForeignCard(byte[] data, int start) {
        IdentityCard card = new IdentityCard();
        String enname;
        String gender;
        String number;
        String ehtnic;
        String name;
        String startDate;
        String endDate;
        String birthday;
        String version;
        String signedBy;
        byte[] enname_bytes = new byte[120];
        for (int i = 0; i < 120; i++) {
            enname_bytes[i] = data[start + i];
        }
        CommonControl.bytesToHex(enname_bytes);
        try {
            // UTF-16LE is a charset every Java platform must support, so none of the
            // UnsupportedEncodingException branches in this class can be reached.
            enname = new String(enname_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            enname = "";
        }
        card.enname = enname.trim();
        byte[] gender_bytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            gender_bytes[i] = data[start + 120 + i];
        }
        CommonControl.bytesToHex(gender_bytes);
        try {
            gender = new String(gender_bytes, "UTF-16LE");
            // Only the encoding exception is caught, so a gender character that is not a digit
            // throws NumberFormatException out of parseCard. Any digit other than 1 maps to the
            // second label.
            int num = Integer.parseInt(gender);
            if (1 == num) {
                gender = "男";
            } else {
                gender = "女";
            }
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            gender = "";
        }
        card.gender = gender.trim();
        byte[] number_bytes = new byte[30];
        for (int i = 0; i < 30; i++) {
            number_bytes[i] = data[start + 122 + i];
        }
        CommonControl.bytesToHex(number_bytes);
        try {
            number = new String(number_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            number = "";
        }
        card.number = number.trim();
        byte[] ehtnic_bytes = new byte[6];
        for (int i = 0; i < 6; i++) {
            ehtnic_bytes[i] = data[start + 152 + i];
        }
        CommonControl.bytesToHex(ehtnic_bytes);
        try {
            ehtnic = new String(ehtnic_bytes, "UTF-16LE");

        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            ehtnic = "";
        }
        // The ethnic field is three characters long. The stored value is the trimmed code, a
        // slash, and whatever EthnicNames.nameOf returns for the lowercased, untrimmed code.
        EthnicNames.init();
        // number only holds the lookup result here; card.number was already assigned above.
        number = EthnicNames.nameOf(ehtnic.toLowerCase());
        card.ehtnic = ehtnic.trim() + "/" + number;
        byte[] name_bytes = new byte[30];
        for (int i = 0; i < 30; i++) {
            name_bytes[i] = data[start + 158 + i];
        }
        CommonControl.bytesToHex(name_bytes);
        try {
            name = new String(name_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            name = "";
        }
        card.name = name.trim();
        byte[] startdate_bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            startdate_bytes[i] = data[start + 188 + i];
        }
        CommonControl.bytesToHex(startdate_bytes);
        try {
            startDate = new String(startdate_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            startDate = "";
        }
        card.startDate = startDate.trim();
        byte[] enddate_bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            enddate_bytes[i] = data[start + 204 + i];
        }
        CommonControl.bytesToHex(enddate_bytes);
        try {
            endDate = new String(enddate_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            endDate = "";
        }
        card.endDate = endDate.trim();
        byte[] bithdate_bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            bithdate_bytes[i] = data[start + 220 + i];
        }
        CommonControl.bytesToHex(bithdate_bytes);
        try {
            birthday = new String(bithdate_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            birthday = "";
        }
        card.birthday = birthday.trim();
        byte[] version_bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            version_bytes[i] = data[start + 236 + i];
        }
        CommonControl.bytesToHex(version_bytes);
        try {
            version = new String(version_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            version = "";
        }
        card.version = version.trim();
        byte[] signedby_bytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            signedby_bytes[i] = data[start + 240 + i];
        }
        CommonControl.bytesToHex(signedby_bytes);
        try {
            signedBy = new String(signedby_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            signedBy = "";
        }
        card.signedBy = signedBy.trim();
        byte[] type_bytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            // These are the same two bytes parseCard tested, so when this method is reached
            // through parseCard, type begins with the character whose low byte is 0x49.
            type_bytes[i] = data[start + 248 + i];
        }
        CommonControl.bytesToHex(type_bytes);
        try {
            gender = new String(type_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            gender = "";
        }
        card.type = gender.trim();
        return card;
    }

    /**
     * Reads a 220-byte record at start: name 0, gender 30, ethnic code 32, birth date 36, address
     * 52, number 122, signedBy 158, start date 188 and end date 204, all in UTF-16LE. enname and
     * type are set to empty. Unlike the other two parsers, a gender or ethnic code that fails to
     * parse falls back to hex text and the exception does not propagate.
     */
    private static IdentityCard parseChineseCard(byte[] data, int start) {
        IdentityCard card = new IdentityCard();
        String birthday;
        String ethnic;
        String gender;
        String name;
        String endDate;
        String startDate;
        String signedBy;
        byte[] numberBuffer = new byte[30];
        for (int i = 0; i < 30; i++) {
            numberBuffer[i] = data[start + i];
        }
        CommonControl.bytesToHex(numberBuffer);

        int result = 0;
        try {
            name = new String(numberBuffer, "UTF-16LE");
            // Cuts the name at the first NUL so bytes after the terminator are dropped. A NUL at
            // position 0 is not cut, because the test requires an index above zero.
            result = name.indexOf("\0");
            if (result > 0) {
                name = name.substring(0, result);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            name = "";
        }
        card.name = name.trim();

        byte[] name_bytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            name_bytes[i] = data[start + 30 + i];
        }
        CommonControl.bytesToHex(name_bytes);

        try {
            gender = new String(name_bytes, "UTF-16LE");

            // The two-byte field is one character; a "1" parses to 1 and selects the second case.
            // A value outside 0 to 2, or a character that does not parse, stores the raw bytes as
            // hex, so the card still gets a gender string.
            switch (Integer.parseInt(gender)) {
                case 0:
                    gender = "未知";
                    break;
                case 1:
                    gender = "男";
                    break;
                case 2:
                    gender = "女";
                    break;
                default:
                    gender = CommonControl.bytesToHex(name_bytes);
                    break;
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            gender = CommonControl.bytesToHex(name_bytes);
        } catch (Exception e) {
            e.printStackTrace();
            gender = CommonControl.bytesToHex(name_bytes);
        }
        card.gender = gender.trim();

        byte[] nation_bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            nation_bytes[i] = data[start + 32 + i];
        }
        CommonControl.bytesToHex(nation_bytes);

        try {
            ethnic = new String(nation_bytes, "UTF-16LE");
            // The four-byte field is two characters. For example, "0" and "5" form "05", which
            // parses to 5 and selects case 5. Codes with no case, such as 57 and 58, reach the
            // default branch.
            switch (Integer.parseInt(ethnic)) {
                case 1:
                    ethnic = "汉";
                    break;
                case 2:
                    ethnic = "蒙古";
                    break;
                case 3:
                    ethnic = "回";
                    break;
                case 4:
                    ethnic = "藏";
                    break;
                case 5:
                    ethnic = "维吾尔";
                    break;
                case 6:
                    ethnic = "苗";
                    break;
                case 7:
                    ethnic = "彝";
                    break;
                case 8:
                    ethnic = "壮";
                    break;
                case 9:
                    ethnic = "布依";
                    break;
                case 10:
                    ethnic = "朝鲜";
                    break;
                case 11:
                    ethnic = "满";
                    break;
                case 12:
                    ethnic = "侗";
                    break;
                case 13:
                    ethnic = "瑶";
                    break;
                case 14:
                    ethnic = "白";
                    break;
                case 15:
                    ethnic = "土家";
                    break;
                case 16:
                    ethnic = "哈尼";
                    break;
                case 17:
                    ethnic = "哈萨克";
                    break;
                case 18:
                    ethnic = "傣";
                    break;
                case 19:
                    ethnic = "黎";
                    break;
                case 20:
                    ethnic = "傈僳";
                    break;
                case 21:
                    ethnic = "佤";
                    break;
                case 22:
                    ethnic = "畲";
                    break;
                case 23:
                    ethnic = "高山";
                    break;
                case 24:
                    ethnic = "拉祜";
                    break;
                case 25:
                    ethnic = "水";
                    break;
                case 26:
                    ethnic = "东乡";
                    break;
                case 27:
                    ethnic = "纳西";
                    break;
                case 28:
                    ethnic = "景颇";
                    break;
                case 29:
                    ethnic = "柯尔克孜";
                    break;
                case 30:
                    ethnic = "土";
                    break;
                case 31:
                    ethnic = "达斡尔";
                    break;
                case 32:
                    ethnic = "仫佬";
                    break;
                case 33:
                    ethnic = "羌";
                    break;
                case 34:
                    ethnic = "布朗";
                    break;
                case 35:
                    ethnic = "撒拉";
                    break;
                case 36:
                    ethnic = "毛南";
                    break;
                case 37:
                    ethnic = "仡佬";
                    break;
                case 38:
                    ethnic = "锡伯";
                    break;
                case 39:
                    ethnic = "阿昌";
                    break;
                case 40:
                    ethnic = "普米";
                    break;
                case 41:
                    ethnic = "塔吉克";
                    break;
                case 42:
                    ethnic = "怒";
                    break;
                case 43:
                    ethnic = "乌孜别克";
                    break;
                case 44:
                    ethnic = "俄罗斯";
                    break;
                case 45:
                    ethnic = "鄂温克";
                    break;
                case 46:
                    ethnic = "德昂";
                    break;
                case 47:
                    ethnic = "保安";
                    break;
                case 48:
                    ethnic = "裕固";
                    break;
                case 49:
                    ethnic = "京";
                    break;
                case 50:
                    ethnic = "塔塔尔";
                    break;
                case 51:
                    ethnic = "独龙";
                    break;
                case 52:
                    ethnic = "鄂伦春";
                    break;
                case 53:
                    ethnic = "赫哲";
                    break;
                case 54:
                    ethnic = "门巴";
                    break;
                case 55:
                    ethnic = "珞巴";
                    break;
                case 56:
                    ethnic = "基诺";
                    break;
                case 59:
                    ethnic = "穿青人";
                    break;
                case 60:
                    ethnic = "イ革家族";
                    break;
                case 97:
                    ethnic = "其他";
                    break;
                case 98:
                    ethnic = "外国血统中国籍人士";
                    break;
                default:
                    ethnic = "";
                    break;
            }

            // An unmapped code produces the empty string here and is replaced by the hex of the
            // raw bytes, the same text the exception branches store.
            if (ethnic.length() == 0)
                ethnic = CommonControl.bytesToHex(nation_bytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ethnic = CommonControl.bytesToHex(nation_bytes);
        } catch (Exception e) {
            e.printStackTrace();
            ethnic = CommonControl.bytesToHex(nation_bytes);
        }
        card.ehtnic = ethnic.trim();

        byte[] bithdate_bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            bithdate_bytes[i] = data[start + 36 + i];
        }
        CommonControl.bytesToHex(bithdate_bytes);
        try {
            birthday = new String(bithdate_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            birthday = "";
        }
        card.birthday = birthday.trim();

        byte[] addr_bytes = new byte[70];
        for (int i = 0; i < 70; i++) {
            addr_bytes[i] = data[start + 52 + i];
        }
        CommonControl.bytesToHex(addr_bytes);
        try {
            // gender is reused to hold the address, 35 characters cut at the first NUL.
            gender = new String(addr_bytes, "UTF-16LE");
            result = gender.indexOf("\0");
            if (result > 0) {
                gender = gender.substring(0, result);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            gender = "";
        }
        // replace removes every space in the address, including interior ones, not only those at
        // the ends.
        card.address = gender.trim().replace(" ", "");

        // Here the number field is 36 bytes (18 characters), six bytes longer than in
        // parseForeignCard.
        byte[] number_bytes = new byte[36];
        for (int i = 0; i < 36; i++) {
            number_bytes[i] = data[start + 122 + i];
        }
        CommonControl.bytesToHex(number_bytes);
        try {
            ethnic = new String(number_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            ethnic = "";
        }
        card.number = ethnic.trim();

        byte[] sign_bytes = new byte[30];
        for (int i = 0; i < 30; i++) {
            sign_bytes[i] = data[start + 158 + i];
        }
        CommonControl.bytesToHex(sign_bytes);
        try {
            signedBy = new String(sign_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            signedBy = "";
        }
        card.signedBy = signedBy.trim();

        byte[] startDate_bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            startDate_bytes[i] = data[start + 188 + i];
        }
        CommonControl.bytesToHex(startDate_bytes);
        try {
            startDate = new String(startDate_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            startDate = "";
        }
        card.startDate = startDate.trim();

        byte[] endDate_bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            endDate_bytes[i] = data[start + 204 + i];
        }
        CommonControl.bytesToHex(endDate_bytes);
        try {
            endDate = new String(endDate_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            endDate = "";
        }
        card.endDate = endDate.trim();

        card.enname = "";
        card.type = "";
        return card;
    }

    /**
     * The first two bytes give the frame's total length, which covers the two length bytes
     * themselves, the body and two trailing status bytes. len must lie between 4 and cData.length,
     * otherwise an empty string is returned.
     */
    public static String decodeCcid(byte cData[]) {
        if (cData == null || cData.length < 2)
            return "";
        byte lenCdata[] = new byte[2];
        lenCdata[0] = cData[0];
        lenCdata[1] = cData[1];
        int len = CommonControl.twoBytesToInt(lenCdata);
        if (len < 4 || len > cData.length)
            return "";

        // The body runs from index 2 up to the status bytes. For example, len 12 copies indices 2
        // to 9, which is eight bytes.
        byte bccid[] = Arrays.copyOfRange(cData, 2, len - 2);
        String ccidInfoHexString = CommonControl.bytesToHex(bccid);
        new StringBuilder("bccid:").append(ccidInfoHexString);

        String strCCID = "";
        // The body is decoded only when the two bytes at len - 2 and len - 1 match these status
        // constants; otherwise the empty string is returned.
        if (cData[len - 2] == POS_RESULT_SUCCESS && cData[len - 1] == POS_STATUS_VALUE) {
            // Each byte is written with its two hex digits swapped
            for (int j = 0; j < bccid.length; j++) {
                String tempStr = String.format("%02X", bccid[j]);
                // For example, byte 0x21 formats as "21" and is appended as "12". Negative bytes
                // format as two digits too, so the result has exactly two characters per body
                // byte.
                strCCID += tempStr.substring(1, 2) + tempStr.substring(0, 1);
            }
        }
        new StringBuilder("strCCID:").append(strCCID);
        return strCCID;
    }

    /**
     * The two status bytes that decodeCcid requires at the end of a frame before it decodes the
     * body.
     */
    private static final byte POS_RESULT_SUCCESS = (byte) 0x90;
    private static final byte POS_STATUS_VALUE = 0x00;

    /**
     * Returns the two-byte length prefix as decoded by CommonControl.twoBytesToInt. It returns 0
     * for null or for fewer than two bytes, so 0 also means that no prefix was present.
     */
    public static int readLength(byte[] responseData) {
        if (responseData == null)
            return 0;
        else {
            if (responseData.length < 2)
                return 0;
            else {
                int readLen = CommonControl.twoBytesToInt(new byte[]{responseData[0], responseData[1]});
                return readLen;
            }
        }
    }

    /**
     * Reads a 250-byte record: name 0, gender 30, birth date 36, address 52, number 122, signedBy
     * 158, start date 188, end date 204, passnumber 220 (18 bytes), numberofissue 238 (4 bytes)
     * and type 248. Bytes 32 to 35 and 242 to 247 are not read. ehtnic and enname are set to
     * empty.
     */
    private static IdentityCard parsePassportCard(byte[] data, int start) {
        IdentityCard card = new IdentityCard();
        String enname;
        String gender;
        String number;
        String name;
        String startDate;
        String endDate;
        String birthday;
        String version;
        String signedBy;
        byte[] enname_bytes = new byte[30];
        for (int i = 0; i < 30; i++) {
            enname_bytes[i] = data[start + i];
        }
        CommonControl.bytesToHex(enname_bytes);
        int result = 0;
        try {
            // Several local names do not match what they hold in this method: gender first holds
            // the name, version holds the gender, name holds the address and enname holds
            // passnumber.
            gender = new String(enname_bytes, "UTF-16LE");
            result = gender.indexOf("\0");
            if (result > 0) {
                gender = gender.substring(0, result);
            }
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            gender = "";
        }
        card.name = gender.trim();
        byte[] gender_bytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            gender_bytes[i] = data[start + 30 + i];
        }
        CommonControl.bytesToHex(gender_bytes);
        try {
            version = new String(gender_bytes, "UTF-16LE");
            // As in parseForeignCard, a non-digit character throws NumberFormatException past the
            // single catch, and any digit other than 1 maps to the second label.
            int num = Integer.parseInt(version);
            if (1 == num) {
                version = "男";
            } else {
                version = "女";
            }
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            version = "";
        }
        card.gender = version.trim();
        card.ehtnic = "";
        byte[] bithdate_bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            bithdate_bytes[i] = data[start + 36 + i];
        }
        CommonControl.bytesToHex(bithdate_bytes);
        try {
            birthday = new String(bithdate_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            birthday = "";
        }
        card.birthday = birthday.trim();
        byte[] addr_bytes = new byte[70];
        for (int i = 0; i < 70; i++) {
            addr_bytes[i] = data[start + 52 + i];
        }
        CommonControl.bytesToHex(addr_bytes);
        try {
            name = new String(addr_bytes, "UTF-16LE");
            result = name.indexOf("\0");
            if (result > 0) {
                name = name.substring(0, result);
            }

        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            name = "";
        }
        // All spaces are removed from the address, as in parseChineseCard.
        card.address = name.trim().replace(" ", "");
        byte[] number_bytes = new byte[36];
        for (int i = 0; i < 36; i++) {
            number_bytes[i] = data[start + 122 + i];
        }
        CommonControl.bytesToHex(number_bytes);
        try {
            number = new String(number_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            number = "";
        }
        card.number = number.trim();
        byte[] authorized_bytes = new byte[30];
        for (int i = 0; i < 30; i++) {
            authorized_bytes[i] = data[start + 158 + i];
        }
        CommonControl.bytesToHex(authorized_bytes);
        try {
            signedBy = new String(authorized_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            signedBy = "";
        }
        card.signedBy = signedBy.trim();
        byte[] startdate_bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            startdate_bytes[i] = data[start + 188 + i];
        }
        CommonControl.bytesToHex(startdate_bytes);
        try {
            startDate = new String(startdate_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            startDate = "";
        }
        card.startDate = startDate.trim();
        byte[] enddate_bytes = new byte[16];
        for (int i = 0; i < 16; i++) {
            enddate_bytes[i] = data[start + 204 + i];
        }
        CommonControl.bytesToHex(enddate_bytes);
        try {
            endDate = new String(enddate_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            endDate = "";
        }
        card.endDate = endDate.trim();
        card.enname = "";
        byte[] passnumber_bytes = new byte[18];
        for (int i = 0; i < 18; i++) {
            passnumber_bytes[i] = data[start + 220 + i];
        }
        CommonControl.bytesToHex(passnumber_bytes);
        try {
            enname = new String(passnumber_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            enname = "";
        }
        card.passnumber = enname.trim();
        byte[] numberofissue_bytes = new byte[4];
        for (int i = 0; i < 4; i++) {
            numberofissue_bytes[i] = data[start + 238 + i];
        }
        CommonControl.bytesToHex(numberofissue_bytes);
        try {
            gender = new String(numberofissue_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            gender = "";
        }
        card.numberofissue = gender.trim();
        byte[] type_bytes = new byte[2];
        for (int i = 0; i < 2; i++) {
            type_bytes[i] = data[start + 248 + i];
        }
        CommonControl.bytesToHex(type_bytes);
        try {
            gender = new String(type_bytes, "UTF-16LE");
        } catch (UnsupportedEncodingException exception) {
            exception.printStackTrace();
            gender = "";
        }
        card.type = gender.trim();
        return card;
    }

    /**
     * Copies the first len bytes, where len comes from the two-byte prefix, and keeps the prefix
     * itself in the result. For example, a 10-byte array that declares 6 returns its first 6
     * bytes. A declared 0 gives an empty array, and a length above the array size returns null.
     */
    public static byte[] trimToLength(byte[] readData) {
        byte[] result = null;

        if (readData == null || readData.length < 2) {
            return result;
        }
        int len = (int) CommonControl.twoBytesToInt(new byte[]{readData[0], readData[1]});

        if (len < 0 || len > readData.length)
            return result;
        result = new byte[len];
        System.arraycopy(readData, 0, result, 0, len);
        return result;
    }

    /**
     * Reads a four-byte length from offsets 4 to 7 and returns that many bytes starting at offset
     * 8, skipping bytes 0 to 3. For example, a 20-byte array that declares 12 yields bytes 8 to
     * 19. A declared zero, a negative value, or more bytes than follow offset 8 returns null.
     */
    public static byte[] extractPayload(byte[] readCardData) {
        byte[] donationData = null;
        if (readCardData == null || readCardData.length < 8)
            return donationData;
        int i = (int) CommonControl.fourBytesToInt(new byte[]{readCardData[4], readCardData[5], readCardData[6], readCardData[7]});
        if (i > 0 && i <= readCardData.length - 8) {
            donationData = new byte[i];
            System.arraycopy(readCardData, 8, donationData, 0, i);
        }
        return donationData;
    }

    /**
     * Prepends a total-length field whose value is the data length plus two for the field itself,
     * the same rule buildRequest uses for its outer length. Null input returns null.
     */
    public static byte[] wrapPacket(byte[] readCardData) {
        if (readCardData == null)
            return null;
        byte[] lenBuf = CommonControl.intToBytes(readCardData.length + 2);
        PacketBuilder psamCmdBuilder = PacketBuilder.create();
        psamCmdBuilder.append(lenBuf).append(readCardData);
        return psamCmdBuilder.toByteArray();
    }

    /**
     * Returns true only when the declared two-byte length equals the array length exactly. The
     * length guard matters: without it an empty array would pass, because readLength returns 0 for
     * it and 0 equals its length.
     */
    public static boolean isValidPacket(byte[] responseData) {
        boolean isHeadValualble = false;
        if (responseData != null && responseData.length >= 2) {
            int tranLen = readLength(responseData);
            int lenCdata = responseData.length;
            if (tranLen == lenCdata)
                isHeadValualble = true;
        }
        return isHeadValualble;
    }

    /**
     * Rebuilds a payload that arrives in 65-byte frames and, if a trailing packet follows the
     * frames, appends it to the result. cData must hold at least three bytes. Bytes 1 and 2 give
     * nDataLen in little-endian order as a signed 16-bit value.
     */
    public static byte[] unpackData(byte[] cData) {
        byte dataBuf[];
        ByteBuffer byteBuffer = ByteBuffer.allocate(2);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        byteBuffer.put(cData[1]);
        byteBuffer.put(cData[2]);
        int nDataLen = byteBuffer.getShort(0);
        // The frame count is nDataLen / 65 rounded up. For example, nDataLen 100 gives 2 frames,
        // and the marker scan starts at 1 + 100 + 2 = 103.
        int nCount = nDataLen / 65;
        if (nDataLen % 65 > 0)
            nCount++;
        int indexEnd = 1 + nDataLen + nCount;
        // Look for a trailing packet that starts with five equal marker bytes
        while (true) {
            // The scan stops once fewer than five bytes remain and sets indexEnd to 0, which then
            // means that no trailing packet was found.
            if (indexEnd >= cData.length || indexEnd + 5 > cData.length) {
                indexEnd = 0;
                break;
            }
            if ((cData[indexEnd] == -86 && cData[indexEnd + 1] == -86
                    && cData[indexEnd + 2] == -86 && cData[indexEnd + 3] == -86 && cData[indexEnd + 4] == -86)
                    || (cData[indexEnd] == -69 && cData[indexEnd + 1] == -69 && cData[indexEnd + 2] == -69 && cData[indexEnd + 3] == -69 && cData[indexEnd + 4] == -69)
                    || (cData[indexEnd] == -52 && cData[indexEnd + 1] == -52 && cData[indexEnd + 2] == -52 && cData[indexEnd + 3] == -52 && cData[indexEnd + 4] == -52)) {
                break;
            }
            indexEnd++;
        }
        if (indexEnd != 0) {
            // When a marker is found, the frame count is recomputed from the marker's position.
            // For example, a marker at 140 gives 140 / 65 rounded up, which is 3 frames.
            nCount = indexEnd / 65;
            if (indexEnd % 65 > 0)
                nCount++;
        }
        // The output holds two bytes fewer than nDataLen, clamped at zero; for nDataLen 100 that
        // is 98 bytes.
        nDataLen -= 2;
        if (nDataLen < 0)
            nDataLen = 0;
        dataBuf = new byte[nDataLen];
        int i = 3;
        int iDataIndex = 0;
        int j = 0;
        // Copy the payload out of 65-byte frames, skipping one byte after each frame
        for (; j < nCount; j++) {
            // Trace: i starts at 3, after index 0 and the two length bytes. The first frame copies
            // indices 3 to 64, i++ skips index 65, and the next frame copies 66 to 129. So the
            // first byte of every later frame is dropped.
            if (j == 0) {
                for (int k = 0; k < 62; k++) {
                    // Copying stops early once the output is full or the input runs out, so a
                    // short final frame or a truncated array does not overrun either buffer.
                    if (iDataIndex == nDataLen || i >= cData.length)
                        break;
                    dataBuf[iDataIndex++] = cData[i++];
                }
            } else {
                for (int k = 0; k < 64; k++) {
                    if (iDataIndex == nDataLen || i >= cData.length)
                        break;
                    dataBuf[iDataIndex++] = cData[i++];
                }
            }
            i++;
        }
        // The trailing packet, from indexEnd to the end of cData, is appended after the payload
        // only when a marker was found and nCount + indexEnd is below the array length.
        if (indexEnd != 0 && (nCount + indexEnd < cData.length)) {
            byte[] pin = Arrays.copyOfRange(cData, indexEnd, cData.length);
            return CommonControl.concat(dataBuf, pin);
        } else
            return dataBuf;
    }

}
