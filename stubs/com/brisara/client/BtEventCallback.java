// Stand-in for the Kaer (卡尔) reader SDK's com.brisara.client.BtEventCallback: hands the reader's reply frames to the client.
package com.brisara.client;

import com.brisara.bluetooth.BT;

/**
 * Cuts the byte stream from the reader into frames (BtFrameCutter) and hands each to the client's
 * handler.
 */
class BtEventCallback implements BT.IBtCallback {
    private final BtFrameCutter cutter;

    BtEventCallback(final BtReaderClient client) {
        cutter = new BtFrameCutter(new BtFrameCutter.Sink() {
            @Override
            public void onFrame(byte[] frame) {
                client.handler.obtainMessage(BtMessageHandler.MESSAGE_FRAME, frame).sendToTarget();
            }
        });
    }

    @Override
    public void onReceive(byte[] data, int len) {
        cutter.feed(data, len);
    }
}
