// Stand-in for the Kaer (卡尔) split reader SDK's card model com.cyrelio.sdk.IDCardItem.
package com.cyrelio.sdk;

import android.graphics.Bitmap;

/**
 * An ID card decoded by the Kaer server, or only a result code (see utils.CardCode) when there is
 * none. Dates are yyyyMMdd; expDate may be 长期.
 */
public class IDCardItem {
    public int retCode;
    public String partyName = "";
    public String gender = "";
    public String nation = "";
    public String bornDay = "";
    public String certAddress = "";
    public String certNumber = "";
    public String certOrg = "";
    public String effDate = "";
    public String expDate = "";
    public byte[] picData;
    public Bitmap picBitmap;

    public IDCardItem(int retCode) {
        this.retCode = retCode;
    }
}
