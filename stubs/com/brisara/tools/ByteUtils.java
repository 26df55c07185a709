// Stand-in for the Kaer (卡尔) reader SDK's log helper com.brisara.tools.ByteUtils.
package com.brisara.tools;

/**
 * Byte formatting for logs.
 */
public class ByteUtils {

    /**
     * Hex of every byte, separated by spaces, e.g. {0x01, 0xAB} gives "01 AB". Null gives "".
     */
    public static String formatData(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", data[i] & 0xFF));
        }
        return sb.toString();
    }
}
