// Stand-in for the Kaer (卡尔) reader SDK's com.brisara.client.MacRequestThread: waits for the reader address.
package com.brisara.client;

import android.util.Log;

/**
 * Runs after the client asked for the reader's MAC address: waits until the address is set, for
 * at most 10 seconds, and logs whether it came.
 */
class MacRequestThread extends Thread {
    private static final int WAIT_STEPS = 50;
    private static final long STEP_MS = 200;

    private final BtReaderClient client;

    MacRequestThread(BtReaderClient client) {
        this.client = client;
    }

    @Override
    public void run() {
        for (int i = 0; i < WAIT_STEPS && client.started; i++) {
            if (client.btMac != null) {
                Log.d("MacRequestThread", "reader mac " + client.btMac);
                return;
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
        Log.d("MacRequestThread", "no reader mac");
    }
}
