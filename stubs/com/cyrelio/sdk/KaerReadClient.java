// Stand-in for the Kaer (卡尔) split reader SDK's client com.cyrelio.sdk.KaerReadClient: relays between the reader and the decoding server.
package com.cyrelio.sdk;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Base64;

import com.brisara.bluetooth.BT;
import com.brisara.client.BtFrameCutter;
import com.brisara.client.BtReaderProto;
import com.brisara.tools.LogUtils;
import com.cyrelio.sdk.utils.CardCode;

import io.cordova.hellocordova.activity.pluginclass.bluebooth.BluetoothUtil;
import io.cordova.hellocordova.tools.Global;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The card is read by the Bluetooth reader and decoded by the Kaer server (setServer); the client
 * relays between the two. Each message to the server is a JSON POST whose answer is the server's
 * next message: {"cmd":"readCert"} starts a read, the server answers {"cmd":"apdu","data":hex,
 * "code":0} with a command for the reader (a non-zero code ends the read with that code), the
 * reader's reply frame goes back as {"cmd":"apdu","data":hex}, and the server ends with
 * {"cmd":"result","retCode":0,"name","sex","nation","birth","address","idNum","authority",
 * "effDate","expDate","photo":Base64} (sex and nation as the card's codes). The server's messages
 * reach ClientHandler on the client's own thread: 32 link open, 33 closed, 34 failed, 35 message.
 */
public class KaerReadClient {
    static final int MSG_OPEN = 32;
    static final int MSG_CLOSED = 33;
    static final int MSG_FAILED = 34;
    static final int MSG_TEXT = 35;

    private static final int CONNECT_WAIT_STEPS = 40;
    private static final long READ_TIMEOUT_S = 20;

    /**
     * Told when the server link opens (1) or closes (2).
     */
    public interface ClientCallback {
        void onConnectChange(int state);
    }

    private static KaerReadClient instance;

    /** 0 closed, 2 open. */
    volatile int STATE = 0;
    ClientCallback clientCallback;
    int reconnectCount = 0;
    HandlerThread handlerThread;
    /** 6891 when the server encrypts its messages with aesKey. */
    int encryptMode = 0;
    String aesKey = "";

    private String serverUrl;
    private ClientHandler handler;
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
     * Address of the Kaer decoding server.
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
        final BtFrameCutter cutter = new BtFrameCutter(new BtFrameCutter.Sink() {
            @Override
            public void onFrame(byte[] frame) {
                post("apdu", BtReaderProto.bytesToHexString(frame));
            }
        });
        bt = BT.getInstance();
        bt.setContext(context);
        bt.setHandler(null);
        bt.setCallBack(new BT.IBtCallback() {
            @Override
            public void onReceive(byte[] data, int len) {
                cutter.feed(data, len);
            }
        });
        try {
            bt.connect(adapter.getRemoteDevice(mac));
        } catch (IllegalArgumentException e) {
            return false;
        }
        for (int i = 0; i < CONNECT_WAIT_STEPS && bt.getState() != BT.STATE_CONNECTED; i++) {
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
     * Reads one card. Blocks up to about 20 seconds; never returns null.
     */
    public IDCardItem readCert() {
        if (!isBtConnected()) {
            return new IDCardItem(CardCode.NOT_CONNECTED);
        }
        if (TextUtils.isEmpty(serverUrl)) {
            return new IDCardItem(CardCode.NO_SERVER);
        }
        synchronized (this) {
            if (handlerThread == null) {
                handlerThread = new HandlerThread("KaerReadClient");
                handlerThread.start();
                handler = new ClientHandler(this, handlerThread.getLooper());
            }
        }
        resultLatch = new CountDownLatch(1);
        result = null;
        post("readCert", null);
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
        ClientHandler h = handler;
        if (h != null && handlerThread != null) {
            h.obtainMessage(MSG_CLOSED).sendToTarget();
        }
        if (bt != null) {
            bt.setCallBack(null);
            bt.stop();
            bt = null;
        }
    }

    /** Sends one message to the server and hands its answer to the handler. */
    private void post(String cmd, String data) {
        ClientHandler h = handler;
        if (h == null) {
            return;
        }
        JSONObject msg = new JSONObject();
        try {
            msg.put("cmd", cmd);
            if (data != null) {
                msg.put("data", data);
            }
        } catch (JSONException e) {
            return;
        }
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(serverUrl).openConnection();
            c.setConnectTimeout(8000);
            c.setReadTimeout(8000);
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json;charset=utf-8");
            try (OutputStream o = c.getOutputStream()) {
                o.write(msg.toString().getBytes(StandardCharsets.UTF_8));
            }
            if (c.getResponseCode() != 200) {
                throw new IOException("server answered " + c.getResponseCode());
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            }
            String text = new String(body.toByteArray(), StandardCharsets.UTF_8);
            if (STATE != 2) {
                h.obtainMessage(MSG_OPEN).sendToTarget();
            }
            h.obtainMessage(MSG_TEXT, text).sendToTarget();
        } catch (IOException e) {
            LogUtils.i("server failure " + e);
            reconnectCount++;
            h.obtainMessage(MSG_FAILED).sendToTarget();
            h.obtainMessage(MSG_CLOSED).sendToTarget();
        }
    }

    /**
     * The server link opened. Nothing waits for it: every message is answered on its own.
     */
    void cancelLatch() {
    }

    /**
     * Ends the waiting read with item.
     */
    void returnData(IDCardItem item) {
        result = item;
        if (resultLatch != null) {
            resultLatch.countDown();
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
        BT link = bt;
        if (link == null || TextUtils.isEmpty(command)) {
            returnData(new IDCardItem(CardCode.NOT_CONNECTED));
            return;
        }
        link.write(BluetoothUtil.hexStringToByte(command));
        if (last) {
            LogUtils.i("last reader command sent");
        }
    }

    private IDCardItem parseResult(JSONObject msg) {
        IDCardItem item = new IDCardItem(msg.optInt("retCode", CardCode.DATA_ERROR));
        if (item.retCode != 0) {
            return item;
        }
        String sex = msg.optString("sex");
        item.partyName = msg.optString("name");
        item.gender = "1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "未知";
        try {
            item.nation = Global.getNation(Integer.parseInt(msg.optString("nation")));
        } catch (NumberFormatException e) {
            item.nation = "";
        }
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
