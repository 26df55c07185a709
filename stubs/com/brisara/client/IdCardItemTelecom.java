// Stand-in for the Kaer (卡尔) reader SDK's raw card model com.brisara.client.IdCardItemTelecom.
package com.brisara.client;

/**
 * An ID card read with the reader command 0x59: the text block and the photo as they came, not
 * parsed further.
 */
public class IdCardItemTelecom {
    /** True when the frame held a whole text block. */
    public boolean is_valid = false;
    /** 0 for a card read; otherwise why there is none (2 read failed, 3 reader not connected). */
    public int result_code = 0;
    public byte[] textData;
    public byte[] picData;

    public IdCardItemTelecom(int resultCode) {
        result_code = resultCode;
    }

    public IdCardItemTelecom(byte[] body) {
        int[] parts = IdCardItem.locate(body);
        if (parts == null) {
            result_code = 2;
            return;
        }
        textData = new byte[IdCardItem.TEXT_LEN];
        System.arraycopy(body, parts[0], textData, 0, textData.length);
        picData = new byte[parts[2]];
        System.arraycopy(body, parts[1], picData, 0, parts[2]);
        is_valid = true;
    }
}
