package io.cordova.hellocordova.activity.pluginclass.bluebooth;

/**
 * Conversions for reader replies that arrive as hex text.
 */
public class BluetoothUtil {

    /**
     * Two hex digits per byte, upper or lower case, e.g. "1f0A" gives {0x1F, 0x0A}. An odd last
     * digit is dropped; a character that is not a hex digit counts as 0.
     */
    public static byte[] hexStringToByte(String hex) {
        int len = hex.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            result[i] = (byte) ((Math.max(high, 0) << 4) | Math.max(low, 0));
        }
        return result;
    }

    /**
     * Each byte as one char, e.g. {0x38, 0x39} gives "89". Null gives "".
     */
    public static String bytesToASCString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] chars = new char[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            chars[i] = (char) (bytes[i] & 0xFF);
        }
        return String.valueOf(chars);
    }
}
