package com.cyrelio.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;

import com.brisara.bluetooth.BT;
import com.brisara.client.BtReaderProto;
import com.brisara.tools.LogUtils;
import com.cyrelio.sdk.utils.CardCode;

import io.cordova.hellocordova.activity.pluginclass.bluebooth.BluetoothUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the Kaer split reader: the card is read by the Bluetooth reader and decoded by the
 * Kaer server, which is reached over a WebSocket. The client relays between the two.
 * <p>
 * Messages (JSON text): the client starts a read with {"cmd":"readCert"}; the server sends
 * {"cmd":"apdu","data":hex,"code":0} for bytes to write to the reader (a non-zero code ends the
 * read with that code), the client sends every chunk the reader answers as {"cmd":"apdu",
 * "data":hex}, and the server ends with {"cmd":"result","retCode":0,"name","sex","nation","birth",
 * "address","idNum","authority","effDate","expDate","photo":Base64 image}. With encryptMode 6891
 * the server's messages are AES-encrypted with aesKey (see ClientHandler).
 * <p>
 * WebSocket events reach ClientHandler on its own thread: 32 open, 33 closed, 34 failed, 35 text.
 */
public class KaerReadClient {
    static final int MSG_OPEN = 32;
    static final int MSG_CLOSED = 33;
    static final int MSG_FAILED = 34;
    static final int MSG_TEXT = 35;

    private static final long CONNECT_TIMEOUT_S = 8;
    private static final long READ_TIMEOUT_S = 20;

    /**
     * Told when the server link opens (1) or closes (2).
     */
    public interface ClientCallback {
        void onConnectChange(int state);
    }

    private static KaerReadClient instance;

    /** 0 closed, 1 connecting, 2 open. */
    volatile int STATE = 0;
    ClientCallback clientCallback;
    int reconnectCount = 0;
    HandlerThread handlerThread;
    /** 6891 when the server encrypts its messages with aesKey. */
    int encryptMode = 0;
    String aesKey = "";

    private String serverUrl;
    private WebSocket webSocket;
    private ClientHandler handler;
    private CountDownLatch connectLatch;
    private CountDownLatch resultLatch;
    private IDCardItem result;
    private BT bt;

    public static synchronized KaerReadClient getInstance() {
        if (instance == null) {
            instance = new KaerReadClient();
        }
        return instance;
    }

    private KaerReadClient() {
    }

    public void setClientCallback(ClientCallback callback) {
        this.clientCallback = callback;
    }

    /**
     * WebSocket address of the Kaer server, e.g. ws://host:port/path.
     */
    public void setServer(String url) {
        this.serverUrl = url;
    }

    /**
     * Connects the Bluetooth reader with this MAC address, waiting up to 8 seconds.
     */
    public boolean connectBt(Context context, String mac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || TextUtils.isEmpty(mac)) {
            return false;
        }
        bt = BT.getInstance();
        bt.setContext(context);
        bt.setHandler(null);
        bt.setCallBack(new BT.IBtCallback() {
            @Override
            public void onReceive(byte[] data, int len) {
                byte[] chunk = new byte[len];
                System.arraycopy(data, 0, chunk, 0, len);
                sendToServer("apdu", BtReaderProto.bytesToHexString(chunk));
            }
        });
        try {
            bt.connect(adapter.getRemoteDevice(mac));
        } catch (IllegalArgumentException e) {
            return false;
        }
        long end = System.currentTimeMillis() + CONNECT_TIMEOUT_S * 1000;
        while (System.currentTimeMillis() < end) {
            if (bt.getState() == BT.STATE_CONNECTED) {
                return true;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return bt.getState() == BT.STATE_CONNECTED;
    }

    public boolean isBtConnected() {
        return bt != null && bt.getState() == BT.STATE_CONNECTED;
    }

    /**
     * Reads one card. Blocks up to about 30 seconds; never returns null.
     */
    public IDCardItem readCert() {
        if (!isBtConnected()) {
            return new IDCardItem(CardCode.NOT_CONNECTED);
        }
        if (TextUtils.isEmpty(serverUrl)) {
            return new IDCardItem(CardCode.NO_SERVER);
        }
        if (STATE != 2 && !connectServer()) {
            return new IDCardItem(CardCode.SERVER_CONNECT_FAILED);
        }
        resultLatch = new CountDownLatch(1);
        result = null;
        if (!sendToServer("readCert", null)) {
            return new IDCardItem(CardCode.SERVER_CONNECT_FAILED);
        }
        try {
            resultLatch.await(READ_TIMEOUT_S, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        IDCardItem item = result;
        return item != null ? item : new IDCardItem(CardCode.SERVER_TIMEOUT);
    }

    /**
     * Closes the server link and the reader link.
     */
    public void disconnect() {
        if (webSocket != null) {
            webSocket.close(1000, "bye");
            webSocket = null;
        }
        if (bt != null) {
            bt.setCallBack(null);
            bt.stop();
            bt = null;
        }
    }

    private boolean connectServer() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("KaerReadClient");
            handlerThread.start();
            handler = new ClientHandler(this, handlerThread.getLooper());
        }
        connectLatch = new CountDownLatch(1);
        STATE = 1;
        final ClientHandler h = handler;
        OkHttpClient client = new OkHttpClient();
        webSocket = client.newWebSocket(new Request.Builder().url(serverUrl).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                h.obtainMessage(MSG_OPEN).sendToTarget();
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                h.obtainMessage(MSG_TEXT, text).sendToTarget();
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                h.obtainMessage(MSG_CLOSED).sendToTarget();
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                LogUtils.i("websocket failure " + t);
                h.obtainMessage(MSG_FAILED).sendToTarget();
                h.obtainMessage(MSG_CLOSED).sendToTarget();
            }
        });
        try {
            connectLatch.await(CONNECT_TIMEOUT_S, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (STATE != 2) {
            reconnectCount++;
            return false;
        }
        return true;
    }

    private boolean sendToServer(String cmd, String data) {
        WebSocket socket = webSocket;
        if (socket == null || STATE != 2) {
            return false;
        }
        JSONObject msg = new JSONObject();
        try {
            msg.put("cmd", cmd);
            if (data != null) {
                msg.put("data", data);
            }
        } catch (JSONException e) {
            return false;
        }
        return socket.send(msg.toString());
    }

    /**
     * The server link opened: wakes the waiting connect.
     */
    void cancelLatch() {
        if (connectLatch != null) {
            connectLatch.countDown();
        }
    }

    /**
     * Ends the waiting read with item.
     */
    void returnData(IDCardItem item) {
        result = item;
        if (resultLatch != null) {
            resultLatch.countDown();
        }
        if (connectLatch != null) {
            connectLatch.countDown();
        }
    }

    /**
     * One message from the server (already decrypted).
     */
    void returnResult(String data) {
        try {
            JSONObject msg = new JSONObject(data);
            String cmd = msg.optString("cmd");
            if ("apdu".equals(cmd)) {
                handler.post(new ClientTask(this, msg.optString("data"), msg.optInt("code", 0), msg.optBoolean("last", false)));
            } else if ("result".equals(cmd)) {
                returnData(parseResult(msg));
            }
        } catch (JSONException e) {
            returnData(new IDCardItem(CardCode.DATA_ERROR));
        }
    }

    /**
     * Bytes the server wants written to the reader (hex in command); a non-zero code ends the read
     * with that code instead. last marks the server's final write of this read.
     */
    void setSyncCallbackData(String command, int code, boolean last) {
        if (code != 0) {
            returnData(new IDCardItem(code));
            return;
        }
        if (bt == null || TextUtils.isEmpty(command)) {
            returnData(new IDCardItem(CardCode.NOT_CONNECTED));
            return;
        }
        bt.write(BluetoothUtil.hexStringToByte(command));
        if (last) {
            LogUtils.i("last reader command sent");
        }
    }

    private IDCardItem parseResult(JSONObject msg) {
        IDCardItem item = new IDCardItem(msg.optInt("retCode", CardCode.DATA_ERROR));
        if (item.retCode != 0) {
            return item;
        }
        item.partyName = msg.optString("name");
        item.gender = msg.optString("sex");
        item.nation = msg.optString("nation");
        item.bornDay = msg.optString("birth");
        item.certAddress = msg.optString("address");
        item.certNumber = msg.optString("idNum");
        item.certOrg = msg.optString("authority");
        item.effDate = msg.optString("effDate");
        item.expDate = msg.optString("expDate");
        String photo = msg.optString("photo");
        if (!TextUtils.isEmpty(photo)) {
            try {
                item.picData = Base64.decode(photo, Base64.DEFAULT);
                item.picBitmap = BitmapFactory.decodeByteArray(item.picData, 0, item.picData.length);
            } catch (IllegalArgumentException e) {
                item.picData = null;
            }
        }
        return item;
    }
}
