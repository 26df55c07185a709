/*
 * Drives a ProFinal protocol object over a BluetoothClient behind Mini_* calls that return int
 * status codes, with -1 for failure. setBluetoothClient must run first: it stores the client in a
 * static field and builds a fresh ProFinal around it. Mini_init connects and handshakes once,
 * tracked by the static mInitok flag, and each other device call runs only while that flag is 1.
 * Device calls run only when Interface.acquire() returns true and call Interface.release()
 * afterwards; caught exceptions are printed and reported as -1. Mini_release closes the device and
 * clears the flag, so the next Mini_init reconnects.
 */
package io.cordova.hellocordova.activity.pluginclass.bluebooth;

import android.os.SystemClock;
import android.util.Log;

import com.pelvobex.bluetooth.ProFinal;

import scan.idcard.reg.Common;

import slam.ajni.Interface;

/**
 * 蓝牙通用方法
 */
public class BlueMethod {
    /**
     * Static, so every instance shares this client and the ProFinal built from it.
     */
    private static BluetoothClient mBluetoothClient;
    private static ProFinal mProFinal = null;

    public void setBluetoothClient(BluetoothClient mBluetoothClient) {
        BlueMethod.mBluetoothClient = mBluetoothClient;
        if (mProFinal != null){
            mProFinal = null;
        }
        mProFinal = new ProFinal(mBluetoothClient);
    }
    /**
     * -1 means not initialised, 0 means a connect is under way, and 1 means the handshake
     * succeeded. It is static and shared by all instances.
     */
    protected static byte mInitok = -1;
    private Common mCommon = null;
    public BlueMethod() {
        if (mCommon == null)
            mCommon = Common.getInstance();
    }

    public void Mini_InitLibDir(String path) {
        mCommon.initLibDir(path);
    }

    /**
     * If mInitok is not -1, returns 1 at once without touching the device. Otherwise it closes any
     * earlier link, waits 500 ms, connects to devIdx and handshakes. Only a handshake result of 1
     * sets mInitok to 1; any other result resets it to -1 and is returned as is. A false acquire()
     * gives -1.
     */
    public int Mini_init(int devIdx) {
        int ret = -1;
        try {
            if (Interface.acquire()) {
                if (mInitok == -1) {
                    mInitok = 0;
                    mBluetoothClient.closeDevice();
                    SystemClock.sleep(500);
                    if (!mBluetoothClient.connectDevice(devIdx)) {
                        Log.e("", "连接蓝牙设备失败!");
                        Interface.release();
                        return -1;
                    }
                    ret = mProFinal.Mini_handshake_mid();
                    if (ret == 1)
                        mInitok = 1;
                    else
                        mInitok = -1;
                    Interface.release();
                    return ret;
                } else {
                    Interface.release();
                    return 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int Mini_release() {
        if (mBluetoothClient != null) {
            mBluetoothClient.closeDevice();
        }
        // Clearing the flag makes the next Mini_init do the full close, connect and handshake
        // again.
        mInitok = -1;
        return 1;
    }

    /**
     * Each remaining method follows one pattern: it needs mInitok == 1 and a successful acquire(),
     * then forwards its arguments and output arrays to the matching ProFinal call and returns that
     * call's code, otherwise -1.
     */
    public int Mini_handshake() {
        try {
            if (mInitok == 1) {
                if (Interface.acquire()) {
                    int ret = mProFinal.Mini_handshake_mid();
                    Interface.release();
                    return ret;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int Mini_sim_blank_check(byte ucPara, byte[] oHolder, byte[] oLen, byte[] oICCID, byte[] oAgent, byte[] oVerInfo) {
        try {
            if (mInitok == 1) {
                if (Interface.acquire()) {
                    int ret = mProFinal.Mini_sim_blank_check_mid(ucPara, oHolder, oLen, oICCID, oAgent, oVerInfo);
                    Interface.release();
                    return ret;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int Mini_sim_imsi_write(byte[] iIMSI, byte[] oFlag) {
        try {
            if (mInitok == 1) {
                if (Interface.acquire()) {
                    int ret = mProFinal.Mini_sim_imsi_write_mid(iIMSI, oFlag);
                    Interface.release();
                    return ret;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int Mini_sim_smsc_write(byte[] sVendor) {
        try {
            if (mInitok == 1) {
                if (Interface.acquire()) {
                    int ret = mProFinal.Mini_sim_smsc_write_mid(sVendor);
                    Interface.release();
                    return ret;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int Mini_sim_iccid_get(byte[] oVendors, byte[] oIccid) {
        try {
            if (mInitok == 1) {
                if (Interface.acquire()) {
                    int ret = mProFinal.Mini_sim_iccid_get_mid(oVendors, oIccid);
                    Interface.release();
                    return ret;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int Mini_take_and_read_certificate(short[] length, byte[] out) {
        try {
            if (mInitok == 1) {
                if (Interface.acquire()) {
                    // The caller's length and out arrays go straight to Mini_idcard_read, which
                    // fills them.
                    int ret = mProFinal.Mini_idcard_read(length, out);
                    Interface.release();
                    return ret;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
