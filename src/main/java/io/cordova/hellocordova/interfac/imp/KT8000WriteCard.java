/*
 * Implements the card-tool contract over a Bluetooth reader client created in the constructor: SIM
 * writing, SIM ICCID and IMSI reads, card reset and ID card reading. connect must succeed first,
 * since most other calls check getBtState and otherwise return a failure value; closeBlue
 * disconnects and drops the client, so later calls fail the same way. wirte first calls
 * mCheckWriteCard to accept only a blank card, then writes the IMSI and the SMS center number.
 * ICCID replies arrive as a hex string whose seventh byte is either a failure flag (1) or the
 * length of the ASCII ICCID that follows. User-facing messages go through toast on the main
 * thread.
 */
package io.cordova.hellocordova.interfac.imp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.asiainfo.hnwsl.R;
import com.brisara.client.BtReaderClient;
import com.brisara.client.IClientCallBack;
import com.brisara.client.IdCardItem;

import io.cordova.hellocordova.activity.pluginclass.BluetoothReadClass;
import io.cordova.hellocordova.activity.pluginclass.bluebooth.BluetoothClient;
import io.cordova.hellocordova.activity.pluginclass.bluebooth.BluetoothUtil;
import io.cordova.hellocordova.interfac.BluetoothWriteCard;
import io.cordova.hellocordova.util.ImageUtil;
import io.cordova.hellocordova.util.Utily;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class KT8000WriteCard implements BluetoothWriteCard {

    /**
     * Set to null by closeBlue; most public methods check it before use.
     */
    private BtReaderClient mClient;
    private Context context;
    /**
     * Holds the last ID card read by readIDCard.
     */
    private IdCardItem item = null;

    public KT8000WriteCard(Context context) {
        this.context = context;
        mClient = new BtReaderClient(context);
        // mCallback is a field initializer, which Java runs before the constructor body, so it is
        // already set here.
        mClient.setCallBack(mCallback);
    }

    /**
     * The methods here run on the reader page's background thread; a Toast is shown from the main
     * thread (one made on a thread without a Looper throws).
     */
    private void toast(final String text, final int duration) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }

    @Override
    public int connect(BluetoothClient mClient, String mac) {
        boolean flag =false;

        try {
            flag = this.mClient.connectBt(mac);
        } catch (Exception e) {
            flag = false;
        }


        return flag?1:-1;
    }
    /**
     * Returns -1 when not connected, -3 when the card is not blank or cannot be read, -2 when the
     * IMSI is not 15 bytes, otherwise WriteIMSI's result, or 1001 when the IMSI was written but
     * the SMS center number was not.
     */
    @Override
    public int wirte(String imsi,String sms) {
        if (mClient == null ||  mClient.getBtState()==false) {
            toast(context.getString(R.string.result_bt_no_link), Toast.LENGTH_SHORT);
            return -1;
        }
        // The blank-card check runs before the length check, so a wrong-length IMSI on a non-blank
        // card still returns -3.
        if (!mCheckWriteCard()) {
            return -3;
        }
        // getBytes uses the platform charset; for an IMSI of digits, 15 characters give 15 bytes.
        if (imsi.getBytes() != null && imsi.getBytes().length != 15) {
            return -2;
        }

        int j = -1;

        try {
            j = mClient.WriteIMSI(imsi.getBytes(), imsi.getBytes());
            // Only a successful IMSI write (1) goes on to the SMS center; any other value is
            // returned as is.
            if (j==1) {
                //写入imsi成功还得写入短信中心号码才把换卡搞定
                String tmpS = sms;
                int s=-1;

                // Longer than 11 characters is written only when it starts with +86, with the
                // prefix removed: "+86" plus 11 digits (14 characters) becomes the 11 digits.
                // Exactly 11 characters are written as given; any other length leaves s at -1.
                if (tmpS.length()>11)
                {
                    if (tmpS.startsWith("+86"))
                    {
                        tmpS = tmpS.substring(3,tmpS.length());
                        s=mClient.WriteSMSC(tmpS, (byte) 1);

                    }
                }
                else if (tmpS.length()==11)
                {
                    s=mClient.WriteSMSC(tmpS, (byte) 1);
                }
                // If the first write failed or was skipped, WriteSMSC is tried once more with tmpS
                // (stripped only when the +86 branch ran); only a second failure sets 1001.
                if (s==1)
                    toast("写卡成功,短信中心号码写入成功!"+sms, Toast.LENGTH_SHORT);
                else if (mClient.WriteSMSC(tmpS, (byte) 1)==1)
                {
                    toast("写卡成功,短信中心号码写入成功!"+sms, Toast.LENGTH_SHORT);
                }
                else {
                    j = 1001;
                    toast("写卡成功,短信中心号码写入失败!"+sms, Toast.LENGTH_SHORT);
                }
            }
        } catch (Exception e) {
            // An exception leaves j at its last value: -1 if WriteIMSI threw, 1 if a later SMS
            // center call threw.
            e.printStackTrace();
        }

        return j;
    }

    /**
     * 检查写卡
     */
    private boolean mCheckWriteCard() {
        // ReadIMSI in mode 0x01 fills these buffers; only PIN1times is examined below.
        byte[] PIN1times = new byte[1];//不含校验的imsi长度
        byte[] pin1 = new byte[18];//不含校验的imsi
        byte[] admintimes = new byte[1];//含校验的imsi长度
        byte[] adminpin = new byte[18];//含校验的imsi
        byte[] adminpin_sta = new byte[1];//卡性质
        //读取IMSI
        int flag = mClient.ReadIMSI((byte) 0X01, PIN1times, pin1,
                admintimes, adminpin, adminpin_sta);
        switch (flag) {
            case 1:
                // A zero IMSI length means the card holds no IMSI, i.e. a blank card that can be
                // written; a card already written is refused.
                if (PIN1times[0] == (byte) 0x00) {
                    return true;
                } else {
                    toast("该卡是成卡,请换白卡重试", Toast.LENGTH_LONG);
                    return false;
                }

            case 0:
                toast("imsi号读取失败", Toast.LENGTH_LONG);
                return false;
            case 2:
                toast("卡未插入", Toast.LENGTH_SHORT);
                return false;
            case 3:
                toast("不识别的SIM卡", Toast.LENGTH_LONG);
                return false;
            case 4:
                toast("sim卡插入但还未初始化", Toast.LENGTH_LONG);

                return false;

            // Any other status is refused without a message.
            default:
                return false;

        }
    }

    /**
     * SIM卡ICCID读取
     * @return
     */
    @Override
    public String read() {
        // Null is returned when disconnected, on an exception, on an empty reply and on every
        // failure code; the caller sees only the toast where one is defined.
        if (mClient == null || mClient.getBtState()== false) {
            return null;
        }

        String iccid = null;
        try {
            iccid = mClient.ReadICCID();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (iccid == null || iccid.equals("")) {
            return null;
        }
        byte[] data = BluetoothUtil.hexStringToByte(iccid);
        //第7字节为1表示读取失败，第8字节为失败原因
        if (data[6] == 1) {
            switch (data[7]) {
                case 2:
                    toast("sim卡插入但是不识别", Toast.LENGTH_SHORT);
                    return null;

                case 1:
                    toast("sim卡未插入", Toast.LENGTH_SHORT);
                    return null;

                case 4:
                    toast("sim卡插入但还未成功读取", Toast.LENGTH_SHORT);

                    return null;

                default:
                    return null;

            }
        } else {
            // Otherwise data[6] is the ICCID length and the ASCII bytes start at index 7: with
            // data[6] = 20, bytes 7 through 26 are copied. The reply must hold at least 7 +
            // data[6] bytes for the copy to succeed.
            byte[] newdata=new byte[data[6]];
            for (int i=0;i<data[6];i++)
            {
                newdata[i]=data[i+7];
            }
            String r1=new String(BluetoothUtil.bytesToASCString(newdata));
            return r1.trim();
        }
    }

    /**
     * 关闭蓝牙
     */


    @Override
    public void closeBlue() {
        // Dropping the client after disconnecting sends later calls down their not-connected path.
        if (mClient!=null)
        {
            mClient.disconnectBt();
            mClient = null;
        }
    }

    /**
     * 读身份证
     * @return
     */
    @Override
    public String readIDCard() {
        // Checks only that a client exists, not getBtState; any exception, including a null item
        // reaching toString, returns null.
        if (mClient != null) {
            try {
                item = mClient.readIDCard();
                Log.d("KaerWriteCard",item.toString());
                return toIDCardItemJSONString(item);
            } catch (Exception e) {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Registered with the client in the constructor; a connection change is only logged, on a new
     * thread each time.
     */
    public IClientCallBack mCallback = new IClientCallBack() {
        @Override
        public void onBtState(boolean is_connect) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    Log.d("TAG","bt_state=" + is_connect);
                    if(is_connect){

                    }else{

                    }
                }
            }).start();
        }

        @Override
        public void onIddataHandle(IdCardItem item) {
        }
    };

    /**
     * Returns null for a null item; for a nonzero result_code it posts message 999 with
     * result_code as both arguments to the context's mHandler, so context must be a
     * BluetoothReadClass, and returns "-1"; otherwise the card fields as a JSON string.
     */
    public String toIDCardItemJSONString(IdCardItem item) {
        String str = null;
        if(item != null){
            if(item.result_code != 0){
                ((BluetoothReadClass)context).mHandler.obtainMessage(999,item.result_code,item.result_code).sendToTarget();
                str = "-1";
            }else{
                JSONObject obj =new JSONObject();
                try {
                    obj.put("userName",item.name.trim());
                    // An empty address is replaced by a fixed default text, so the field is never
                    // blank.
                    obj.put("address",TextUtils.isEmpty(item.address)?"沃受理APP默认证件地址":item.address.trim());
                    obj.put("id",item.id_num);
                    obj.put("sex",item.getSexStr(item.sex_code));
                    obj.put("birth",item.birth_year+"-"+item.birth_month+"-"+item.birth_day);
                    obj.put("authority",item.sign_office);
                    obj.put("ethnicity",IdCardItem.getNationStr(item.nation_code));
                    obj.put("valid_period",item.useful_s_date_year + item.useful_s_date_month + item.useful_s_date_day + "-" + item.useful_e_date_year + item.useful_e_date_month + item.useful_e_date_day);

                    obj.put("effDate",item.useful_s_date_year + item.useful_s_date_month + item.useful_s_date_day);
                    String tag = item.useful_e_date_year + item.useful_e_date_month + item.useful_e_date_day;
                    // A long-term card, whose end date text contains 长期, gets the fixed expiry
                    // 20990101 instead of the joined end date.
                    if (item.useful_e_date.contains("长期")){
                        tag = "20990101";
                    }
                    obj.put("expDate",tag);

                    // ISO-8859-1 maps each byte to one char, so the scaled image bytes pass
                    // through the String unchanged. JSON and encoding exceptions are only printed,
                    // and the object built so far is still returned.
                    obj.put("avatar",new String(ImageUtil.scale((BluetoothReadClass)context,item.picBitmap),"ISO-8859-1"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return obj.toString();
            }
        }
        return str;
    }

    @Override
    public String readSimICCID() {
        if (mClient == null || mClient.getBtState()== false) {
            return null;
        }

        String iccid = null;
        try {
            iccid = mClient.ReadICCID();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (iccid == null || iccid.equals("")) {
            return null;
        }
        byte[] data = BluetoothUtil.hexStringToByte(iccid);
        //第7字节为1表示读取失败，第8字节为失败原因
        if (data[6] == 1) {
            switch (data[7]) {
                case 2:
                    toast("sim卡插入但是不识别", Toast.LENGTH_SHORT);
                    return null;

                case 1:
                    toast("sim卡未插入", Toast.LENGTH_SHORT);
                    return null;

                case 4:
                    toast("sim卡插入但还未成功读取", Toast.LENGTH_SHORT);
                    return null;

                default:
                    return null;
            }
        } else {
            byte[] newdata=new byte[data[6]];
            for (int i=0;i<data[6];i++)
            {
                newdata[i]=data[i+7];
            }
            String r1=new String(BluetoothUtil.bytesToASCString(newdata));
            return readIMSI(r1);
        }
    }

    /**
     * Mode 0x03 read: status 0 is a blank card with nothing after the last &, 1 is a written card
     * followed by its IMSI, and -1 covers every failure; a blank card gives iccid + "&0&".
     */
    public String readIMSI(String iccid){
        byte[] PIN1times = new byte[1];//不含校验的imsi长度
        byte[] pin1 = new byte[15];//不含校验的imsi
        byte[] admintimes = new byte[1];//含校验的imsi长度
        byte[] adminpin = new byte[15];//含校验的imsi
        byte[] adminpin_sta = new byte[1];//卡性质
        //读取IMSI，结果格式为 iccid&状态&imsi
        int flag = mClient.ReadIMSI((byte)0X03, PIN1times, pin1, admintimes, adminpin, adminpin_sta);
        switch (flag) {
            case 1:
                if(PIN1times[0] == (byte)0x00){
                    StringBuilder imsi = new StringBuilder(iccid).append("&").append("0").append("&");
                    return imsi.toString();
                }else{
                    StringBuilder imsi = new StringBuilder(iccid).append("&").append("1").append("&");
                    // The admin IMSI takes priority over pin1. If both are empty (a buffer the read
                    // left unfilled is all NULs), the status falls back to -1.
                    if (!TextUtils.isEmpty(Utily.bytesToASCString(adminpin).trim())) {
                        imsi.append(Utily.bytesToASCString(adminpin));
                        return imsi.toString();
                    }
                    if(!TextUtils.isEmpty(Utily.bytesToASCString(pin1))){
                        imsi.append(Utily.bytesToASCString(pin1));
                        return imsi.toString();
                    }
                    return iccid+"&"+"-1"+"&";
                }
            case 0:
                StringBuilder imsi = new StringBuilder(iccid).append("&").append("-1").append("&");
                return imsi.toString();
            case 2:
                return iccid+"&"+"-1"+"&";
            case 3:
                return iccid+"&"+"-1"+"&";
            case 4:
                return iccid+"&"+"-1"+"&";
            default:
                return iccid+"&"+"-1"+"&";
        }
    }

    /**
     * Returns the admin IMSI, else pin1, else an empty string; a missing connection and any
     * ReadIMSI status other than 1 also give "".
     */
    @Override
    public String readSimIMSI(String ICCID) {
        if (mClient == null || mClient.getBtState()== false) {
            return "";
        }

        byte[] PIN1times = new byte[1];//不含校验的imsi长度
        byte[] pin1 = new byte[15];//不含校验的imsi
        byte[] admintimes = new byte[1];//含校验的imsi长度
        byte[] adminpin = new byte[15];//含校验的imsi
        byte[] adminpin_sta = new byte[1];//卡性质
        //读取IMSI
        int flag = mClient.ReadIMSI((byte)0X03, PIN1times, pin1, admintimes, adminpin, adminpin_sta);
        switch (flag) {
            case 1:
                if (!TextUtils.isEmpty(Utily.bytesToASCString(adminpin))) {
                    return Utily.bytesToASCString(adminpin);
                }
                if(!TextUtils.isEmpty(Utily.bytesToASCString(pin1))){
                    return Utily.bytesToASCString(pin1);
                }
        }

        return "";
    }

    @Override
    public String resetCard(String sms) {
        // sms must contain a comma, and only the text before the first one is sent, so "a,b" sends
        // "a". A reply of "00" is reported as "9000"; any other reply is passed through.
        if (mClient == null || mClient.getBtState()== false || TextUtils.isEmpty(sms) || !sms.contains(",")) {
            return null;
        }

        String value = mClient.resetCard(sms.split(",")[0]);
        Log.d("resetCard-xt",value);
        return "00".equals(value) ? "9000" : value;
    }

    /**
     * Reads two hex characters per byte after upper-casing, so "a5" gives 0xA5 (-91 as a signed
     * byte); an odd final character is dropped.
     */
    public byte[] hexStringToByte(String hex) {
        int len = (hex.length() / 2);
        byte[] result = new byte[len];
        char[] achar = hex.toUpperCase().toCharArray();
        for (int i = 0; i < len; i++) {
            int pos = i * 2;
            result[i] = (byte) (toByte(achar[pos]) << 4 | toByte(achar[pos + 1]));
        }
        return result;
    }
    /**
     * The character's index in the digit string is its nibble value; a character outside 0-9 and
     * A-F gives -1.
     */
    private int toByte(char c) {
        byte b = (byte) "0123456789ABCDEF".indexOf(c);
        return b;
    }
}
