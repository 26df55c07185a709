package com.pelvobex.bluetooth;

/**
 * Byte channel to the reader that ProFinal runs its commands over.
 */
public interface CommucationInterface {
    /**
     * Sends sendsize bytes of sendbuf starting at offset. Returns false when nothing was sent.
     */
    boolean send(byte[] sendbuf, int offset, int sendsize);

    /**
     * Waits up to timeout ms for one complete reply frame (0x04 header to 0x06 ender, without the
     * 0x55 preamble) and copies it into recvbuf. Returns the frame length, or 0 when none arrived.
     */
    int recvMispos(byte[] recvbuf, int timeout);
}
