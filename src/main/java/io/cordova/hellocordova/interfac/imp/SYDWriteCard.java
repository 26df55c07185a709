/*
 * Drives a card reader through one BlueMethod instance, whose Mini_ calls do all the device work.
 * connect hands the BluetoothClient to mBlue and runs Mini_init(0). wirte and read each start with
 * Mini_handshake and an ICCID read. wirte then writes the IMSI and SMS centre number only if the
 * blank check reports a blank card. readIDCard reads and parses an identity document into a JSON
 * string, the ICCID/IMSI/APDU methods return null, and closeBlue releases mBlue.
 */
package io.cordova.hellocordova.interfac.imp;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.cordova.hellocordova.activity.pluginclass.bluebooth.BlueMethod;
import io.cordova.hellocordova.activity.pluginclass.bluebooth.BluetoothClient;
import io.cordova.hellocordova.interfac.BluetoothWriteCard;
import io.cordova.hellocordova.tools.Global;

import org.json.JSONException;
import org.json.JSONObject;

import slam.ajni.IDCardInfo;
import slam.ajni.IDCardProc;

/**
 * 盛源达阅读器
 */
public class SYDWriteCard implements BluetoothWriteCard {

    private Context context;
    /**
     * Created in the constructor and never reassigned; connect attaches the Bluetooth client to
     * it.
     */
    private BlueMethod mBlue;

    public SYDWriteCard(Context c) {
        this.context = c;
        mBlue = new BlueMethod();
    }

    @Override
    public int wirte(String imsi, String smsc) {
        // Output buffers that the Mini_ calls fill in place; only pbstr_iccid and iccid_status are
        // read afterwards.
        byte[] pbstr_iccid = new byte[32];
        byte[] type = new byte[1];
        byte[] r_imsi = new byte[48];
        byte[] bytesize = new byte[2];
        byte[] blank_data = new byte[48];
        byte[] data_size = new byte[2];
        byte[] iccid_status = new byte[2];
        int ret = -1;
        try {
            if (mBlue.Mini_handshake() != 1)
            {
                return -1;
            }
            ret = mBlue.Mini_sim_iccid_get(type, pbstr_iccid);
            if (ret != -1)
            {
                // Mode 0x01 blank check; iccid_status[0] of 0 marks a blank card, and anything
                // else stops the write with -1.
                int bRet = mBlue.Mini_sim_blank_check((byte) 0x01, iccid_status, bytesize, r_imsi, data_size, blank_data);
                if (bRet == -1 || iccid_status[0] != 0)//检测失败或非空卡
                {
                    return -1;
                }
                // The IMSI bytes are passed as both arguments. A positive result leads on to the
                // SMS centre write, and a failed SMS write alone turns the result into 1001.
                if (mBlue.Mini_sim_imsi_write(imsi.getBytes(), imsi.getBytes()) > 0) {
                    if (mBlue.Mini_sim_smsc_write(smsc.getBytes()) <= 0) {
                        ret = 1001;
                    }
                } else {
                    ret = -1;
                }
            }
        } catch (Exception e) {
            // The exception is only printed; ret keeps whatever value it held when the throw
            // happened.
            e.printStackTrace();
        }
        // 1 written; 1001 IMSI written but not the SMS centre number; -1 also covers a failed
        // handshake, a failed ICCID read and a non-blank card.
        return ret;
    }

    @Override
    public int connect(BluetoothClient mClient,String s) {
        mBlue.setBluetoothClient(mClient);
        // The Mini_init result is passed back unchanged as the connection status.
        int connect = mBlue.Mini_init(0);
        return connect;
    }

    @Override
    public String read() {
        byte[] pbstr_iccid = new byte[32];
        byte[] type = new byte[1];
        byte[] r_imsi = new byte[48];
        byte[] bytesize = new byte[2];
        byte[] blank_data = new byte[48];
        byte[] data_size = new byte[2];
        byte[] iccid_status = new byte[2];
        try {
            int i = mBlue.Mini_handshake();
            if (i != 1)
            {
                return null;
            }
            // The blank check below only logs whether the card is blank; it never changes what
            // read returns.
            int code = mBlue.Mini_sim_iccid_get(type, pbstr_iccid);
            if (code != -1)
            {Log.i("TAG", "readid:"+new String(pbstr_iccid));
                int bRet = mBlue.Mini_sim_blank_check((byte) 0x01, iccid_status, bytesize, r_imsi, data_size, blank_data);
                if (bRet != -1)
                {
                    if (iccid_status[0] == 0)//0为白卡
                    {
                        Log.i("TAG", "该卡为白卡");
                    }
                    else
                        Log.i("TAG", "该卡为成卡");
                }
            }

            // Reached whether or not the ICCID read succeeded; trim strips trailing zero bytes
            // left in the 32-byte buffer.
            return new String(pbstr_iccid).trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void closeBlue() {
        if (this.mBlue != null) {
            mBlue.Mini_release();
        }
    }

    @Override
    public String readIDCard() {
        IDCardInfo mCardInfo = new IDCardInfo();
        IDCardProc mCardProc = new IDCardProc();
        short[] certificate_photo_und_finger_size = new short[2];
        byte[] certificatePhoto = new byte[2048];
        byte[] certificate_photo_und_finger = new byte[2048];
        // Fills the 2048-byte buffer with the raw document data and the short array with sizes; -1
        // means the read failed and null is returned.
        int mBlueSuccess = mBlue.Mini_take_and_read_certificate(certificate_photo_und_finger_size, certificate_photo_und_finger);
        if (mBlueSuccess != -1) {
            Log.d("hsl", "证件识别成功");
            // Parsing fills mCardInfo; certificatePhoto is filled too but never added to the JSON.
            mCardProc.Parse_card_info(certificate_photo_und_finger, mCardInfo, new int[2], certificatePhoto);
            //基本信息
            JSONObject jo = new JSONObject();
            try {
                jo.put("userName", mCardProc.GetSubString(new String(mCardInfo.name)));
                jo.put("address", mCardProc.GetSubString(new String(mCardInfo.address)));
                jo.put("id", mCardProc.GetSubString(new String(mCardInfo.id_number)));
                // A sex value of 1 maps to 男, and any other value maps to 女.
                jo.put("sex", mCardInfo.sex == 1 ? "男" : "女");
                jo.put("ethnicity", Global.getNation(mCardInfo.nation));
                jo.put("birth", mCardProc.GetSubString(new String(mCardInfo.birthdate)));
                jo.put("authority", mCardProc.GetSubString(new String(mCardInfo.organize)));
                //有效期,如 20180104-20380101 或 20180104-长期
                String valid_period = mCardProc.GetSubString(new String(mCardInfo.valid_period));
                jo.put("valid_period", valid_period);
                String startdate = "";
                String enddate = "";
                // For example, "20180104-20380101" gives effDate 20180104 and expDate 20380101;
                // without a dash, both dates stay empty strings.
                if(!TextUtils.isEmpty(valid_period) && valid_period.contains("-")){
                    //获取开始日期
                    startdate = valid_period.split("-")[0];
                    //获取结束日期
                    enddate = valid_period.split("-")[1];
                }
                jo.put("effDate", startdate);
                jo.put("expDate", enddate);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Log.d("SYDWriteCard", "read_card_suc:"+jo.toString());
            return jo.toString();
        } else {
            Log.d("hsl", "证件识别失败");
        }
        return null;
    }

    @Override
    public String readSimICCID() {
        // This reader has no ICCID, IMSI or APDU path here, so callers always get null from these
        // three methods.
        return null;
    }

    @Override
    public String readSimIMSI(String iccid) {
        return null;
    }

    @Override
    public String resetCard(String apdu) {
        return null;
    }

}
