// Stand-in for the Senter (信通) Bluetooth reader SDK cn.com.senter.mediator.BluetoothReader; a stand-in for a reader that is not connected.
package cn.com.senter.mediator;

import android.content.Context;
import android.os.Handler;

public class BluetoothReader {

    public BluetoothReader(Handler handler, Context context) {
    }

    public void setServerAddress(String address) {
    }

    public void setServerPort(int port) {
    }

    /** No reader answers: false. */
    public boolean registerBlueCard(String mac) {
        return false;
    }

    /** Nothing read: "". */
    public String readCard_Sync() {
        return "";
    }

    /** Nothing read: -1, buffer untouched. */
    public int readSimICCID(byte[] iccid) {
        return -1;
    }

    /** Nothing read: "". */
    public String readIMSI() {
        return "";
    }

    /** Nothing written: 0. */
    public int writeSimCard(String imsi, String smsc) {
        return 0;
    }

    public boolean SimInit() {
        return false;
    }

    public String TransmitCard(String apdu) {
        return null;
    }

    public void OnDestroy() {
    }
}
