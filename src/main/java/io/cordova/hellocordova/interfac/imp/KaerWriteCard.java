/*
 * Adapts a Kaer split reader to the BluetoothWriteCard interface. The constructor points the
 * KaerReadClient instance at the decode server, connect opens Bluetooth to the given MAC, and
 * readIDCard reads a card and returns it as a JSON string. The SIM methods return fixed values
 * (-1, null or ""), so callers see them as failures or empty. Error messages reach the handler
 * only when the context is a BluetoothReadClass.
 */
package io.cordova.hellocordova.interfac.imp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.asiainfo.hnwsl.R;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.KaerReadClient;
import com.cyrelio.sdk.utils.CardCode;

import io.cordova.hellocordova.activity.pluginclass.BluetoothReadClass;
import io.cordova.hellocordova.activity.pluginclass.bluebooth.BluetoothClient;
import io.cordova.hellocordova.interfac.BluetoothWriteCard;
import io.cordova.hellocordova.util.ImageUtil;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡尔分体式阅读器
 * Reads ID cards only (the card is decoded by the Kaer server through KaerReadClient); it has no
 * SIM functions. A failed read posts 999 (reader error) or 900 (server error) with the code in
 * arg1 to BluetoothReadClass.mHandler and returns "-1".
 */
public class KaerWriteCard implements BluetoothWriteCard {

    private Context context;
    private KaerReadClient mClient;

    public KaerWriteCard(Context context) {
        this.context = context;
        mClient = KaerReadClient.getInstance();
        // The decoding server is reached through the app's one server setting.
        mClient.setServer(context.getString(R.string.server_url) + "kaer/decode");
        mClient.setClientCallback(new KaerReadClient.ClientCallback() {
            @Override
            public void onConnectChange(int state) {
                Log.d("KaerWriteCard", "server_state=" + state);
            }
        });
    }

    @Override
    public int connect(BluetoothClient client, String mac) {
        boolean flag;
        try {
            // Any exception from the SDK counts as a failed connection, so callers only ever see 1
            // or -1.
            flag = mClient.connectBt(context, mac);
        } catch (Exception e) {
            flag = false;
        }
        return flag ? 1 : -1;
    }

    @Override
    public int wirte(String imsi, String sms) {
        return -1;
    }

    @Override
    public String read() {
        return null;
    }

    @Override
    public void closeBlue() {
        if (mClient != null) {
            mClient.disconnect();
        }
    }

    @Override
    public String readIDCard() {
        if (mClient == null) {
            return null;
        }
        IDCardItem item;
        try {
            // A thrown exception returns null, which callers can tell apart from the "-1" returned
            // for a reader or server error code.
            item = mClient.readCert();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (item.retCode != 0) {
            // The four server-related codes map to what 900 and every other non-zero code maps to
            // 999. The code itself goes in both arg1 and arg2.
            boolean serverError = item.retCode == CardCode.SERVER_CONNECT_FAILED || item.retCode == CardCode.SERVER_TIMEOUT
                    || item.retCode == CardCode.DATA_ERROR || item.retCode == CardCode.NO_SERVER;
            // With any other context no message is posted, so the caller only sees "-1".
            if (context instanceof BluetoothReadClass) {
                ((BluetoothReadClass) context).mHandler.obtainMessage(serverError ? 900 : 999, item.retCode, item.retCode).sendToTarget();
            }
            return "-1";
        }
        JSONObject obj = new JSONObject();
        try {
            obj.put("userName", item.partyName.trim());
            // An empty address is replaced with a fixed default text rather than left out.
            obj.put("address", TextUtils.isEmpty(item.certAddress) ? "沃受理APP默认证件地址" : item.certAddress.trim());
            obj.put("id", item.certNumber);
            obj.put("sex", item.gender);
            obj.put("birth", item.bornDay);
            obj.put("authority", item.certOrg);
            obj.put("ethnicity", item.nation);
            // The two dates are joined with a hyphen, e.g. effDate A and expDate B give "A-B".
            obj.put("valid_period", item.effDate + "-" + item.expDate);
            obj.put("effDate", item.effDate);
            // An expiry that contains 长期 (no end date) becomes a fixed date string; other values
            // pass through unchanged.
            obj.put("expDate", item.expDate.contains("长期") ? "20990101" : item.expDate);
            if (item.picBitmap != null && context instanceof BluetoothReadClass) {
                // ISO-8859-1 maps each byte to one char of the same value, so the scaled image
                // bytes survive inside the JSON string and can be restored with the same charset.
                obj.put("avatar", new String(ImageUtil.scale((BluetoothReadClass) context, item.picBitmap), "ISO-8859-1"));
            }
        } catch (JSONException e) {
            // A JSON or encoding error stops filling the remaining fields, but the partly filled
            // object is still returned.
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    @Override
    public String readSimICCID() {
        return null;
    }

    @Override
    public String readSimIMSI(String ICCID) {
        return "";
    }

    @Override
    public String resetCard(String sms) {
        return "";
    }
}
