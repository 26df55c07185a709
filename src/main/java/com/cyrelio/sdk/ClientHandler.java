/*
 * Runs on the Looper it is given and turns WebSocket event messages into updates on the shared
 * KaerReadClient. It sets the client's connection STATE, notifies clientCallback, resets
 * reconnectCount and stops the handler thread on close. It hands received data, decrypted when
 * enabled, to returnResult. It reports failures to returnData as an IDCardItem(3).
 */
package com.cyrelio.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyrelio.sdk.utils.AESSecurity;
import com.brisara.tools.LogUtils;

import java.io.IOException;

/**
 * 处理WebSocket连接状态与数据消息
 */
class ClientHandler extends Handler {
    final KaerReadClient client;

    /**
     * 构造对象
     */
    public ClientHandler(KaerReadClient client, Looper looper) {
        super(looper);
        this.client = client;
    }

    /**
     * 消息回调
     * @param msg 消息结构体
     */
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        String data;
        // Codes: 32 marks the socket open (STATE 2), 33 closed (STATE 0), 34 delivers an
        // IDCardItem(3), and 35 carries text in msg.obj. Any other code is ignored.
        switch (msg.what) {
            case 32:
                LogUtils.i("websocket open");
                client.STATE = 2;
                if(client.clientCallback != null){
                    client.clientCallback.onConnectChange(1);
                }
                // reconnectCount is reset only here, after a successful open, and before
                // cancelLatch is called.
                client.reconnectCount = 0;
                client.cancelLatch();
                break;
            case 33:
                client.STATE = 0;
                LogUtils.i("websocket close");
                if(client.clientCallback != null){
                    client.clientCallback.onConnectChange(2);
                }
                // quitSafely lets messages already queued be handled before the looper stops. The
                // field is then cleared, so the null check skips a second quit.
                if (client.handlerThread != null) {
                    client.handlerThread.quitSafely();
                    client.handlerThread = null;
                }
                break;
            case 34:
                IDCardItem idCardItem = new IDCardItem(3);
                client.returnData(idCardItem);
                break;
            case 35:
                try {
                    data = msg.obj.toString();
                    if (client.encryptMode == 6891) { //是否启用加密
                        data = AESSecurity.decrypt(data, client.aesKey);
                    }
                    LogUtils.i("收到数据");
                    client.returnResult(data);
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    client.returnData(new IDCardItem(3));
                }
                break;
            default:
                break;
        }
    }
}
