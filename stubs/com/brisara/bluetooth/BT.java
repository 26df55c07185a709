// Stand-in for the Kaer (卡尔) reader SDK's Bluetooth link com.brisara.bluetooth.BT: a plain serial-port (SPP) socket.
package com.brisara.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Serial-port (SPP) link to one Bluetooth reader. State changes go to the handler as
 * MESSAGE_STATE_CHANGE with the new state in arg1; received bytes go to the callback as they
 * arrive, on the link's own thread.
 */
public class BT {
    private static final String TAG = "BT";
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /**
     * Receives the bytes read from the reader.
     */
    public interface IBtCallback {
        void onReceive(byte[] data, int len);
    }

    private static BT instance;

    private Context context;
    private Handler handler;
    private IBtCallback callBack;
    private int state = STATE_NONE;
    private LinkThread linkThread;

    public static synchronized BT getInstance() {
        if (instance == null) {
            instance = new BT();
        }
        return instance;
    }

    private BT() {
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void setCallBack(IBtCallback callBack) {
        this.callBack = callBack;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int newState) {
        state = newState;
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(MESSAGE_STATE_CHANGE, newState, -1).sendToTarget();
        }
    }

    /**
     * Drops any current link and connects to device in the background.
     */
    public synchronized void connect(BluetoothDevice device) {
        if (linkThread != null) {
            linkThread.cancel();
            linkThread = null;
        }
        linkThread = new LinkThread(device);
        setState(STATE_CONNECTING);
        linkThread.start();
    }

    /**
     * Writes data to the reader; does nothing without a link.
     */
    public void write(byte[] data) {
        LinkThread t;
        synchronized (this) {
            if (state != STATE_CONNECTED) {
                return;
            }
            t = linkThread;
        }
        if (t != null && data != null) {
            t.write(data);
        }
    }

    /**
     * Closes the link.
     */
    public synchronized void stop() {
        if (linkThread != null) {
            linkThread.cancel();
            linkThread = null;
        }
        if (state != STATE_NONE) {
            setState(STATE_NONE);
        }
    }

    private void linkLost(LinkThread thread) {
        synchronized (this) {
            if (linkThread != thread) {
                return;
            }
            linkThread = null;
        }
        setState(STATE_NONE);
    }

    private class LinkThread extends Thread {
        private final BluetoothDevice device;
        private BluetoothSocket socket;
        private InputStream in;
        private OutputStream out;
        private volatile boolean cancelled = false;

        LinkThread(BluetoothDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            try {
                socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                socket.connect();
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException | RuntimeException e) {
                Log.e(TAG, "connect failed: " + e);
                close();
                if (!cancelled) {
                    linkLost(this);
                }
                return;
            }
            synchronized (BT.this) {
                if (cancelled) {
                    close();
                    return;
                }
                setState(STATE_CONNECTED);
            }
            byte[] buffer = new byte[2048];
            while (!cancelled) {
                try {
                    int n = in.read(buffer);
                    if (n < 0) {
                        break;
                    }
                    IBtCallback cb = callBack;
                    if (n > 0 && cb != null) {
                        cb.onReceive(buffer, n);
                    }
                } catch (IOException e) {
                    break;
                }
            }
            close();
            if (!cancelled) {
                linkLost(this);
            }
        }

        void write(byte[] data) {
            try {
                if (out != null) {
                    out.write(data);
                    out.flush();
                }
            } catch (IOException e) {
                Log.e(TAG, "write failed: " + e);
            }
        }

        void cancel() {
            cancelled = true;
            close();
        }

        private void close() {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                Log.e(TAG, "close failed: " + e);
            }
        }
    }
}
