// Stand-in for the Sunrise (森锐) Bluetooth reader SDK sunrise.bluetooth.SRBluetoothCardReader; a stand-in for a reader that is not connected.
package sunrise.bluetooth;

import android.content.Context;
import android.os.Handler;

import com.sunrise.icardreader.model.IdentityCardZ;

public class SRBluetoothCardReader {
    private final Handler handler;

    public SRBluetoothCardReader(Handler handler, Context context, String appName, String password, String key) {
        this.handler = handler;
    }

    public void setIdentity(String cipher) {
    }

    /** No reader answers: false. */
    public boolean registerBlueCard(String mac) {
        return false;
    }

    public void unRegisterBlueCard() {
    }

    /** Reports "not connected" (message -1 with the reason) to the handler and returns null. */
    public IdentityCardZ readCard() {
        if (handler != null) {
            handler.obtainMessage(-1, "阅读器未连接").sendToTarget();
        }
        return null;
    }

    /** Nothing read: -1, buffer untouched. */
    public int readSimICCID(byte[] iccid) {
        return -1;
    }

    public String readSimIMSI() {
        return null;
    }

    /** Nothing written: 0. */
    public int writeSimCard(String imsi, String smsc) {
        return 0;
    }

    public String transmitCard(String apdu) {
        return null;
    }
}
