// Stand-in for the Sunrise (森锐) Bluetooth reader SDK sunrise.bluetooth.SRBluetoothCardReader; it reads the stand-in reader at the registered address.
package sunrise.bluetooth;

import android.content.Context;
import android.os.Handler;

import com.sunrise.icardreader.model.IdentityCardZ;

import devices.Reader;
import devices.SimCard;

public class SRBluetoothCardReader {
    private final Handler handler;
    private Reader reader;

    public SRBluetoothCardReader(Handler handler, Context context, String appName, String password, String key) {
        this.handler = handler;
    }

    public void setIdentity(String cipher) {
    }

    /** True when a reader answers at mac. */
    public boolean registerBlueCard(String mac) {
        Reader r = Reader.at(mac);
        reader = r != null && !r.silent ? r : null;
        return reader != null;
    }

    public void unRegisterBlueCard() {
        reader = null;
    }

    /** Posts message 0 with the card, or -1 with the reason, to the handler; returns the card or null. */
    public IdentityCardZ readCard() {
        IdentityCardZ card = reader == null || reader.idCard == null ? null : IdentityCardZ.of(reader.idCard);
        if (card != null) {
            handler.obtainMessage(0, card).sendToTarget();
        } else {
            handler.obtainMessage(-1, reader == null ? "阅读器未连接" : "未读到身份证").sendToTarget();
        }
        return card;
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

    public String readSimIMSI() {
        SimCard sim = sim();
        return sim == null ? null : sim.imsi;
    }

    /** 1 written, -1 IMSI written but not the SMS centre number, 0 not written. */
    public int writeSimCard(String imsi, String smsc) {
        SimCard sim = sim();
        if (sim == null || !sim.writeImsi(imsi)) {
            return 0;
        }
        return sim.writeSmsc(smsc) ? 1 : -1;
    }

    /** The card's answer (status word) to the APDU, null without a card. */
    public String transmitCard(String apdu) {
        SimCard sim = sim();
        return sim == null ? null : sim.apdu(apdu);
    }

    private SimCard sim() {
        return reader == null ? null : reader.simCard;
    }
}
