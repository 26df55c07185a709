package com.brisara.client;

import com.brisara.bluetooth.BT;

/**
 * Cuts the byte stream from the reader into frames (BtReaderProto or BtUnicomProto form), drops
 * frames whose check byte is wrong, and hands the others to the client's handler.
 */
class BtEventCallback implements BT.IBtCallback {
    private static final int MAX_FRAME = 4096;

    private final BtReaderClient client;
    private final byte[] buf = new byte[MAX_FRAME * 2];
    private int count = 0;

    BtEventCallback(BtReaderClient client) {
        this.client = client;
    }

    @Override
    public synchronized void onReceive(byte[] data, int len) {
        for (int i = 0; i < len; i++) {
            if (count == buf.length) {
                drop(1);
            }
            buf[count++] = data[i];
        }
        while (count > 0) {
            int frameLen;
            int checkFrom;
            if (BtUnicomProto.isHead(buf, count)) {
                frameLen = BtUnicomProto.frameLength(buf, count);
                checkFrom = 5;
            } else if (BtReaderProto.isHead(buf, count)) {
                frameLen = BtReaderProto.frameLength(buf, count);
                checkFrom = 2;
            } else {
                drop(1);
                continue;
            }
            if (frameLen == -1) {
                return; // header not complete yet
            }
            if (frameLen <= checkFrom || frameLen > MAX_FRAME) {
                drop(1);
                continue;
            }
            if (count < frameLen) {
                return; // frame not complete yet
            }
            byte[] frame = new byte[frameLen];
            System.arraycopy(buf, 0, frame, 0, frameLen);
            if (BtReaderProto.checksum(frame, checkFrom, frameLen - 1) == frame[frameLen - 1]) {
                drop(frameLen);
                client.handler.obtainMessage(BtMessageHandler.MESSAGE_FRAME, frame).sendToTarget();
            } else {
                drop(1);
            }
        }
    }

    private void drop(int n) {
        System.arraycopy(buf, n, buf, 0, count - n);
        count -= n;
    }
}
