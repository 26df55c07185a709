// Stand-in for the Senter (信通) Bluetooth reader SDK cn.com.senter.mediator.BluetoothReader; it reads the stand-in reader at the registered address and contacts no server.
package cn.com.senter.mediator;

import android.content.Context;
import android.os.Handler;

import devices.IdCard;
import devices.Reader;
import devices.SimCard;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BluetoothReader {
    private Reader reader;

    public BluetoothReader(Handler handler, Context context) {
    }

    public void setServerAddress(String address) {
    }

    public void setServerPort(int port) {
    }

    /** True when a reader answers at mac. */
    public boolean registerBlueCard(String mac) {
        Reader r = Reader.at(mac);
        reader = r != null && !r.silent ? r : null;
        return reader != null;
    }

    /**
     * The card as JSON (type, name, gender, ethnicity, cardNo, address, authority, period
     * "yyyy.MM.dd-yyyy.MM.dd", avatar as a byte array, passnumber, numberofissue), "" when none.
     */
    public String readCard_Sync() {
        IdCard card = reader == null ? null : reader.idCard;
        if (card == null) {
            return "";
        }
        try {
            JSONObject o = new JSONObject();
            o.put("type", card.type);
            o.put("name", card.name);
            o.put("gender", card.sexName());
            o.put("ethnicity", card.nationName());
            o.put("cardNo", card.number);
            o.put("address", card.address);
            o.put("authority", card.authority);
            o.put("period", dotted(card.start) + "-" + dotted(card.end));
            JSONArray avatar = new JSONArray();
            for (byte b : card.photo) {
                avatar.put(b);
            }
            o.put("avatar", avatar);
            o.put("passnumber", "");
            o.put("numberofissue", "");
            return o.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** Puts the ICCID (ASCII) into iccid: 0 for a blank card, 1 for a written card, -1 for none. */
    public int readSimICCID(byte[] iccid) {
        SimCard sim = sim();
        if (sim == null) {
            return -1;
        }
        byte[] b = sim.iccid.getBytes();
        System.arraycopy(b, 0, iccid, 0, Math.min(b.length, iccid.length));
        return sim.blank() ? 0 : 1;
    }

    /** The IMSI of a written card, "" otherwise. */
    public String readIMSI() {
        SimCard sim = sim();
        return sim == null || sim.blank() ? "" : sim.imsi;
    }

    /** 1 written, -1 IMSI written but not the SMS centre number, 0 not written. */
    public int writeSimCard(String imsi, String smsc) {
        SimCard sim = sim();
        if (sim == null || !sim.writeImsi(imsi)) {
            return 0;
        }
        return sim.writeSmsc(smsc) ? 1 : -1;
    }

    public boolean SimInit() {
        return sim() != null;
    }

    /** The card's answer (status word) to the APDU, null without a card. */
    public String TransmitCard(String apdu) {
        SimCard sim = sim();
        return sim == null ? null : sim.apdu(apdu);
    }

    public void OnDestroy() {
        reader = null;
    }

    private SimCard sim() {
        return reader == null ? null : reader.simCard;
    }

    private static String dotted(String d) {
        return d.matches("\\d{8}") ? d.substring(0, 4) + "." + d.substring(4, 6) + "." + d.substring(6) : d;
    }
}
