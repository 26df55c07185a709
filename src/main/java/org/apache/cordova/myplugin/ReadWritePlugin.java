/*
 * Four JavaScript actions each launch a card-reader activity chosen by the stored binding type and
 * relay one string extra from its result back to JS. READWRITE, WRITE, READICCIDANDIMSI and
 * RESETAPDU differ only in the getType value (1 to 4), the request code and the arguments they
 * forward: WRITE passes four account fields and RESETAPDU one APDU string. onActivityResult maps
 * each request code to the extra it expects and hands it to echo, which succeeds on non-empty text
 * and errors otherwise. getBackStr separately keeps a Bluetooth headset proxy in a field and
 * reports its audio state.
 */
package org.apache.cordova.myplugin;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.util.Log;

import io.cordova.hellocordova.activity.bluetooth.BtBindingActivity;
import io.cordova.hellocordova.activity.pluginclass.BluetoothReadClass;
import io.cordova.hellocordova.activity.pluginclass.PosNFCReaderClass;
import io.cordova.hellocordova.util.ShareprenceUtil;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

@SuppressLint("NewApi") @TargetApi(11)
public class ReadWritePlugin extends CordovaPlugin {


    public static ReadWritePlugin lastInstance;
    /**
     * Set only inside an accepted action, so an unknown action leaves the pending callback alone,
     * while each new accepted call replaces it.
     */
    private CallbackContext callbackContext;//用于向JS发送返回消息
    private String imsiid = "";     //IMSI
    private String mscid = "";      //MSC
    private String num = "";        //手机号码
    private String iccid = "";      //ICCID
    private String apdu = "";       //APDU指令
    /**
     * Each request code equals the getType extra sent by its action, for example WRITE_INFO 2 with
     * getType 2.
     */
    private static final int READ_INFO = 1;             //读取账号信息
    private static final int WRITE_INFO = 2;            //写入账号信息
    private static final int READ_ICCIDIMSI = 3;        //读取iccid & imsi
    private static final int RESET_CARD = 4;            //发送APDU指令
    /**蓝牙耳机代理*/

    BluetoothHeadset mBluetoothHeadset;

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if (action.equals("READWRITE")) {
            Log.d("收到Action:", action);
            this.callbackContext = callbackContext;
            // Binding type 0 picks the Bluetooth reader and 1 the NFC reader. Any other value
            // opens the binding screen, which receives the same extras.
            int bindingType=  ShareprenceUtil.getBindingType(this.cordova.getActivity());
            Intent intent = new Intent();
            if(bindingType==0){//蓝牙
                intent.setClass(this.cordova.getActivity(),BluetoothReadClass.class);
            }else if(bindingType==1){//NFC
                intent.setClass(this.cordova.getActivity(),PosNFCReaderClass.class);
            }else{//绑定设备
                intent.setClass(this.cordova.getActivity(), BtBindingActivity.class);
            }
            intent.putExtra("getType",1);
            this.cordova.startActivityForResult(this,intent,READ_INFO);
            cordova.getActivity().overridePendingTransition(0,0);
        }else if(action.equals("WRITE")){//写入账号信息
            Log.d("收到Action:", action);
            this.callbackContext = callbackContext;
            // Only an empty array is rejected here. The getString calls below need four elements
            // and throw JSONException otherwise, while the logging in the try block catches the
            // same error and carries on.
            if(args.length()<1) {
                return false;
            }else{
                try {
                    Log.d("message4:", args.getString(0));
                    Log.d("message3:", args.getString(1));
                    Log.d("message1:", args.getString(3) + "123");
                    Log.d("message2:", args.getString(2));
                    Log.d("message1:", args.getString(3) + "123");
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
            // Argument order is IMSI, MSC, phone number and ICCID, and each goes out as an extra
            // of the same name.
            imsiid = args.getString(0);
            mscid = args.getString(1);
            num = args.getString(2);
            iccid = args.getString(3);
            int bindingType=  ShareprenceUtil.getBindingType(this.cordova.getActivity());
            Intent intent = new Intent();
            if(bindingType==0){//蓝牙
                intent.setClass(this.cordova.getActivity(),BluetoothReadClass.class);
            }else if(bindingType==1){//NFC
                intent.setClass(this.cordova.getActivity(),PosNFCReaderClass.class);
            }else{//绑定设备
                intent.setClass(this.cordova.getActivity(), BtBindingActivity.class);
            }
            intent.putExtra("getType",2);
            intent.putExtra("iccid",iccid);
            intent.putExtra("imsiid",imsiid);
            intent.putExtra("mscid",mscid);
            intent.putExtra("num",num);
            this.cordova.startActivityForResult(this,intent,WRITE_INFO);
            cordova.getActivity().overridePendingTransition(0,0);
        }else if(action.equals("READICCIDANDIMSI")){//读取ICCID和IMSI
            Log.d("收到Action:", action);
            this.callbackContext = callbackContext;

            int bindingType=  ShareprenceUtil.getBindingType(this.cordova.getActivity());
            Intent intent = new Intent();
            if(bindingType==0){//蓝牙
                intent.setClass(this.cordova.getActivity(),BluetoothReadClass.class);
            }else if(bindingType==1){//NFC
                intent.setClass(this.cordova.getActivity(),PosNFCReaderClass.class);
            }else{//绑定设备
                intent.setClass(this.cordova.getActivity(), BtBindingActivity.class);
            }
            intent.putExtra("getType",3);
            this.cordova.startActivityForResult(this,intent,READ_ICCIDIMSI);
            cordova.getActivity().overridePendingTransition(0,0);
        }else if(action.equals("RESETAPDU")){//发送APDU指令
            Log.d("收到Action:", action);
            this.callbackContext = callbackContext;
            // RESETAPDU needs the APDU string as its first argument.
            if(args.length()<1) {
                return false;
            }else{
                apdu = args.getString(0);
            }
            int bindingType=  ShareprenceUtil.getBindingType(this.cordova.getActivity());
            Intent intent = new Intent();
            if(bindingType==0){//蓝牙
                intent.setClass(this.cordova.getActivity(),BluetoothReadClass.class);
            }else if(bindingType==1){//NFC
                intent.setClass(this.cordova.getActivity(),PosNFCReaderClass.class);
            }else{//绑定设备
                intent.setClass(this.cordova.getActivity(), BtBindingActivity.class);
            }
            intent.putExtra("getType",4);
            intent.putExtra("APDU",apdu);
            this.cordova.startActivityForResult(this,intent,RESET_CARD);
            cordova.getActivity().overridePendingTransition(0,0);
        }else {
            return false;
        }
        return true;
    }

    /**
     * An empty or null message reports an error instead of staying silent, so the JS call is
     * completed either way.
     */
    public void echo(String message, CallbackContext callbackContext) {
        if (message != null && message.length() > 0) {
            callbackContext.success(message);
        } else {
            callbackContext.error("Expected one non-empty string argument.");
        }
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case READ_INFO:
                if (resultCode == Activity.RESULT_OK) {
                    String resultCodess = intent.getExtras().getString("iccid");
                    Log.i("OcrPlugin onActivityResult", resultCodess);
                    echo(resultCodess, callbackContext);
                }
                break;
            case WRITE_INFO:
                if (resultCode == Activity.RESULT_OK) {
                    String resultCodess = intent.getExtras().getString("success");
                    Log.i("OcrPlugin onActivityResult", resultCodess);
                    echo(resultCodess, callbackContext);
                }
                break;
            case READ_ICCIDIMSI:
                if (resultCode == Activity.RESULT_OK) {
                    String resultCodess = intent.getExtras().getString("sim_info");
                    Log.i("OcrPlugin onActivityResult", resultCodess);
                    echo(resultCodess, callbackContext);
                }
                break;
            case RESET_CARD:
                if (resultCode == Activity.RESULT_OK) {
                    String resultCodess = intent.getExtras().getString("result");
                    Log.i("OcrPlugin onActivityResult", resultCodess);
                    echo(resultCodess, callbackContext);
                }
                break;
            default:
                break;
        }
    }


    //获取蓝牙耳机连接状态
    public boolean getBackStr() {
        BluetoothAdapter mBlueadapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothProfile.ServiceListener profileListener = new BluetoothProfile.ServiceListener() {
            public void onServiceConnected(int profile, BluetoothProfile proxy) {
                if (profile == BluetoothProfile.HEADSET) {
                    // A different proxy replaces the old one, and the old one is closed first so
                    // it is not left open.
                    if (mBluetoothHeadset != null && mBluetoothHeadset != proxy) {
                        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
                    }
                    mBluetoothHeadset = (BluetoothHeadset) proxy;
                }
            }

            public void onServiceDisconnected(int profile) {
                if (profile == BluetoothProfile.HEADSET) {
                    mBluetoothHeadset = null;
                }
            }
        };

        // 已有耳机代理时，返回第一个已连接设备的音频状态
        if (mBluetoothHeadset != null) {
            Iterator<BluetoothDevice> devices = mBluetoothHeadset.getConnectedDevices().iterator();
            if (devices.hasNext()) {
                BluetoothDevice device = devices.next();
                return mBluetoothHeadset.isAudioConnected(device);
            }
        }

        return mBlueadapter.getProfileProxy(cordova.getActivity(),
                profileListener, BluetoothProfile.HEADSET);
    }

}
