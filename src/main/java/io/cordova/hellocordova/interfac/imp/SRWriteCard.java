/*
 * Adapts a Sunrise Bluetooth reader to BluetoothWriteCard. The reader is built only when the
 * context is a BluetoothReadClass, so with any other context the methods take their no-reader
 * branch or fail. connect registers the reader on an address; after that, ID reads, ICCID and IMSI
 * reads, IMSI writes and APDU transmits all go through it. closeBlue unregisters and drops the
 * reader, so later calls return their failure values until a new instance is made.
 */
package io.cordova.hellocordova.interfac.imp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.asiainfo.hnwsl.R;
import com.sunrise.icardreader.model.IdentityCardZ;

import io.cordova.hellocordova.activity.pluginclass.BluetoothReadClass;
import io.cordova.hellocordova.activity.pluginclass.bluebooth.BluetoothClient;
import io.cordova.hellocordova.interfac.BluetoothWriteCard;
import io.cordova.hellocordova.tools.Global;

import sunrise.bluetooth.SRBluetoothCardReader;

/**
 * 森锐阅读器
 * The reader posts its ID card result to BluetoothReadClass.mHandler itself: what 0 with the
 * IdentityCardZ, or what -1..-12 with the reason.
 */
public class SRWriteCard implements BluetoothWriteCard {

    private Context context;
    private SRBluetoothCardReader bluecardreader;

    public SRWriteCard(Context c) {
        this.context = c;
        if (c instanceof BluetoothReadClass) {
            this.bluecardreader = new SRBluetoothCardReader(((BluetoothReadClass) c).mHandler, c,
                    Global.SENRUI_NAME, Global.SENRUI_PASSWORD, Global.SENRUI_KEY);
            bluecardreader.setIdentity(Global.SENRUI_CIPHER);
        }
    }

    @Override
    public int connect(BluetoothClient mClient, String address) {
        boolean registerResult = false;
        try {
            // With no reader this throws and is caught, so connect returns -1.
            registerResult = bluecardreader.registerBlueCard(address);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return registerResult ? 1 : -1;
    }

    @Override
    public int wirte(String imsi, String smsc) {
        // Stays -1 if writeSimCard throws.
        int method_value = -1;
        if (bluecardreader == null) {
            // -3 means there is no reader; the toast tells the user the Bluetooth link is missing.
            Toast.makeText(context, context.getString(R.string.result_bt_no_link), Toast.LENGTH_SHORT).show();
            return -3;
        }
        // The IMSI must be exactly 15 bytes in the platform charset; any other length returns -2
        // without touching the card.
        if (imsi.getBytes() != null && imsi.getBytes().length != 15) {
            return -2;
        }
        try {
            // SDK result 1 is success and passes through. -1 (wrong SMS centre number) is remapped
            // to 1001, and 0 or any other value is returned as is.
            method_value = bluecardreader.writeSimCard(imsi, smsc);
            switch (method_value) {
                case 1:
                    break;
                case -1:
                    Log.i("SRWriteCard", "短信中心号码不对");
                    method_value = 1001;
                    break;
                case 0:
                default:
                    Log.i("SRWriteCard", "写入IMSI失败!");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return method_value;
    }

    /**
     * ICCID for the open-card read: null on failure, "-3" for a card that is already written.
     */
    @Override
    public String read() {
        if (bluecardreader == null) return null;
        // The SDK fills this 128-byte buffer; the unused bytes stay zero.
        byte[] pbStrIDCard = new byte[128];
        int retCode = bluecardreader.readSimICCID(pbStrIDCard);
        Log.i("SRWriteCard", "" + retCode);
        if (retCode == -1) {
            return null;
        } else if (retCode == 1) {
            return "-3";
        } else {
            // trim() also strips the trailing zero chars, since it drops every leading and
            // trailing char up to space.
            return new String(pbStrIDCard).trim();
        }
    }

    @Override
    public void closeBlue() {
        if (this.bluecardreader != null) {
            // Nulling the field sends the other methods into their no-reader branches.
            bluecardreader.unRegisterBlueCard();
            bluecardreader = null;
        }
    }

    /**
     * The result reaches BluetoothReadClass through its handler; the card is returned as well.
     */
    @Override
    public Object readIDCard() {
        if (this.bluecardreader != null) {
            try {
                return bluecardreader.readCard();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * "iccid&0&" for a blank card, "iccid&1&" for a written card (its IMSI is read afterwards by
     * readSimIMSI), null on failure.
     */
    @Override
    public String readSimICCID() {
        if (this.bluecardreader == null) {
            return null;
        }
        byte[] pbStrIDCard = new byte[128];
        int retCode = bluecardreader.readSimICCID(pbStrIDCard);
        Log.i("SRWriteCard", "" + retCode);
        if (retCode == -1) {
            return null;
        }
        String iccid = new String(pbStrIDCard).trim();
        // A read that reports success but leaves the buffer blank counts as a failure.
        if (TextUtils.isEmpty(iccid)) {
            return null;
        }
        // For example, ICCID X with retCode 1 gives "X&1&", and any other code except -1 gives
        // "X&0&".
        return iccid + (retCode == 1 ? "&1&" : "&0&");
    }

    /**
     * IMSI of the inserted card, "" when none could be read.
     */
    @Override
    public String readSimIMSI(String mac) {
        if (this.bluecardreader == null) {
            return "";
        }
        try {
            // Any SDK exception collapses to "", the same result as no IMSI.
            String imsi = bluecardreader.readSimIMSI();
            return imsi == null ? "" : imsi.trim();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Sends the first APDU of the script ("apdu,S,,9000" style); "9000" when the card answers
     * 9000, the answer otherwise, "" when there is none.
     */
    @Override
    public String resetCard(String apdu) {
        if (this.bluecardreader == null || TextUtils.isEmpty(apdu)) {
            return "";
        }
        if (apdu.contains(",")) {
            // Only the text before the first comma is sent, e.g. "apdu,S,,9000" sends "apdu".
            apdu = apdu.split(",")[0];
        }
        try {
            String result = bluecardreader.transmitCard(apdu);
            if (TextUtils.isEmpty(result)) {
                return "";
            }
            // Only the suffix is checked, so a response of data followed by 9000 also collapses to
            // "9000".
            return result.trim().endsWith("9000") ? "9000" : result;
        } catch (Exception e) {
            return "";
        }
    }
}
