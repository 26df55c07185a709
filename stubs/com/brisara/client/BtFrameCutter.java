// Stand-in for the Kaer (卡尔) reader SDK's frame reader: cuts a byte stream into BtReaderProto / BtUnicomProto frames.
package com.brisara.client;

/**
 * Used on both ends of the link (the SDK's BtEventCallback and the reader stand-in): bytes go in
 * as they arrive, whole frames with a right check byte come out; bytes that start no frame and
 * frames with a wrong check byte are dropped.
 */
public class BtFrameCutter {
    private static final int MAX_FRAME = 4096;

    public interface Sink {
        void onFrame(byte[] frame);
    }

    private final Sink sink;
    private final byte[] buf = new byte[MAX_FRAME * 2];
    private int count = 0;

    public BtFrameCutter(Sink sink) {
        this.sink = sink;
    }

    public synchronized void feed(byte[] data, int len) {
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
                sink.onFrame(frame);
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
