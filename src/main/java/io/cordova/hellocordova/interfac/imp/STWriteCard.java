package io.cordova.hellocordova.interfac.imp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.com.senter.mediator.BluetoothReader;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.activity.pluginclass.BluetoothReadClass;
import io.cordova.hellocordova.activity.pluginclass.bluebooth.BluetoothClient;
import io.cordova.hellocordova.interfac.BluetoothWriteCard;
import io.cordova.hellocordova.util.ImageUtil;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.SoftReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * senter阅读器
 */
public class STWriteCard implements BluetoothWriteCard {

    private Context context;
    private BluetoothReader bluecardreader;
    private static String mAddress = "";
    private boolean againWriteSIM = true;

    public STWriteCard(Context c) {
        this.context = c;
        if (c instanceof BluetoothReadClass) {
            this.bluecardreader = new BluetoothReader(((BluetoothReadClass)c).mHandler, c);
            /* 服务器地址及端口 */
            bluecardreader.setServerAddress("senter-online.cn");
            bluecardreader.setServerPort(10002);
        }
    }

    @Override
    public int wirte(String imsi, String smsc) {
        int method_value = -1;
        againWriteSIM = true;
        if(bluecardreader == null){
            Toast.makeText(context, context.getString(R.string.result_bt_no_link) ,Toast.LENGTH_SHORT).show();
            return -3;
        }
        if(imsi.getBytes() != null && imsi.getBytes().length != 15){
            return -2;
        }
        try {
            method_value = bluecardreader.writeSimCard(imsi, smsc);
            //结果
            switch (method_value) {
                case 1:
                    break;
                case -1:
                    Log.i("SRWriteCard", "短信中心号码不对");
                    method_value = 1001;
                    break;
                case 0:
                default:
                    Log.i("SRWriteCard", "写入IMSI失败!");
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return method_value;
    }


    @Override
    public int connect(BluetoothClient mClient, String address) {
        boolean registerResult = false;
        mAddress = address;
        try {
            registerResult = bluecardreader.registerBlueCard(address);
        } catch (Exception e) {
        }
        return registerResult ? 1 : -1;
    }

    @Override
    public String read() {
        if (bluecardreader == null) return null;
        byte[] pbStrIDCard = new byte[128];
        int retCode = bluecardreader.readSimICCID(pbStrIDCard);
        Log.i("STWriteCard", ""+retCode);
        if (retCode == -1) {
            return null;
        } else if(retCode == 1) {
            return "-3";
        }else{
            Log.i("SRWriteCard", " ###ICCID号 ：" + new String(pbStrIDCard));
            return new String(pbStrIDCard).trim();
        }
    }

    @Override
    public void closeBlue() {
        if (this.bluecardreader != null) {
            bluecardreader.OnDestroy();
            bluecardreader = null;
        }
    }

    @Override
    public String readIDCard() {
        if (this.bluecardreader != null) {
            try {
                String readres = bluecardreader.readCard_Sync();
                Log.d("readIDCard-xt", readres);
                return readCardSuccess(readres);
            } catch(Exception e) {

            }
        }
        return null;
    }

    /**
     * 身份证阅读成功
     * @param readres
     */
    private String readCardSuccess(String readres){
        String _cardType = "";
        if(!TextUtils.isEmpty(readres) && readres.length() > 2){
            byte[] testxf = new byte[20480];
            JSONObject jo = new JSONObject();
            try {
                JSONObject j1 = new JSONObject(readres);
                _cardType = j1.getString("type");
                jo.put("userName", j1.getString("name").trim());
                jo.put("address", TextUtils.isEmpty(j1.getString("address"))?"沃受理APP默认证件地址" : j1.getString("address").trim());
                jo.put("id", j1.getString("cardNo"));
                jo.put("sex", j1.getString("gender"));
                String str = j1.getString("cardNo");//获取身份证出生年月
                String result = !TextUtils.isEmpty(str) && str.length() > 15 ? str.substring(6,14) : str;
                jo.put("birth", result);
                jo.put("authority", j1.getString("authority"));
                jo.put("ethnicity", j1.getString("ethnicity"));
                String valid_period = j1.getString("period");//有效期,如 20180104-20380101 或 20180104-长期
                if(valid_period.contains(".")){
                    valid_period = valid_period.replace(".","");
                }
                jo.put("valid_period", valid_period);
                if(!TextUtils.isEmpty(valid_period) && valid_period.contains("-")){
                    //获取开始日期
                    jo.put("effDate", valid_period.split("-")[0]);
                    //获取结束日期
                    String datestr = valid_period.split("-")[1];
                    jo.put("expDate", datestr.contains("长期") ? "20990101" : datestr);
                }else{
                    jo.put("effDate", "20190101");
                    jo.put("expDate", "20990101");
                }

                //头像
                JSONArray jphoto = j1.getJSONArray("avatar");
                int firstlen = jphoto.length();
                int i = 0;
                for (i = 0; i < firstlen; i++)
                {
                    testxf[i] = (byte) jphoto.getInt(i);
                }

                //获取图片数据
                SoftReference<Bitmap> reference = null;
                BitmapFactory.Options opt = new BitmapFactory.Options();
                opt.inSampleSize = 1;
                ByteArrayInputStream isbuff = new ByteArrayInputStream(testxf);
                reference = new SoftReference<Bitmap>(BitmapFactory.decodeStream(isbuff,null,opt));
                //压缩图片
                jo.put("avatar",new String(ImageUtil.scale((BluetoothReadClass)context, reference.get()), "ISO-8859-1"));

                //证件类型
                jo.put("idType",!TextUtils.isEmpty(_cardType) ? _cardType : "");
                if(!TextUtils.isEmpty(_cardType) && "J".equals(_cardType)){
                    jo.put("PassNu", j1.getString("passnumber"));
                    jo.put("PassCardNo", j1.getString("numberofissue"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            //J、I类证件返回-109
            if(!TextUtils.isEmpty(_cardType) && ("J".equals(_cardType) || "I".equals(_cardType))){
                return "-109";
            }
            return jo.toString();
        }
        return null;
    }

    @Override
    public String readSimICCID() {
        if (this.bluecardreader == null) {
            return null;
        } else {
            byte[] pbStrIDCard = new byte[128];
            int retCode = bluecardreader.readSimICCID(pbStrIDCard);
            Log.i("STWriteCard", ""+retCode);
            if (retCode == -1) {
                return null;
            } else if(retCode == 1) {
                return readIMSI(new String(pbStrIDCard));
            }else{
                Log.i("STWriteCard", " ###ICCID号 ：" + new String(pbStrIDCard));
                return new String(pbStrIDCard).trim() + "&0&";
            }
        }
    }

    public String readIMSI(String iccid){
        if(TextUtils.isEmpty(iccid)){
            return null;
        }
        String _returnId = iccid.trim();
        if(_returnId.contains("\\u0000")){
            _returnId = _returnId.replace("\\u0000","");
        }
        try {
            String readres = bluecardreader.readIMSI();
            Log.d("readSimIMSI-xt", readres);
            if(!TextUtils.isEmpty(readres)){
                _returnId += "&1&" + readres;
            }else{
                _returnId += "&-1&";
            }
        } catch(Exception e) {
            _returnId  += "&-1&";
        }
        return _returnId ;
    }

    @Override
    public String readSimIMSI(String iccid) {
        if (this.bluecardreader != null) {
            try {
                String readres = bluecardreader.readIMSI();
                Log.d("readSimIMSI-xt", readres);
                return readres;
            } catch(Exception e) {
                return "-1";
            }
        }
        return "-1";
    }

    /**
     * 重置,调用发送apdu
     * @param apdu
     * @return
     */
    @Override
    public String resetCard(String apdu){
        if(this.bluecardreader != null){
            if(TextUtils.isEmpty(apdu)){
                return "";
            }
            //根据逗号标记截取APDU
            if(apdu.contains(",")){
                String[] apdusp = apdu.split(",");
                apdu = apdusp[0];
            }
            Log.d("##ST-sim","###APDU =  "+apdu);
            try {
                if(bluecardreader.SimInit() == true){
                    String result = bluecardreader.TransmitCard(apdu);
                    if(result == null) {
                        Log.e("##ST-sim", "###resetCard  null1");
                    } else {
                        Log.e("##ST-sim", "###resetCard result = " + result);
                        //以9000结尾即视为成功
                        if(result.trim().endsWith("9000")){
                            result = "9000";
                        }
                        return result;
                    }
                } else {
                    Log.e("##ST-SimInit", "### sim卡初始化失败");
                }
            } catch (Exception e) {
                return "";
            }
        }
        return null;
    }

}
