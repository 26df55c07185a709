// Stand-in for the Sunrise (森锐) NFC reader SDK sunrise.nfc.SRnfcCardReader; a stand-in that finds no card and reads nothing.
package sunrise.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Handler;

import sunrise.wangpos.IRegisterICCardLister;

public class SRnfcCardReader {
    private final Handler handler;

    public SRnfcCardReader(Handler handler, Context context, String appName, String password, String key) {
        this.handler = handler;
    }

    public void setIdentity(String cipher) {
    }

    public void setRegisterICCardLister(IRegisterICCardLister lister) {
    }

    /** No card comes: the callback is never called. */
    public void EnableSystemNFCMessage(NfcAdapter.ReaderCallback callback) {
    }

    public void DisableSystemNFCMessage() {
    }

    /** No card comes: the callback is never called. */
    public void startCheckCard(NfcAdapter.ReaderCallback callback) {
    }

    public void stopCheckCard() {
    }

    public void registerSimCard(Tag tag) {
    }

    public boolean isNFC(Tag tag) {
        return false;
    }

    /** Reports a failed read (message -1 with the reason) to the handler. */
    public void readIDCard() {
        if (handler != null) {
            handler.obtainMessage(-1, "未读到身份证").sendToTarget();
        }
    }

    /** Nothing read: -1, buffer untouched. */
    public int readSimICCID(byte[] iccid) {
        return -1;
    }

    public boolean writeSimCard(String imsi, String smsc) {
        return false;
    }
}
