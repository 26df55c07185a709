// Stand-in for the Sunrise (森锐) NFC reader SDK sunrise.nfc.SRnfcCardReader; it reads the cards held to the phone's NFC (devices.Reader.nfc).
package sunrise.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Bundle;
import android.os.Handler;

import com.sunrise.icardreader.model.IdentityCardZ;

import devices.Reader;
import devices.SimCard;

import java.util.Arrays;

import sunrise.wangpos.IRegisterICCardLister;

public class SRnfcCardReader {
    /** NfcB, the technology of an ID card; TagTechnology.NFC_B. */
    private static final int TECH_NFC_B = 2;

    private final Handler handler;
    private IRegisterICCardLister lister;

    public SRnfcCardReader(Handler handler, Context context, String appName, String password, String key) {
        this.handler = handler;
    }

    public void setIdentity(String cipher) {
    }

    public void setRegisterICCardLister(IRegisterICCardLister lister) {
        this.lister = lister;
    }

    /** Tells callback of the ID card held to the phone, if there is one. */
    public void EnableSystemNFCMessage(NfcAdapter.ReaderCallback callback) {
        if (Reader.nfc.idCard != null) {
            callback.onTagDiscovered(Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{TECH_NFC_B}, new Bundle[]{new Bundle()}, 0));
        }
    }

    public void DisableSystemNFCMessage() {
    }

    /** Tells callback of the SIM card held to the POS terminal's module, if there is one. */
    public void startCheckCard(NfcAdapter.ReaderCallback callback) {
        if (Reader.nfc.simCard != null) {
            callback.onTagDiscovered(null);
        }
    }

    public void stopCheckCard() {
    }

    /** The SIM card is ready for commands: the listener is told on the reader's own thread. */
    public void registerSimCard(Tag tag) {
        final IRegisterICCardLister l = lister;
        if (l != null && Reader.nfc.simCard != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    l.ready();
                }
            }).start();
        }
    }

    /** True for the tag of an ID card (NfcB). */
    public boolean isNFC(Tag tag) {
        return tag != null && Arrays.asList(tag.getTechList()).contains(NfcB.class.getName());
    }

    /** Posts message 0 with the card, or -1 with the reason, to the handler. */
    public void readIDCard() {
        if (Reader.nfc.idCard != null) {
            handler.obtainMessage(0, IdentityCardZ.of(Reader.nfc.idCard)).sendToTarget();
        } else {
            handler.obtainMessage(-1, "未读到身份证").sendToTarget();
        }
    }

    /** Puts the ICCID (ASCII) into iccid: 0 for a blank card, 1 for a written card, -1 for none. */
    public int readSimICCID(byte[] iccid) {
        SimCard sim = Reader.nfc.simCard;
        if (sim == null) {
            return -1;
        }
        byte[] b = sim.iccid.getBytes();
        System.arraycopy(b, 0, iccid, 0, Math.min(b.length, iccid.length));
        return sim.blank() ? 0 : 1;
    }

    /** True when both the IMSI and the SMS centre number were written. */
    public boolean writeSimCard(String imsi, String smsc) {
        SimCard sim = Reader.nfc.simCard;
        return sim != null && sim.writeImsi(imsi) && sim.writeSmsc(smsc);
    }
}
