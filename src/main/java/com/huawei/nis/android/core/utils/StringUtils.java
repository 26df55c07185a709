/*
 * Static string helpers: regex tests, padding and trimming, case and full/half-width conversion,
 * byte-length counting and cutting, hex output, and a Base64 round trip for Java-serialized
 * objects. Most methods first call isEmpty, which treats null and "" alike, so such input returns
 * early before any regex or indexing runs. The regex tests go through find, where any substring
 * may match, or matcher, where the whole string must match. entityToBase64 produces text that
 * base64ToEntity or base64ToList turn back into an object. getByteLength and subStringForByte
 * count bytes per character by the same rule.
 */
package com.huawei.nis.android.core.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.huawei.nis.android.log.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {
    public static final String EMPTY = "";

    public static final String ENTRY = "\n";

    /**
     * Used as the log tag when closing a stream or parsing fails; it is not final, so any caller
     * can reassign it.
     */
    public static String TAG = "字符串工具类";

    /**
     * Returns null for null or empty input. Otherwise it Base64-decodes with the DEFAULT flag and
     * reads exactly one object through SecureObjectInputStream. Read failures are rethrown as new
     * exceptions that carry the original as their cause. Close failures are only logged, so they
     * never replace the result or a pending exception.
     */
    public static Object base64ToEntity(String base64) throws IOException, ClassNotFoundException {
        byte[] base64Encoded;
        Object entity = null;
        if (isEmpty(base64)) {
            return entity;
        }
        // Android's Base64.decode throws IllegalArgumentException on malformed input; nothing here
        // catches it, so it reaches the caller.
        base64Encoded = Base64.decode(base64.getBytes(), Base64.DEFAULT);

        ByteArrayInputStream bai = null;
        ObjectInputStream ois = null;
        try {
            bai = new ByteArrayInputStream(base64Encoded);
            ois = new SecureObjectInputStream(bai);
            entity = ois.readObject();
        } catch (IOException e) {
            throw new IOException(e);
        } catch (ClassNotFoundException e) {
            throw new ClassNotFoundException(e.getMessage(), e);
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    Log.e(TAG, "e=" + e.toString());
                }
            }

            if (bai != null) {
                try {
                    bai.close();
                } catch (IOException e) {
                    Log.e(TAG, "e=" + e.toString());
                }
            }
        }

        return entity;
    }

    /**
     * Same decode-and-read path as base64ToEntity, but the object is cast to List; an object that
     * is not a List raises an uncaught ClassCastException. Element types are unchecked because of
     * erasure.
     */
    public static <T> List<T> base64ToList(String base64) throws IOException, ClassNotFoundException {
        List<T> list = null;
        if (isEmpty(base64)) {
            return list;
        }

        byte[] base64Encoded;
        base64Encoded = Base64.decode(base64.getBytes(), Base64.DEFAULT);

        ByteArrayInputStream bai = null;
        bai = new ByteArrayInputStream(base64Encoded);
        try {
            @SuppressWarnings("unchecked")
            ObjectInputStream ois = new SecureObjectInputStream(bai);
            list = (List<T>) ois.readObject();
            ois.close();
        } catch (IOException e) {
            throw new IOException(e);
        } catch (ClassNotFoundException e) {
            throw new ClassNotFoundException(e.getMessage(), e);
        } finally {
            try {
                if (bai != null) {
                    bai.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "e=" + e.toString());
            }
        }

        return list;
    }

    /**
     * Upper-cases only the first char with English rules and keeps the rest, so "hello" gives
     * "Hello"; null or empty input gives "".
     */
    public static String capitalize(final String str) {
        if (isEmpty(str)) {
            return StringUtils.EMPTY;
        }

        return toUpperCase(str.substring(0, 1)) + str.substring(1);
    }

    public static boolean containsChinese(final String str) {
        // Looks for any char in the ranges U+4E00–U+9FFF or U+F900–U+FA2D; one such char anywhere
        // in the string is enough.
        return find(str, "[\u4E00-\u9FFF]") || find(str, "[\uF900-\uFA2D]");
    }

    public static boolean containsSBC(final String str) {
        // True if any char is in U+FF00–U+FFFF, is Unicode punctuation (\pP), or is a curly quote.
        return find(str, "[\uFF00-\uFFFF\\pP\u2018\u2019\u201c\u201d]");
    }

    /**
     * True if str contains any char from the fixed ASCII and full-width symbol class, apart from
     * those listed in exceptChars. Returns false for null or empty str, because find checks that
     * first.
     */
    public static Boolean containsSpecialChar(final String str, final String[] exceptChars) {
        String regex = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……& ;*（）——+|{}【】‘；：”“’。，、？]";
        if (exceptChars != null && exceptChars.length > 0) {
            for (String exceptChar : exceptChars) {
                // Each except char is removed from the unescaped class content as literal text,
                // including every repeated occurrence.
                String body = regex.substring(1, regex.length() - 1).replace("\\[", "[").replace("\\]", "]");
                body = body.replace(exceptChar, "");
                // Brackets are escaped again so the rebuilt class still compiles. The class is
                // rebuilt once per except char, so removals add up.
                regex = "[" + body.replace("[", "\\[").replace("]", "\\]") + "]";
            }
        }

        return find(str, regex);
    }

    /**
     * Serializes the entity with Java serialization and Base64-encodes it with the DEFAULT flag,
     * which also inserts line breaks. A null entity gives null. A non-serializable entity surfaces
     * as a wrapped IOException.
     */
    public static String entityToBase64(Object entity) throws IOException {
        if (null == entity) {
            return null;
        }

        String base64 = null;
        ByteArrayOutputStream baos = null;
        ObjectOutputStream ous = null;
        try {
            baos = new ByteArrayOutputStream();
            ous = new ObjectOutputStream(baos);
            ous.writeObject(entity);
            byte[] base64Encoded = Base64.encode(baos.toByteArray(), Base64.DEFAULT);
            // Base64 output is plain ASCII, so decoding it as UTF-8 gives the same characters.
            base64 = new String(base64Encoded, "utf-8");
        } catch (IOException e) {
            throw new IOException(e);
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Log.e(TAG, "e=" + e.toString());
                }
            }

            if (ous != null) {
                try {
                    ous.close();
                } catch (IOException e) {
                    Log.e(TAG, "e=" + e.toString());
                }
            }
        }

        return base64;
    }

    /**
     * Compiles the regex on every call and reports whether any substring matches. An invalid regex
     * throws PatternSyntaxException; an empty str or regex gives false.
     */
    public static Boolean find(final String str, final String regex) {
        if (isEmpty(str)) {
            return false;
        }

        if (isEmpty(regex)) {
            return false;
        }

        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(str).find();
    }

    /**
     * Chars in U+0391–U+FFE5 count as their encoded length, using the platform default charset
     * when encoding is empty; every other char counts as 1. Example: "a中" with UTF-8 gives 1 + 3 =
     * 4, and with GBK gives 1 + 2 = 3.
     */
    public static int getByteLength(String str, String encoding) {
        if (isEmpty(str)) {
            return 0;
        }

        String chinese = "[\u0391-\uFFE5]";
        int byteLength = 0;
        for (int i = 0; i < str.length(); i++) {
            String temp = str.substring(i, i + 1);
            if (temp.matches(chinese)) {
                // 中文按指定编码计算字节长度
                try {
                    byte[] b = isEmpty(encoding) ? temp.getBytes() : temp.getBytes(encoding);
                    byteLength += b.length;
                } catch (UnsupportedEncodingException e) {
                    // An unknown charset name is turned into an unchecked
                    // IllegalArgumentException.
                    throw new IllegalArgumentException("参数encoding不正确.");
                }
            } else {
                // 非中文为单字节
                byteLength++;
            }
        }

        return byteLength;
    }

    public static boolean isAlpha(final String str) {
        return matcher(str, "^[a-zA-Z]+$");
    }

    public static boolean isAlphaSpace(final String str) {
        return matcher(str, "^[a-zA-Z\\s]+$");
    }

    public static boolean isAlphanumeric(final String str) {
        return matcher(str, "^[a-zA-Z0-9]+$");
    }

    public static boolean isAlphanumericSpace(final String str) {
        return matcher(str, "^[a-zA-Z0-9\\s]+$");
    }

    public static boolean isEmail(final String str) {
        // The local part must start and end with a letter or digit, with '.', '_' or '-' allowed
        // in between. The domain needs at least one dotted label and a final part of two or more
        // letters, so "a.b@x-y.com" matches and "a@com" does not.
        return matcher(str, "^[a-zA-Z0-9]+([._\\-]*[a-zA-Z0-9])*@([a-zA-Z0-9]+(-[a-zA-Z0-9]+)?\\.)+[a-zA-Z]{2,}$");
    }

    public static boolean isEmpty(CharSequence str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Needs 18 chars, with the first 17 being digits. Each digit is multiplied by its weight and
     * the sum is taken mod 11. Index 2 requires a final "X"; any other index requires the digit
     * verify[index]. Example: a sum of 100 gives 100 % 11 = 1 and verify[1] = 0, so the last char
     * must be "0". A lowercase "x" fails because the compare is exact.
     */
    public static boolean isIdCard(String id) {
        if (isEmpty(id)) {
            return false;
        }

        if (id.length() != 18) {
            return false;
        }

        if (!isNumeric(id.substring(0, 17)))
            return false;
        // 加权因子与校验码
        final int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2, 1};
        final int[] verify = {1, 0, 0x58, 9, 8, 7, 6, 5, 4, 3, 2};

        int[] wi = new int[17];
        for (int i = 0; i < 17; i++) {
            wi[i] = Integer.parseInt(id.substring(i, i + 1));
        }

        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += weight[i] * wi[i];
        }

        int index = sum % 11;
        String last =  index == 2 ? "X" : String.valueOf(verify[index]);
        String plag = id.substring(17, 18);

        return plag.equals(last);
    }

    public static Boolean isMobileCN(final String str) {
        // An optional "+86", "86" or "0086" prefix, then an 11-digit number built from an allowed
        // three-digit prefix and 8 more digits. "+8613812345678" matches as +86, 138, 12345678.
        return matcher(str, "^(([+]?86)?|0086)?((13[0-9])|(15[^4,\\D])|(18[0,5-9])|(14[5,7]|(17[0,6,7,8])))\\d{8}$");
    }

    public static boolean isNumeric(final String str) {
        return matcher(str, "^\\d+$");
    }

    public static boolean isNumericSpace(final String str) {
        return matcher(str, "^[0-9\\s]+$");
    }

    /**
     * Checks whether str parses as the given primitive or its wrapper. Any parse exception is
     * logged and gives false. Boolean accepts only lowercase "true" or "false", char accepts any
     * single char, and classes not listed give false.
     */
    public static Boolean isType(final String str, Class<?> clz) {
        if (isEmpty(str)) {
            return false;
        }

        if (null == clz) {
            return false;
        }

        try {
            if (clz == byte.class || clz == Byte.class) {
                Byte.parseByte(str);
                return true;
            } else if (clz == short.class || clz == Short.class) {
                Short.parseShort(str);
                return true;
            } else if (clz == int.class || clz == Integer.class) {
                Integer.parseInt(str);
                return true;
            } else if (clz == long.class || clz == Long.class) {
                Long.parseLong(str);
                return true;
            } else if (clz == short.class || clz == Short.class) {
                Short.parseShort(str);
                return true;
            } else if (clz == double.class || clz == Double.class) {
                Double.parseDouble(str);
                return true;
            } else if (clz == boolean.class || clz == Boolean.class) {
                return str.equals("true") || str.equals("false");
            } else if (clz == char.class || clz == Character.class) {
                return str.length() == 1;
            } else {
                return false;
            }
        } catch (Exception e) {
            Log.e(e.getMessage());
            return false;
        }
    }

    /**
     * Like find, but the whole string must match, so the patterns here need no anchors to reject
     * extra text.
     */
    public static Boolean matcher(final String str, final String regex) {
        if (isEmpty(str)) {
            return false;
        }

        if (isEmpty(regex)) {
            return false;
        }

        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(str).matches();
    }

    /**
     * Keeps the rightmost len chars when str is longer and left-pads with chr when it is shorter:
     * ("12345", 3, '0') gives "345" and ("7", 3, '0') gives "007". The empty check runs before the
     * len check, so an empty str returns "" even when len is negative.
     */
    public static String padLeft(final String str, final int len, final char chr) {
        if (isEmpty(str)) {
            return StringUtils.EMPTY;
        }

        if (len < 0) {
            throw new IllegalArgumentException("参数len必须大于0");
        }

        int strLen = str.length();
        if (strLen > len) {
            return str.substring(strLen - len, strLen);
        } else if (strLen == len) {
            return str;
        } else {
            int pl = len - strLen;
            char[] padding = new char[pl];
            for (int i = 0; i < pl; ++i) {
                padding[i] = chr;
            }

            return String.valueOf(padding) + str;
        }
    }

    /**
     * Mirror of padLeft: keeps the leftmost len chars, so ("12345", 3, '0') gives "123", and pads
     * on the right.
     */
    public static String padRight(final String str, final int len, final char chr) {
        if (isEmpty(str)) {
            return StringUtils.EMPTY;
        }

        if (len < 0) {
            throw new IllegalArgumentException("参数len必须大于0");
        }

        int strLen = str.length();
        if (strLen > len) {
            return str.substring(0, len);
        } else if (strLen == len) {
            return str;
        } else {
            int pl = len - strLen;
            char[] padding = new char[pl];
            for (int i = 0; i < pl; ++i) {
                padding[i] = chr;
            }

            return str + String.valueOf(padding);
        }
    }

    public static String removeZero(double val) {
        return removeZero(String.valueOf(val));
    }

    public static String removeZero(float val) {
        return removeZero(String.valueOf(val));
    }

    /**
     * Strips trailing zeros and then a dangling dot, but only when a dot appears after the first
     * char: "1.500" gives "1.5", "2.0" becomes "2." and then "2", and "100" stays as it is. Input
     * starting with the dot, such as ".50", is returned unchanged because indexOf gives 0.
     */
    public static String removeZero(final String str) {
        String result = str;
        if (isEmpty(str)) {
            return result;
        }

        int index = str.indexOf(".");
        if (index > 0) {
            // Because the match is anchored at the end, the lazy quantifier still consumes the
            // whole run of trailing zeros.
            result = str.replaceAll("0+?$", "");
            result = result.replaceAll("[.]$", "");
        }

        return result;
    }

    /**
     * A count of 0 gives "". An empty str returns "" before count is checked, so a negative count
     * throws only for non-empty str.
     */
    public static String repeat(final String str, final int count) {
        if (isEmpty(str)) {
            return StringUtils.EMPTY;
        }

        if (count < 0) {
            throw new IllegalArgumentException("参数len必须大于0");
        }

        String result = EMPTY;
        for (int i = 0; i < count; i++) {
            result += str;
        }

        return result;
    }

    public static String reverse(final String str) {
        if (isEmpty(str)) {
            return StringUtils.EMPTY;
        }

        int length = str.length();
        char[] chs = str.toCharArray();
        char[] rs = new char[length];
        // i runs from length down to 1, so index length - i walks the result forward while i - 1
        // walks the source backward.
        for (int i = length; i > 0; i--) {
            rs[length - i] = chs[i - 1];
        }

        return String.valueOf(rs);
    }

    /**
     * Walks chars from index start, adding each char's byte count as getByteLength does. A char is
     * kept only while the running total stays at or below charLen, and a char that would overshoot
     * ends the walk without being added. Example: "ab中c", start 0, charLen 3, UTF-8 gives a=1,
     * b=2, 中 makes 5 > 3, so the result is "ab".
     */
    public static String subStringForByte(String str, int start, int charLen, String encoding) {
        if (isEmpty(str)) {
            return str;
        }

        if (start < 0) {
            throw new IllegalArgumentException("参数start必须大于等于0.");
        }

        if (charLen <= 0) {
            throw new IllegalArgumentException("参数charLen必须大于0.");
        }

        // Compares start, a char index, against the total byte length. The input is returned whole
        // only when that length is below start; when start is past the last char, the loop never
        // runs and "" is returned.
        if (getByteLength(str, encoding) < start) {
            return str;
        }

        String result = EMPTY;
        String chinese = "[\u0391-\uFFE5]";
        int len = 0;
        for (int i = start; i < str.length(); i++) {
            String temp = str.substring(i, i + 1);
            if (temp.matches(chinese)) {
                try {
                    // 中文按指定编码计算字节长度
                    byte[] b = isEmpty(encoding) ? temp.getBytes() : temp.getBytes(encoding);
                    len += b.length;
                } catch (UnsupportedEncodingException e) {
                    throw new IllegalArgumentException("参数encoding不正确.");
                }
            } else {
                // 非中文为单字节
                len++;
            }

            if (len < charLen) {
                result += temp;
                continue;
            } else if (len == charLen) {
                result += temp;
            }

            break;
        }

        return result;
    }

    /**
     * Maps the ideographic space (12288) to an ASCII space and the full-width forms 65281–65374 to
     * ASCII 33–126 by subtracting 65248, so full-width 'Ａ' (65313) becomes 'A' (65). Other chars
     * are left as they are.
     */
    public static String toDBC(String str) {
        if (isEmpty(str)) {
            return str;
        }

        char[] cs = str.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] == 12288) {
                cs[i] = (char) 32;
            } else if (cs[i] >= 65281 && cs[i] <= 65374) {
                cs[i] = (char) (cs[i] - 65248);
            }
        }

        return String.valueOf(cs);
    }

    public static String toHexString(byte[] b) {
        if (b == null) {
            return null;
        }

        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < b.length; ++i) {
            // Masking with 0xFF turns a negative byte into 0–255: byte -1 gives "ff", and byte 10
            // gives "a", which is padded to "0a" so that each byte is always two hex digits.
            String tmp = Integer.toHexString(b[i] & 0XFF);
            if (tmp.length() == 1) {
                tmp = "0" + tmp;
            }
            buf.append(tmp);
        }
        return buf.toString();
    }

    public static String toLowerCase(final String str) {
        if (isEmpty(str)) {
            return str;
        }

        // Locale.ENGLISH keeps case mapping the same on every device locale; for example, a
        // Turkish locale would map 'I' to a dotless 'ı'.
        return str.toLowerCase(Locale.ENGLISH);
    }

    /**
     * Inverse of toDBC: an ASCII space becomes 12288, and 33–126 are shifted up by 65248 into the
     * full-width range.
     */
    public static String toSBC(String str) {
        if (isEmpty(str)) {
            return str;
        }

        char[] cs = str.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            if (cs[i] == 32) {
                cs[i] = (char) 12288;
            } else if (cs[i] >= 33 && cs[i] <= 126) {
                cs[i] = (char) (cs[i] + 65248);
            }
        }

        return String.valueOf(cs);
    }

    public static String toUpperCase(final String str) {
        if (isEmpty(str)) {
            return str;
        }

        return str.toUpperCase(Locale.ENGLISH);
    }

    /**
     * Lower-cases only the first char, so "Hello" gives "hello"; null or empty input gives "".
     */
    public static String uncapitalize(final String str) {
        if (isEmpty(str)) {
            return StringUtils.EMPTY;
        }

        return toLowerCase(str.substring(0, 1)) + str.substring(1);
    }
}
