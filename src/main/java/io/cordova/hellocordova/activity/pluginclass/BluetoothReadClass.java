/*
 * Runs one Bluetooth card-reader job for a calling screen and hands the outcome back through
 * setResult. The "getType" extra picks the job: reading an identity card, reading a SIM ICCID,
 * writing IMSI and message-center number, reading ICCID/IMSI, or running a reset APDU script.
 * onCreate loads the stored reader, classifies it by name into device_type, and BlueConnect
 * connects on a background task; message 101 on mHandler then calls exeAction, which starts the
 * job's AsyncTask. Each task calls CardSwitch off the main thread, then on the main thread either
 * handles the outcome itself or posts a code to mHandler, whose switch turns codes into tip text,
 * check-code reports, dialogs and the result Intent. Type, device_type, errorFlag, deviceFlag and
 * reset_iccid/reset_imsi are fields read across these steps, so classification and extras must be
 * set before exeAction runs.
 */
package io.cordova.hellocordova.activity.pluginclass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.asiainfo.hnwsl.R;
import com.cyrelio.sdk.utils.CardCode;
import com.sunrise.icardreader.model.IDReadCardInfo;
import com.sunrise.icardreader.model.IdentityCardZ;

import io.cordova.hellocordova.activity.CheckPermissionActivity;
import io.cordova.hellocordova.activity.bluetooth.BtBindingActivity;
import io.cordova.hellocordova.activity.pluginclass.bluebooth.BluetoothClient;
import io.cordova.hellocordova.activity.pluginclass.bluebooth.CardSwitch;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends CheckPermissionActivity, which supplies checkPermission, showMissingPermissionDialog and
 * the permissionHasGranted callback used for the phone-state permission that device_type 5 needs.
 */
public class BluetoothReadClass extends CheckPermissionActivity {

    private final String TAG = "BluetoothReadClass";

    /**
     * onActivityResult re-runs initDevice only when a result arrives with this request code and
     * RESULT_OK.
     */
    private final int BINDING_BT_CODE = 1;

    /**
     * These message codes share the mHandler switch with literal codes (0, the negatives, 101,
     * 102, 900, 999, 90000001/8/9), so each value must stay distinct from all of them or the
     * switch has duplicate case labels and no longer compiles.
     */
    private final int READICCID_SUC = 0x02;// 获取卡内编码


    private final int WRITE_SUC = 0x11;
    private final int WRITE_ERROR = 0x12;
    private final int WRITE_SUC_SIM_ERROR = 0x13;
    private final int READCARD_SUC = 0x22;// 读卡成功
    private final int RESET_SUC = 0x31;// 废卡重置成功
    private final int RESET_ERROR = 0x32;// 废卡重置失败
    private final int RESETICCID_SUC = 0x43;// ICCID读取成功
    private final int RESETICCID_ERROR = 0x44;// ICCID读取失败
    private final int READIMSI_SUC = 0x53;// IMSI读取成功
    private final int READIMSI_ERROR = 0x54;// IMSI读取错误

    /**
     * Receives mDevice and mHandler in BlueConnect and is handed to CardSwitch.blueConnect;
     * onDestroy closes its receiver only after a connection succeeded.
     */
    private BluetoothClient mClient = new BluetoothClient();
    private BluetoothDevice mDevice = null;
    /**
     * Holds the task now running; every onPostExecute in this class sets it back to null.
     */
    private AsyncTask<String, Void, Void> mTask = null;
    /**
     * Set false only by message 101, and onDestroy calls mClient.closeReceiver only when it is
     * false.
     */
    private boolean isFirst = true;//是否是第一次进入读卡页
    private boolean isConnect = false;//是否已发起设备连接
    /**
     * One slot shared by every dialog this page shows; each click listener dismisses whatever
     * dialog is stored here at click time, so the latest dialog shown is the one affected.
     */
    private Dialog dialog;
    private String mAddress = "";//设备地址
    private int Type = 0;//请求类型 0-读卡；1-读取ICCID ；2-写卡 ; 3-读取ICCID和IMSI；4-废卡重置
    private TextView tipTextView;
    private String imsiid = "";//写卡所需
    private String mscid = "";//写卡所需
    private String sAPDU = "";//废卡重置APDU指令集
    private int device_type = -1;//0-其它设备；1-卡尔分体式；2-卡尔一体机；4-森锐；5-信通
    /**
     * Prefix naming the reader in toasts, tip text and reports; judgeBtDeviceType sets it, and it
     * stays empty for readers classified as device_type 0 or not matched.
     */
    private String errorFlag = "";
    private String deviceFlag = "";//1-森锐；2-卡尔；3-信通
    /**
     * Suggestion text passed as the second argument of showSunriceErrorDialog for the negative
     * identity-read codes; kaerErr below serves codes 999 and 900.
     */
    private String sunriseErr = "1.检查APP绑定的设备是否正确;\n" +
            "2.身份证竖着摆放;\n" +
            "3.阅读器充电，重启后再试;\n" +
            "4.切换网络或关闭WIFI启停手机飞行模式后重试;\n" +
            "5.以上尝试都不行请联系森锐售后。\n" +
            "Tel:4000000000" + "*PS：请勿将阅读器放置在金属桌面上操作。";
    private String kaerErr = "1.检查APP绑定的设备是否正确;\n" +
            "2.阅读器充电，重启后再试;\n" +
            "3.切换网络或关闭WIFI启停手机飞行模式后重试;\n" +
            "4.请联系阅读器厂家售后。\n" +
            "*PS：请勿将阅读器放置在金属桌面上操作。";
    private CardSwitch cardSwitch;

    private static final String resetScript = "/ssp-general-service/reset/getResetScriptNew";//废卡重置指令接口
    private static final String resetNotify = "/ssp-general-service/reset/notifyResetResultNew";//废卡重置结果通知接口
    private String reset_iccid = "";//默认ICCID为空
    private String reset_imsi = "";//默认IMSI为空

    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // BlueConnect posts 101 when blueConnect returned anything but -1; only then is
                // the requested job started.
                case 101://连接成功，执行请求的操作
                    if (!isFinishing()) {
                        tipTextView.setText("蓝牙连接成功");
                        isFirst = false;//标记已经初始化蓝牙设备
                        exeAction();
                    }
                    break;
                case 102://连接失败，提示重新绑定
                    if (!isFinishing()) {
                        // On failure the user can rebind: the binding screen gets this page's
                        // extras plus isRead=true, and this page finishes.
                        dialog = MyCustomDialog.createNoticeDialog2(BluetoothReadClass.this, "重新绑定",
                                "蓝牙连接失败，是否要重新绑定其他蓝牙阅读器？",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        Intent intent = new Intent(BluetoothReadClass.this, BtBindingActivity.class);
                                        intent.putExtras(getIntent());
                                        intent.putExtra("isRead", true);
                                        // The binding screen answers the caller of this page.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                                        startActivity(intent);
                                        finish();
                                    }
                                }, true);
                        dialog.show();
                    }
                    break;
                case 999://蓝牙设备连接错误
                    // arg1 holds the numeric code; CardCode.errorCodeDescription gives the text
                    // shown and passed to the error dialog.
                    int arg = msg.arg1;
                    String error = CardCode.errorCodeDescription(arg);
                    tipTextView.setText("连接错误:" + error);
                    String errorTip = "连接错误." + error;
                    showSunriceErrorDialog(errorTip, kaerErr);
                    break;
                case 900://卡尔服务器连接错误
                    int sunServerCode = msg.arg1;
                    String errorSer = CardCode.errorCodeDescription(sunServerCode);
                    // A server code of 0 shows nothing and the page stays as it is.
                    if (sunServerCode != 0) {
                        showSunriceErrorDialog("卡尔服务器连接错误:" + errorSer, kaerErr);
                        tipTextView.setText("卡尔服务器连接错误:" + errorSer);
                    }
                    break;
                case -12:
                case -10:
                case -9:
                case -8:
                case -7:
                case -6:
                case -5:
                case -4:
                case -3:
                case -2:
                case -1://森锐读取二代证失败错误
                    // Codes -12 and -10 through -1 share one message; msg.obj is appended as text
                    // to the tip and the dialog.
                    tipTextView.setText("蓝牙连接成功\n读取身份证异常," + msg.obj);
                    String srError = "森锐阅读器错误:\n" + msg.obj + "。";
                    showSunriceErrorDialog(srError, sunriseErr);
                    break;
                case -11://森锐读取二代证失败，可能为外省阅读器
                    tipTextView.setText("蓝牙连接成功\n读取身份证异常," + msg.obj);
                    String srAreaError = "森锐阅读器错误:\n" + msg.obj + "。\n请先确认您的阅读器是否为外省销售的!";
                    showSunriceErrorDialog(srAreaError, sunriseErr);
                    break;
                // Code 0 carries an IdentityCardZ in obj; its fields become the person_info JSON
                // returned to the caller.
                case 0: {//森锐读取身份证成功
                    tipTextView.setText("蓝牙连接成功\n读取身份证成功");
                    IdentityCardZ person = (IdentityCardZ) msg.obj;
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("userName", person.name.trim());
                        // An empty address falls back to a fixed default text, so the address key
                        // is never empty.
                        obj.put("address", TextUtils.isEmpty(person.address) ? "沃受理APP默认证件地址" : person.address.trim());
                        obj.put("sex", person.sex);
                        obj.put("id", person.cardNo);
                        obj.put("birth", person.birth);
                        obj.put("valid_period", person.period);
                        // Without an end date, fixed dates 20190101 and 20990101 are used.
                        // Otherwise dashes are removed, so "2015-03-01" becomes "20150301", and an
                        // end date containing 长期 becomes 20990101.
                        if (TextUtils.isEmpty(person.periodEnd)) {
                            obj.put("effDate", "20190101");
                            obj.put("expDate", "20990101");
                        } else {
                            String effDate = person.periodStart;
                            obj.put("effDate", effDate.contains("-") ? effDate.replace("-", "") : effDate);
                            String expDate = person.periodEnd.trim();
                            if (expDate.contains("-")) {
                                expDate = expDate.replace("-", "");
                            }
                            obj.put("expDate", expDate.contains("长期") ? "20990101" : expDate);
                        }
                        obj.put("ethnicity", person.ethnicity);
                        // ISO-8859-1 maps each byte to one character from 0 to 255, so the photo
                        // bytes survive inside the JSON string and can be rebuilt with the same
                        // charset.
                        obj.put("avatar", new String(person.avatar, "ISO-8859-1"));
                        obj.put("authority", person.authority);
                        obj.put("idType", !TextUtils.isEmpty(person.idType) ? person.idType : "");
                        if (!TextUtils.isEmpty(person.idType) && "J".equals(person.idType)) {
                            obj.put("PassNu", person.PassNu);
                            obj.put("PassCardNo", person.PassCardNo);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (!TextUtils.isEmpty(person.idType) && ("J".equals(person.idType)
                            || "I".equals(person.idType))) {
                        showSunriceErrorDialog("证件类型错误", "暂不支持港澳台居住证和外国人身份证证件开户");
                        return;
                    }
                    Log.i(TAG, "SR_READ_CARD_SUCCESS:" + obj.toString());
                    // Reports check code 310002 with the card number after errorFlag, before
                    // returning person_info with RESULT_OK.
                    Utily.getAPPCheckNum("310002", errorFlag + "-读取身份证成功",
                            errorFlag + "|读取身份证成功|" + person.cardNo, "", "3", deviceFlag);
                    Intent intent = new Intent();
                    intent.putExtra("person_info", obj.toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                }
                // These codes only update the tip and toast; the page stays open.
                case 90000008:
                case 90000009:
                    tipTextView.setText("蓝牙连接成功\n" + getString(R.string.result_read_infoerror));
                    ToastUtil.alertToast(BluetoothReadClass.this, errorFlag + getString(R.string.result_read_infoerror));
                    break;
                case 90000001:
                    tipTextView.setText("蓝牙连接成功\n" + getString(R.string.result_read_neterror));
                    ToastUtil.alertToast(BluetoothReadClass.this, errorFlag + getString(R.string.result_read_neterror));
                    break;
                case READICCID_SUC://阅读器读取iccid成功
                    // obj is the JSON text {"iccid":...} built in ReadIccid and is returned whole
                    // under the "iccid" extra. An empty obj toasts and finishes without setting a
                    // result.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        Utily.getAPPCheckNum("310000", errorFlag + "-读卡成功", errorFlag + "-读卡成功", "", "3", deviceFlag);
                        String iccid = (String) msg.obj;
                        tipTextView.setText("蓝牙连接成功\n读取ICCID成功");
                        Intent intent = new Intent();
                        intent.putExtra("iccid", iccid);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    } else {
                        tipTextView.setText("蓝牙连接成功\n" + getString(R.string.error_data));
                        ToastUtil.alertToast(BluetoothReadClass.this, errorFlag + getString(R.string.error_data));
                        finish();
                    }
                    break;
                // Success returns {"success":"0"}; WRITE_ERROR returns {"success":""}, also with
                // RESULT_OK, so the caller tells them apart only by the value.
                case WRITE_SUC:
                    Utily.getAPPCheckNum("310001", errorFlag + "-写卡成功", errorFlag + "-写卡成功", "", "3", deviceFlag);
                    tipTextView.setText("蓝牙连接成功\n写卡成功");
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("success", "0");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent intent = new Intent();
                    intent.putExtra("success", obj.toString());
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                case WRITE_ERROR:
                    tipTextView.setText("蓝牙连接成功\n写卡失败！");
                    ToastUtil.alertToast(BluetoothReadClass.this, errorFlag + "-写卡失败!");
                    JSONObject object = new JSONObject();
                    try {
                        object.put("success", "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Intent writeIntent = new Intent();
                    writeIntent.putExtra("success", object.toString());
                    setResult(Activity.RESULT_OK, writeIntent);
                    finish();

                    Utily.getAPPCheckNum("300001", errorFlag + "-写卡失败",
                            errorFlag + "-写卡失败", "", "3", deviceFlag);
                    break;
                // writeSwitch returned 1001: the card was written but the message-center step
                // failed. Result "0" is set only after the user confirms the dialog.
                case WRITE_SUC_SIM_ERROR:
                    if (!isFinishing()) {
                        Utily.getAPPCheckNum("310001", errorFlag + "-写卡成功",
                                errorFlag + "-写卡成功,写入短信中心码失败", "", "3", deviceFlag);

                        tipTextView.setText("蓝牙连接成功\n写卡成功,写入短信中心码失败");
                        dialog = MyCustomDialog.createSureNoticeDialog(BluetoothReadClass.this,
                                "温馨提示", errorFlag + "写卡成功,写入短信中心码失败!开卡后需重新写入短信中心码。", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        JSONObject obj = new JSONObject();
                                        try {
                                            obj.put("success", "0");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        Intent intent = new Intent();
                                        intent.putExtra("success", obj.toString());
                                        setResult(Activity.RESULT_OK, intent);
                                        finish();
                                    }
                                });
                        dialog.show();
                    }
                    break;
                // obj is the JSON person text from a reader other than device_type 4. The id field
                // is parsed only for the report, so a parse failure still returns the raw text.
                case READCARD_SUC:
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        tipTextView.setText("蓝牙连接成功\n读取身份证成功");
                        String result = (String) msg.obj;
                        try {
                            JSONObject personInfo = new JSONObject(result);
                            Utily.getAPPCheckNum("310002", errorFlag + "-读取身份证成功",
                                    errorFlag + "|读取身份证成功|" + personInfo.getString("id"), "", "3", deviceFlag);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Intent intentdata = new Intent();
                        intentdata.putExtra("person_info", result);
                        setResult(Activity.RESULT_OK, intentdata);
                    } else {
                        Utily.getAPPCheckNum("300002", errorFlag + "-读取身份证失败", errorFlag + "|未返回身份证信息", "", "3", deviceFlag);
                        tipTextView.setText("蓝牙连接成功\n" + getString(R.string.error_data));
                        ToastUtil.alertToast(BluetoothReadClass.this, errorFlag + getString(R.string.error_data));
                    }
                    finish();
                    break;
                // resetCard posts RESET_SUC only with "9000", so in practice the first branch runs
                // and returns {"result":"1"}.
                case RESET_SUC://废停重置成功
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        tipTextView.setText("蓝牙连接成功\n废卡重置成功");
                        sendResetResult("1", "", "");
                    } else {
                        tipTextView.setText("蓝牙连接成功\n" + getString(R.string.error_data));
                        ToastUtil.alertToast(BluetoothReadClass.this,
                                errorFlag + getString(R.string.error_data));
                        sendResetResult("2", "", "读卡器返回数据异常");
                    }
                    break;
                case RESET_ERROR://废停重置失败
                    // A non-empty obj is the reader status other than "9000" and becomes
                    // errorCode; an empty obj gives a generic comment.
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        tipTextView.setText("蓝牙连接成功\n废卡重置失败。");
                        showDeviceErrorDialog("废卡重置失败",
                                errorFlag + "废卡重置失败，请检查后重试");
                        sendResetResult("2", (String) msg.obj, "读卡器执行失败，error:" + (String) msg.obj);
                    } else {
                        sendResetResult("2", (String) msg.obj, "读卡器执行错误");
                    }
                    break;
                case RESETICCID_SUC://废卡重置读取iccid成功
                    // obj is the trimmed text from readICCID in the form iccid&flag or
                    // iccid&flag&imsi; text without "&" is rejected. For example, "X&1&Y" gives
                    // ICCID "X", flag "1" and IMSI "Y".
                    String id = (String) msg.obj;
                    if (TextUtils.isEmpty(id) || !id.contains("&")) {
                        reset_iccid = "";
                        reset_imsi = "";
                        tipTextView.setText("蓝牙连接成功\n读取ICCID失败，请重试");
                        Utily.getAPPCheckNum("300000", errorFlag + "-读卡失败",
                                errorFlag + "-读取ICCID和IMSI异常", "", "3", deviceFlag);
                        showDeviceErrorDialog("提示", errorFlag + "读取ICCID失败，请重试");
                        break;
                    }
                    Log.d("RESETICCID_SUC", "###-ICCID/IMSI = " + id);
                    String flag = id.split("&")[1];
                    // Flag "0" means only the ICCID is available, returned as type "0" with an
                    // empty imsi.
                    if ("0".equals(flag)) {
                        tipTextView.setText("蓝牙连接成功\n读取ICCID和IMSI成功");
                        reset_iccid = id.split("&")[0];
                        reset_imsi = "";
                        Utily.getAPPCheckNum("310000", errorFlag + "-读卡成功",
                                errorFlag + "-读卡成功", "", "3", deviceFlag);
                        sendResetICCIDandIMSI("0", reset_iccid, reset_imsi);
                    } else if ("1".equals(flag)) {
                        // device_type 4 gets the IMSI from a second task, resetIMSI, which answers
                        // with READIMSI_SUC or READIMSI_ERROR; reset_iccid is kept in the field
                        // until then. Other readers take the IMSI from the third part.
                        if (device_type == 4) {
                            tipTextView.setText("蓝牙连接成功\n读取ICCID成功");
                            reset_iccid = id.split("&")[0];
                            resetIMSI();
                        } else {
                            tipTextView.setText("蓝牙连接成功\n读取ICCID和IMSI成功");
                            reset_iccid = id.split("&")[0];
                            reset_imsi = id.split("&")[2];
                            Utily.getAPPCheckNum("310000", errorFlag + "-读卡成功",
                                    errorFlag + "-读卡成功", "", "3", deviceFlag);
                            sendResetICCIDandIMSI("1", reset_iccid, reset_imsi);
                        }
                    } else {
                        // Any flag other than "0" or "1" clears both values and shows a dialog
                        // that finishes the page.
                        reset_iccid = "";
                        reset_imsi = "";
                        tipTextView.setText("蓝牙连接成功\n读取IMSI失败，请重试");
                        Utily.getAPPCheckNum("300000", errorFlag + "-读卡失败",
                                errorFlag + "-读取IMSI失败", "", "3", deviceFlag);
                        showDeviceErrorDialog("提示", errorFlag + "读取IMSI失败，请重试");
                    }
                    break;
                case RESETICCID_ERROR://废卡重置读取iccid失败
                    tipTextView.setText("蓝牙连接成功\n读取ICCID异常,请重试");
                    Utily.getAPPCheckNum("300000", errorFlag + "-读卡失败",
                            errorFlag + "-读取ICCID异常", "", "3", deviceFlag);
                    // Returns an empty sim_info with RESULT_OK before finishing.
                    Intent simIntent = new Intent();
                    simIntent.putExtra("sim_info", "");
                    setResult(Activity.RESULT_OK, simIntent);
                    finish();
                    showDeviceErrorDialog("提示", errorFlag + "读取ICCID异常，请重试");
                    break;
                case READIMSI_SUC://废卡重置读取IMSI成功
                    // Cleared first, so a missing, empty or unparsable imsi leads to the failure
                    // branch.
                    reset_imsi = "";
                    if (!TextUtils.isEmpty((String) msg.obj)) {
                        String res = (String) msg.obj;
                        try {
                            JSONObject objIMSI = new JSONObject(res);
                            if (objIMSI.has("imsi") && !TextUtils.isEmpty(objIMSI.getString("imsi"))) {
                                reset_imsi = objIMSI.getString("imsi");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!TextUtils.isEmpty(reset_imsi)) {
                        tipTextView.setText("蓝牙连接成功\n读取ICCID成功\n读取IMSI成功");
                        // Returns type "1" with the ICCID kept from RESETICCID_SUC and the IMSI
                        // just read.
                        sendResetICCIDandIMSI("1", reset_iccid, reset_imsi);
                    } else {
                        reset_iccid = "";
                        reset_imsi = "";
                        tipTextView.setText("蓝牙连接成功\n读取ICCID成功\n读取IMSI失败，IMSI为空");
                        showDeviceErrorDialog("提示", errorFlag + "未读取到IMSI，请重试");
                    }
                    break;
                case READIMSI_ERROR://废卡重置读取IMSI失败
                    // Both values are cleared, so nothing from this attempt can be returned later.
                    reset_iccid = "";
                    reset_imsi = "";
                    tipTextView.setText("蓝牙连接成功\n读取ICCID成功\n读取IMSI失败，请重试");
                    showDeviceErrorDialog("提示", errorFlag + "读取IMSI失败，请重试");
                    break;
            }
        }
    };

    /**
     * 根据页面请求类型执行对应的方法
     */
    private void exeAction() {
        // Called only from message 101, after the connection succeeded; it branches on Type as set
        // in onCreate.
        if (Type == 2) {//写卡(开户写入短信中心码)调用的读卡页
            if (!TextUtils.isEmpty(imsiid) && !TextUtils.isEmpty(mscid)) {
                // mscid longer than 11 is accepted only with a "+86" prefix, which is stripped:
                // "+8613800000000" (14 chars) becomes "13800000000". Exactly 11 chars is written
                // as is; shorter text is rejected. After a rejection toast the page stays open.
                if (mscid.length() > 11) {
                    if (mscid.startsWith("+86")) {
                        mscid = mscid.substring(3, mscid.length());
                        // When Global.IP equals this one fixed server value, the card is not
                        // touched and success "0" is returned at once.
                        if ("http://203.0.113.10:16322/tstapp/wslappserver/route".equals(Global.IP)) {
                            JSONObject obj = new JSONObject();
                            try {
                                obj.put("success", "0");
                                Intent intent = new Intent();
                                intent.putExtra("success", obj.toString());
                                Log.d("DEBUG-writeCard", "测试写卡成功:" + obj.toString());
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Log.d("DEBUG-writeCard", "进入正式写卡流程");
                            KaerWriteCard(imsiid, mscid);
                        }
                    } else {
                        ToastUtil.alertToast(BluetoothReadClass.this, "检测到您的短信中心号码错误,请返回检查!");
                    }
                } else if (mscid.length() < 11) {
                    ToastUtil.alertToast(BluetoothReadClass.this, "检测到您的短信中心号码错误,请返回检查!");
                } else {
                    KaerWriteCard(imsiid, mscid);
                }
            } else {
                ToastUtil.alertToast(BluetoothReadClass.this, "没有检测到您要录入的IMSI号或短信中心号码,请返回检查!");
            }
        } else if (Type == 1) {//开户卡商读取iccid调用的读卡页
            ReadIccid();
        } else if (Type == 3) {//废卡重置读取ICCID
            resetIccid();
        } else if (Type == 4) {//废卡重置指令调起
            resetCard(sAPDU);
        } else {//读取身份证
            // device_type 5 first needs READ_PHONE_STATE; request code 257 ties back to
            // onRequestPermissionsResult, and both grant paths call ReadCard.
            if (device_type == 5) {//信通阅读器，需要-判断当前app是否有手机状态权限
                checkPermission(Manifest.permission.READ_PHONE_STATE, 257);
            } else {
                ReadCard();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth_list);
        Intent intent = getIntent();
        // A missing "getType" gives 0, the identity-card read; only types 2 and 4 need extra input
        // from the Intent.
        Type = intent.getIntExtra("getType", 0);
        if (Type == 2) {//写卡(开户写入短信中心码)调用的读卡页
            imsiid = intent.getStringExtra("imsiid");
            mscid = intent.getStringExtra("mscid");
        } else if (Type == 4) {//废卡重置
            sAPDU = intent.getStringExtra("APDU");
        }
        tipTextView = (TextView) findViewById(R.id.tipTextView);
        isFirst = true;//标记当前未初始化蓝牙设备
        // Bluetooth is switched on before initDevice, because initDevice may start the connection
        // straight away.
        getBtStatus();
        initDevice();
    }

    /**
     * 蓝牙未开启时打开蓝牙
     */
    private void getBtStatus() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable() is called only when the adapter is off.
        if (!mAdapter.isEnabled()) {
            mAdapter.enable();
        }
    }

    /**
     * 初始化设备
     */
    private void initDevice() {
        // The device and its name are read from shared preferences; a null device means none is
        // bound yet.
        mDevice = ShareprenceUtil.getBluetoothDevice(this);
        if (mDevice == null) { // 没有绑定蓝牙设备
            Intent intent = new Intent(this, BtBindingActivity.class);
            intent.putExtras(getIntent());
            // The binding screen answers the caller of this page.
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            startActivity(intent);
            finish();
        } else {
            cardSwitch = new CardSwitch(this);
            // Classification must come before BlueConnect, because device_type picks the connect,
            // read and write paths inside CardSwitch.
            judgeBtDeviceType(mDevice);
            BlueConnect();
        }
    }

    /**
     * 根据绑定的蓝牙名称判断阅读器类型
     */
    private void judgeBtDeviceType(BluetoothDevice mDevice) {
        // The stored name is matched against Global.names by substring, in fixed order, and the
        // first match wins. Indexes 0, 2, 3, 4 give type 0 with empty flags; 1 gives type 2; 5
        // gives type 4; 6 gives type 1; 7 gives type 5. An empty or unmatched name leaves type 0.
        device_type = 0;
        String name = ShareprenceUtil.getBluetoothName(this);
        if (!TextUtils.isEmpty(name)) {
            if (name.contains(Global.names[0]) || name.contains(Global.names[2])
                    || name.contains(Global.names[3]) || name.contains(Global.names[4])) {
                device_type = 0;
                deviceFlag = "";
            } else if (name.contains(Global.names[1])) {
                device_type = 2;
                deviceFlag = "2";
                errorFlag = "卡尔<一体机>阅读器:";
            } else if (name.contains(Global.names[5])) {
                device_type = 4;
                deviceFlag = "1";
                errorFlag = "森锐阅读器:";
            } else if (name.contains(Global.names[6])) {
                device_type = 1;
                deviceFlag = "2";
                errorFlag = "卡尔<分体式>阅读器:";
            } else if (name.contains(Global.names[7])) {//信通阅读器
                device_type = 5;
                deviceFlag = "3";
                errorFlag = "信通阅读器:";
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 257 is the phone-state request from exeAction; a grant reads the card, and a denial
        // toasts and calls showMissingPermissionDialog(257).
        if (requestCode == 257) {
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // Permission Granted
                ToastUtil.alertToast(BluetoothReadClass.this, "手机搜索权限已经打开");
                ReadCard();
            } else {
                ToastUtil.alertToast(BluetoothReadClass.this, "获取手机状态权限已被禁用。");
                showMissingPermissionDialog(257);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * 蓝牙绑定页面返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful binding result, the newly stored device is loaded and connected
        // again.
        if (resultCode == Activity.RESULT_OK && requestCode == BINDING_BT_CODE) {
            initDevice();
        }
    }

    /**
     * 连接蓝牙设备，开启异步线程
     */
    public void BlueConnect() {
        tipTextView.setText("蓝牙连接中...");
        isConnect = true;
        // Discovery is cancelled, and mClient gets the device, handler and context before the
        // background connect starts.
        mClient.cancelDiscovery();//取消设备扫描
        mClient.setDevice(mDevice, mHandler);//设置设备、handler
        mClient.setContext(this);//设置上下文
        mTask = new AsyncTask<String, Void, Void>() {
            // Stays -1 when cardSwitch is null, which is reported as a failure (102).
            int ret = -1;

            @Override
            protected Void doInBackground(String... params) {
                // Runs off the main thread; ret is read only in onPostExecute on the main thread.
                mAddress = mDevice.getAddress();
                if (cardSwitch != null) {
                    ret = cardSwitch.blueConnect(device_type, mClient, mAddress);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Only -1 counts as failure; any other value from blueConnect leads to 101 and the
                // job starts.
                if (ret == -1) {
                    tipTextView.setText("蓝牙连接失败，请返回重试");
                    mHandler.sendEmptyMessage(102);
                } else {
                    mHandler.sendEmptyMessage(101);
                }
                mTask = null;
            }
        };
        mTask.execute("");
    }

    /**
     * 关闭蓝牙连接
     */
    private void CloseBlue() {
        // Called from onStop, so leaving the page, including for the binding screen, closes the
        // reader connection for the current device_type.
        if (cardSwitch != null) {
            cardSwitch.CloseBlue(device_type);
        }
    }

    /**
     * 开卡--读取身份证
     */
    private void ReadCard() {
        tipTextView.setText("蓝牙连接成功\n正在读取身份证...");
        mTask = new AsyncTask<String, Void, Void>() {
            private String iDInfo = null;

            @Override
            protected Void doInBackground(String... params) {
                if (cardSwitch != null) {
                    if (device_type == 4) {
                        IdentityCardZ idCard = (IdentityCardZ) cardSwitch.readIDCard(device_type);
                    } else {
                        // Readers other than device_type 4 return a String: JSON person text or an
                        // error code such as "-1" or "-109".
                        iDInfo = (String) cardSwitch.readIDCard(device_type);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                // Only non-4 readers report through iDInfo; an empty value, "-1" or "-109" is a read
                // failure.
                if (device_type != 4) {
                    if (!TextUtils.isEmpty(iDInfo) && !"-1".equals(iDInfo) && !"-109".equals(iDInfo)) {
                        Log.d("Class_ReadCard", "read_card_suc:" + iDInfo);
                        Message msg = new Message();
                        msg.what = READCARD_SUC;
                        msg.obj = iDInfo;
                        mHandler.sendMessage(msg);
                    } else {
                        // "-1" is only reported, and "-109" shows the unsupported-type dialog. Any
                        // other failure, including an empty or null value, reports, sets the tip
                        // and toasts while the page stays open.
                        if ("-1".equals(iDInfo)) {
                            Utily.getAPPCheckNum("300002", errorFlag + "-读取身份证失败", errorFlag + "|-1", "", "3", deviceFlag);
                        }else if("-109".equals(iDInfo)){
                            showSunriceErrorDialog("证件类型错误", "暂不支持港澳台居住证和外国人身份证证件开户");
                        } else {
                            Utily.getAPPCheckNum("300002",
                                    errorFlag + "-读取身份证失败", errorFlag + "-读取身份证失败|", "", "3", deviceFlag);
                            tipTextView.setText("蓝牙连接成功\n读取身份证失败,建议您移动身份证重新读取!");
                            ToastUtil.alertToast(BluetoothReadClass.this, errorFlag + "读取身份证失败,建议您移动身份证重新读取!");
                        }

                    }
                }
                mTask = null;
            }
        };
        mTask.execute("");
    }

    /**
     * 读取iccid
     */
    private void ReadIccid() {
        tipTextView.setText("蓝牙连接成功\n正在读取ICCID...");
        mTask = new AsyncTask<String, Void, Void>() {
            int ret = -1;
            String id = "";
            IDReadCardInfo cardInfo = null;

            @Override
            protected Void doInBackground(String... params) {
                try {
                    // The readSwitch result is mapped: "0" gives ret 0 (MAC failure), "-3" gives
                    // ret 2 (a card that is already made), other non-empty text gives 1. Empty
                    // text or an exception leaves -1, and every branch except ret 1 finishes the
                    // page.
                    id = cardSwitch.readSwitch(device_type);
                    if (!TextUtils.isEmpty(id)) {
                        if ("0".equals(id)) {
                            ret = 0;
                        } else if ("-3".equals(id)) {
                            ret = 2;
                        } else {
                            ret = 1;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (ret == -1) {
                    ToastUtil.alertToast(BluetoothReadClass.this,
                            errorFlag + "读取ICCID失败,建议您换卡重试!或者重启设备重新读取!");
                    Utily.getAPPCheckNum("300000", errorFlag + "-读卡失败",
                            errorFlag + "-读取ICCID失败", "", "3", deviceFlag);
                    tipTextView.setText("蓝牙连接成功\n读取ICCID失败,建议您换卡重试!或者重启设备重新读取!");
                    finish();
                } else if (ret == 0) {
                    ToastUtil.alertToast(BluetoothReadClass.this,
                            errorFlag + "获取MAC地址失败,请重新链接!");
                    Utily.getAPPCheckNum("300000", errorFlag + "-读卡失败",
                            errorFlag + "-获取MAC地址失败", "", "3", deviceFlag);
                    tipTextView.setText("蓝牙连接成功\n获取MAC地址失败,请返回重新链接!");
                    finish();
                } else if (ret == 2) {
                    Utily.getAPPCheckNum("300000", errorFlag + "-读卡失败",
                            errorFlag + "-该卡为成卡", "", "3", deviceFlag);
                    ToastUtil.alertToast(BluetoothReadClass.this,
                            errorFlag + "该卡为成卡，请换取白卡重读!");
                    tipTextView.setText("蓝牙连接成功\n该卡为成卡，请换取白卡重读!");
                    finish();
                } else {
                    // The trimmed ICCID must be at least 19 chars: a 20-char value is posted as
                    // {"iccid":...}, while 12 chars goes to the error branch and finishes.
                    if (id.trim().length() >= 19) {
                        JSONObject obj = new JSONObject();
                        try {
                            obj.put("iccid", id.trim());
                            Message msg = new Message();
                            msg.what = READICCID_SUC;
                            msg.obj = obj.toString();
                            mHandler.sendMessage(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        tipTextView.setText("蓝牙连接成功\n读取ICCID异常,请换卡重试");
                        Utily.getAPPCheckNum("300000", errorFlag + "-读卡失败",
                                errorFlag + "-读取ICCID异常", "", "3", deviceFlag);
                        ToastUtil.alertToast(BluetoothReadClass.this, errorFlag + "蓝牙连接成功\n读取ICCID异常,请换卡重试");
                        finish();
                    }
                }
                mTask = null;
            }
        };
        mTask.execute("");
    }

    /**
     * 写卡（写入IMSI和短信中心号码）
     */
    public void KaerWriteCard(final String imsiid, final String mscid) {
        tipTextView.setText("蓝牙连接成功\n正在写卡...");
        mTask = new AsyncTask<String, Void, Void>() {
            int ret = -1;

            @Override
            protected Void doInBackground(String... params) {
                // writeSwitch returns 1 for a full success and 1001 for a write whose
                // message-center step failed; any other value is treated as a write error.
                ret = cardSwitch.writeSwitch(device_type, imsiid, mscid);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (ret == 1 || ret == 1001) {
                    if (ret == 1001) {
                        mHandler.sendEmptyMessage(WRITE_SUC_SIM_ERROR);
                    } else {
                        mHandler.sendEmptyMessage(WRITE_SUC);
                    }
                } else {
                    mHandler.sendEmptyMessage(WRITE_ERROR);
                }
                mTask = null;
            }
        };
        mTask.execute("");
    }

    /**
     * 废卡重置获取ICCID和IMSI
     */
    private void resetIccid() {
        tipTextView.setText("蓝牙连接成功\n正在读取ICCID和IMSI...");
        mTask = new AsyncTask<String, Void, Void>() {
            String id = "";
            IDReadCardInfo cardInfo = null;

            @Override
            protected Void doInBackground(String... params) {
                try {
                    // Exceptions are swallowed, so id stays "" and onPostExecute posts
                    // RESETICCID_ERROR.
                    id = cardSwitch.readICCID(device_type);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (!TextUtils.isEmpty(id)) {
                    Message msg = new Message();
                    msg.what = RESETICCID_SUC;
                    msg.obj = id.trim();
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(RESETICCID_ERROR);
                }
                mTask = null;
            }
        };
        mTask.execute("");
    }

    /**
     * 废卡重置获取IMSI
     */
    public void resetIMSI() {
        tipTextView.setText("蓝牙连接成功\n读取IMSI...");
        mTask = new AsyncTask<String, Void, Void>() {
            String imsi = "";

            @Override
            protected Void doInBackground(String... params) {
                // Reads the IMSI through the bound device's address.
                imsi = cardSwitch.readIMSI(device_type, mDevice.getAddress());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (TextUtils.isEmpty(imsi)) {
                    mHandler.sendEmptyMessage(READIMSI_ERROR);
                } else {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("imsi", imsi);
                        Message msg = new Message();
                        msg.what = READIMSI_SUC;
                        msg.obj = object.toString();
                        mHandler.sendMessage(msg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mTask = null;
            }
        };
        mTask.execute("");
    }

    /**
     * 废卡重置
     */
    public void resetCard(final String sApdu) {
        // Cleared because this job returns only a reset result, never an ICCID or IMSI.
        reset_iccid = "";
        reset_imsi = "";
        tipTextView.setText("蓝牙连接成功\n执行废卡重置指令...");
        mTask = new AsyncTask<String, Void, Void>() {
            String ret = null;

            @Override
            protected Void doInBackground(String... params) {
                Log.d("resetCard","###废卡重置指令："+ sApdu);
                ret = cardSwitch.resetCardSwitch(device_type, sApdu);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (TextUtils.isEmpty(ret)) {
                    mHandler.sendEmptyMessage(RESET_ERROR);
                } else {
                    Message msg = new Message();
                    // Only the exact status "9000" counts as success; any other text, for example
                    // "6A82", goes to RESET_ERROR with that status as obj.
                    if (!ret.equals("9000")) {
                        msg.what = RESET_ERROR;
                    } else {
                        msg.what = RESET_SUC;
                    }
                    msg.obj = ret;
                    mHandler.sendMessage(msg);
                }
                mTask = null;
            }
        };
        mTask.execute("");
    }

    /**
     * 蓝牙错误提示
     *
     * @param strMessage
     */
    private void showSunriceErrorDialog(String strMessage, String suggective) {
        // Every call first reports failure check code 300002, even when a connection error (999 or
        // 900) caused it.
        Utily.getAPPCheckNum("300002", errorFlag + "-读取身份证失败",
                errorFlag + "-读取身份证失败|", "", "3", deviceFlag);
        if (!isFinishing()) {
            // Builds the JSON text by joining strings with the keys errorTip and suggestion for
            // the dialog; its button dismisses the dialog and finishes the page.
            String errorTip = "{\"errorTip\":\"" + strMessage + "\"," + "\"suggestion\":\"" + suggective + "\"}";
            dialog = MyCustomDialog.appErrorPointDialog(BluetoothReadClass.this, errorTip, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.show();
        }
    }

    /**
     * 设备错误提示
     */
    private void showDeviceErrorDialog(String info1, String info2) {
        if (!isFinishing()) {
            String errorTip = "{\"errorTip\":\"" + info1 + "\"," + "\"suggestion\":\"" + info2 + "\"}";
            // The confirm button dismisses and finishes, so an error shown here ends the page with
            // whatever result was set earlier, if any.
            dialog = MyCustomDialog.createSureNoticeDialog(BluetoothReadClass.this,
                    info1, info2, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
            dialog.show();
        }
    }

    /**
     * 废卡重置结果（ICCID和IMSI）回调页面
     *
     * @param iccid
     * @param imsi
     */
    private void sendResetICCIDandIMSI(String type, String iccid, String imsi) {
        // Returns sim_info as {"type","iccid","imsi"}: type "0" for ICCID only, "1" with an IMSI.
        // On a JSONException nothing is returned and the page stays open.
        JSONObject object = new JSONObject();
        try {
            object.put("type", type);
            object.put("iccid", iccid);
            object.put("imsi", imsi);
            Log.d("BluetoothReadClass", "sendResetICCIDandIMSI- info = " + object.toString());
            Intent intent = new Intent();
            intent.putExtra("sim_info", object.toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 废卡重置结果回调页面
     * @param flag
     * @param errorCode
     * @param comment
     */
    private void sendResetResult(String flag, String errorCode, String comment) {
        // Success gives {"result":"1"}; flag "2" adds errorCode and comments before returning with
        // RESULT_OK.
        JSONObject object = new JSONObject();
        try {
            object.put("result", flag);
            if ("2".equals(flag)) {
                object.put("errorCode", errorCode);
                object.put("comments", comment);
            }
            Intent intent = new Intent();
            intent.putExtra("result", object.toString());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        //  关闭页面切换动画
        overridePendingTransition(0, 0);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing in onStop also releases the reader when the page is only hidden, not just when
        // it is destroyed.
        CloseBlue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // closeReceiver runs only if message 101 arrived, that is, after a successful connection.
        if (mClient != null && !isFirst) {
            mClient.closeReceiver();
            isFirst = false;
        }
        if (cardSwitch != null) {
            // Clearing cardSwitch makes the null checks in BlueConnect and ReadCard skip the
            // reader if their tasks finish late.
            cardSwitch = null;
        }
    }

    @Override
    protected void permissionHasGranted(int requestCode) {//信通需要手机状态权限
        // Reached when the phone-state permission path reports a grant; device_type 5 then reads
        // the card.
        ReadCard();
    }

    /**
     * 控制返回事件
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed on both down and up, so the default back never finishes the
        // page; only the first down event, not repeats, opens the confirm dialog.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                exitDialog();
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * 退出确认提示
     */
    private void exitDialog() {
        // Confirming finishes without calling setResult, so the caller gets RESULT_CANCELED unless
        // a result was set earlier.
        dialog = MyCustomDialog.createNoticeDialog(BluetoothReadClass.this, "提示",
                "是否退出蓝牙读取页面，强制退出可能会导致业务流程出现异常，是否确认？", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != dialog && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        finish();
                    }
                });
        dialog.show();
    }
}
