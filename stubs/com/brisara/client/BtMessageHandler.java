// Stand-in for the Kaer (卡尔) reader SDK's com.brisara.client.BtMessageHandler: applies reply frames to BtReaderClient.
package com.brisara.client;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brisara.bluetooth.BT;

/**
 * Applies the reader's messages to BtReaderClient: link state changes from BT, and the reply frames
 * that BtEventCallback cut from the byte stream, which fill the result field the waiting command
 * polls for.
 */
class BtMessageHandler extends Handler {
    static final int MESSAGE_FRAME = 100;

    private final BtReaderClient client;

    BtMessageHandler(BtReaderClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case BT.MESSAGE_STATE_CHANGE:
                if (msg.arg1 == BT.STATE_CONNECTED) {
                    setState(true);
                } else if (msg.arg1 == BT.STATE_NONE) {
                    setState(false);
                }
                break;
            case MESSAGE_FRAME:
                byte[] frame = (byte[]) msg.obj;
                if (BtUnicomProto.isHead(frame, frame.length)) {
                    handleUnicom(frame);
                } else {
                    handleReader(frame);
                }
                break;
            default:
                break;
        }
    }

    private void setState(boolean connected) {
        if (BtReaderClient.is_bt_connect != connected) {
            if (BtReaderClient.clientCallback != null) {
                BtReaderClient.clientCallback.onBtState(connected);
            }
            BtReaderClient.is_bt_connect = connected;
        }
    }

    private void handleUnicom(byte[] frame) {
        switch (frame[5]) {
            case 0x01:
                client.checkResult = BtUnicomProto.isOk(frame) ? 0 : 1;
                break;
            case 0x04:
                if (BtUnicomProto.isOk(frame)) {
                    client.parseUnicomIdCard(frame, false);
                }
                break;
            default:
                break;
        }
    }

    private void handleReader(byte[] frame) {
        int status = frame.length > BtReaderProto.DATA_START + 1 ? frame[BtReaderProto.DATA_START] & 0xFF : 0xFF;
        switch (frame[2]) {
            case 0x10:
                client.parseReaderVersion(frame);
                break;
            case 0x52:
                client.Resultkaika = BtReaderProto.bytesToHexString(frame);
                break;
            case 0x54:
                client.desKeyResult = status;
                break;
            case 0x55:
            case 0x56:
                client.majorMinorIdResult = status;
                break;
            case 0x57:
                if (frame.length > BtReaderProto.DATA_START + 3) {
                    client.majorId = frame[7] & 0xFF;
                    client.minorId = frame[8] & 0xFF;
                }
                client.majorMinorResult = status;
                break;
            case 0x58:
                int n = Math.max(0, frame.length - BtReaderProto.DATA_START - 2);
                byte[] random = new byte[n];
                System.arraycopy(frame, BtReaderProto.DATA_START + 1, random, 0, n);
                client.randomData = random;
                client.randomDataStatus = status;
                break;
            case 0x59:
                client.parseIdCard(frame, true);
                break;
            case 0x61:
                client.imsiResult = frame;
                break;
            case 0x62:
                client.writeImsiResult = frame;
                break;
            case 0x63:
                client.writeSmscResult = frame;
                break;
            case 0x65:
                client.changeTimeResult = BtReaderProto.bytesToHexString(frame);
                break;
            case 0x69:
                client.resultReadSMSC = frame;
                break;
            case 0x70:
                client.resultResetCard = frame;
                break;
            case 0x71:
                client.resultCheckLogin = frame;
                break;
            default:
                break;
        }
    }
}
