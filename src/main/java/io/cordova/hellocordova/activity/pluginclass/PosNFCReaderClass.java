/*
 * Runs one smart-card job chosen by the "getType" intent extra: reading an ID card over NFC, or
 * reading or writing a SIM card on POS devices. Results return as a JSON string in the activity
 * result. SRnfcCardReader does the card work and reports through uiHandler, so all outcomes meet
 * in MyHandler.handleMessage. That switch updates the loading views through startTime and
 * stopTime, then finishes the activity with a result, a toast or a delayed close. SIM jobs also
 * post a delayed timeout message, which any other message cancels.
 */
package io.cordova.hellocordova.activity.pluginclass;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.asiainfo.hnwsl.R;
import com.sunrise.icardreader.model.IdentityCardZ;
import com.sunrise.reader.ReaderManagerService;

import io.cordova.hellocordova.BaseActivity;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.util.Utily;
import io.cordova.hellocordova.view.MyCustomDialog;
import io.cordova.hellocordova.view.loading.AVLoadingIndicatorView;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import sunrise.nfc.SRnfcCardReader;
import sunrise.wangpos.IRegisterICCardLister;

@SuppressLint({"UseValueOf", "NewApi"})
public class PosNFCReaderClass extends BaseActivity {

    // Filled in by ButterKnife.bind in onCreate, so these views are usable only after that call.
    @Bind(R.id.loading_text)
    TextView loadingTxt;
    @Bind(R.id.loading_hint)
    TextView loadingHint;
    @Bind(R.id.loading_img)
    ImageView loadingImg;
    @Bind(R.id.loading_close)
    ImageView close;
    @Bind(R.id.tipTextView)
    TextView tipTextView;
    @Bind(R.id.loading_view)
    AVLoadingIndicatorView loadingIndicatorView;

    // 接收界面消息的Handler
    public Handler uiHandler;

    private static final String TAG = "PosNFCReaderClass";

    private Context context;

    private Dialog dialog;

    private String server_address = "";       // 服务器地址

    private int server_port = 0;                // 服务器端口

    private SRnfcCardReader sRnfcCardReader = null;

    // Copied from the "getType" extra, default 0, and read by exeAction to pick the job.
    private int Type = 0;

    private String imsiid = "";

    private String mscid = "";

    // These codes share one switch in handleMessage with the reader's own codes (0, 6, 55 and -1
    // to -12), so their values must not match any of those.
    private static final int NFC_START = 52;

    private static final int READ_SIM = 66;

    private static final int WRITE_SIM = 77;

    private static final int TIME_OUT_CODE= 2570;

    // 10,000 ms; posted before each SIM read or write and removed by the next message of any other
    // kind.
    private static final int TIME_OUT = 1000 * 10;

    private boolean isPOS = false;

    // 发现NFC标签时的回调，用于读身份证
    NfcAdapter.ReaderCallback nfcCallBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_nfc);
        ButterKnife.bind(this);
        context = this;
        Intent inte = getIntent();
        Type = inte.getIntExtra("getType",0);
        // A device counts as POS if its model string contains any of these four substrings; only
        // POS devices may run the SIM jobs.
        if(android.os.Build.MODEL.contains("WPOS") || android.os.Build.MODEL.contains("APOS") || android.os.Build.MODEL.contains("K9") || android.os.Build.MODEL.contains("PRBS")){
            isPOS = true;
        }
        // These extras may be missing and so null; exeAction checks them with TextUtils.isEmpty,
        // which accepts null.
        if(Type == 2){//2为写SIM卡
            imsiid = inte.getStringExtra("imsiid");
            mscid = inte.getStringExtra("mscid");
        }
        // Created on the main thread, so reader callbacks that post here have their UI changes run
        // on that thread.
        uiHandler = new MyHandler(this);

        Log.d("初始化数据", "###NAME："+ Global.SENRUI_NAME);

        // The reader receives uiHandler, which is how its result codes reach handleMessage.
        sRnfcCardReader = new SRnfcCardReader(uiHandler, PosNFCReaderClass.this,
                Global.SENRUI_NAME, Global.SENRUI_PASSWORD, Global.SENRUI_KEY);
        sRnfcCardReader.setIdentity(Global.SENRUI_CIPHER);

        Log.d("初始化数据", "###初始化完毕！");

        initViews();

        // Must run before exeAction, since readIDCardNFC hands nfcCallBack to the reader; the
        // reader must already exist because ErrorFinish uses it.
        initReaderCallback();//设置nfc回调

        // getType 1 reads a SIM and 2 writes one; 0, the default, reads an ID card over NFC. The
        // SIM jobs 3 and 4 (ICCID and IMSI, reset) are not done over NFC.
        if (Type == 0) {
            exeAction();
        } else {
            // Rejects SIM jobs on devices that are not POS, and any type above 2.
            if (isPOS == false || Type > 2) {
                dialog = MyCustomDialog.createSureNoticeDialog(this, "提示", "您当前设备是绑定的NFC方式无法读写SIM卡,请到设备绑定页绑定蓝牙阅读器设备后再受理.",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The dialog is closed before finishing the activity so it is not
                                // left attached to a closing window.
                                if (null != dialog && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                PosNFCReaderClass.this.finish();
                            }
                        });
                dialog.show();
            } else {
                exeAction(); // POS上 不调用EnableSystemNFCMessage
            }
        }
    }

    // Starts with an empty visible loading text and a hidden spinner; startTime and stopTime later
    // swap the two.
    private void initViews() {
        loadingTxt.setVisibility(View.VISIBLE);
        loadingIndicatorView.setVisibility(View.GONE);
        loadingTxt.setText("");
        tipTextView.setText("");
    }

    private void exeAction() {

        // The message-centre number is checked after trimming. Longer than 11 characters, it must
        // start with "+86", and those three characters are cut off, so "+86" followed by 11 digits
        // becomes the 11 digits. Shorter than 11, it is rejected. Exactly 11 is passed on
        // unchanged.
        if (Type == 2) {
            if (!TextUtils.isEmpty(imsiid) && !TextUtils.isEmpty(mscid)) {
                if (mscid.trim().length() > 11) {
                    if (!mscid.trim().startsWith("+86") ) {
                        ErrorFinish("检测到您的短信中心号码错误,请返回检查!");
                        return;
                    }
                    mscid = mscid.trim().substring(3, mscid.trim().length());
                }  else if(mscid.trim().length() < 11){
                    ErrorFinish("检测到您的短信中心号码错误,请返回检查!");
                    return;
                }
                startTime("写入IMSI号...");
                writeSimCard(imsiid, mscid);
            } else {
                ErrorFinish("没有检测到您要录入的IMSI号或短信中心号码,请返回检查!");
            }
        } else if (Type == 1) {
            startTime("读取SIM卡号...");
            readSimCard();
        } else {
            loadingTxt.setText("NFC读取身份证");

            // Phones show the hint image and text; POS devices keep the loading text and only
            // change the tip.
            if (!isPOS) {   // 安卓NFC读写
                loadingTxt.setVisibility(View.GONE);
                loadingImg.setVisibility(View.VISIBLE);
                loadingHint.setVisibility(View.VISIBLE);
                tipTextView.setText("请把身份证慢慢贴近手机背面……");
            } else {
                tipTextView.setText("请把身份证慢慢贴近NFC模块……");
            }
            readIDCardNFC();

        }
    }

    /**
     * 写SIM卡
     *
     * @param imsi
     * @param num
     */
    private void writeSimCard(final String imsi, final String num) {

        // Armed first, so a card that never arrives still ends the activity with a timeout toast.
        uiHandler.sendEmptyMessageDelayed(TIME_OUT_CODE, TIME_OUT);

        // POS上需要注册SIM卡监听
        sRnfcCardReader.setRegisterICCardLister(new IRegisterICCardLister() {
            @Override
            public void ready() {
                // Runs once the reader reports the SIM ready; detection is stopped before the
                // result is posted back to the main thread.
                boolean writeSuccess = sRnfcCardReader.writeSimCard(imsi, num);
                sRnfcCardReader.stopCheckCard();
                // The result is boxed as a Boolean, and the WRITE_SIM case unboxes it.
                uiHandler.obtainMessage(WRITE_SIM, writeSuccess).sendToTarget();
            }
        });
        // On a tag, the reader registers the SIM to gain read and write access, which later leads
        // to ready().
        NfcAdapter.ReaderCallback callback = new NfcAdapter.ReaderCallback() {
            @Override
            public void onTagDiscovered(Tag tag) {
                //检测SIM卡，获取读写权限。
                sRnfcCardReader.registerSimCard(tag);
            }
        };
        sRnfcCardReader.startCheckCard(callback);
    }

    /**
     * 接收Message消息处理器
     */
    class MyHandler extends Handler {
        private PosNFCReaderClass activity;

        @SuppressLint("HandlerLeak")
        MyHandler(PosNFCReaderClass activity) {
            this.activity = activity;
        }

        // 这里处理消息
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finishing has begun are dropped, so a late result cannot
            // set a second result or finish again.
            if (PosNFCReaderClass.this.isFinishing()) {
                return;
            }
            // The timeout toasts and finishes directly, without a result, so the caller receives
            // no RESULT_OK data.
            if(msg.what == TIME_OUT_CODE){
                ToastUtil.alertToast(context, "读取超时，请检查是否正确插卡");
                finish();
                return;
            }
            // Removed before the switch, so every non-timeout message disarms the timeout, even
            // the card-detected code 55.
            uiHandler.removeMessages(TIME_OUT_CODE);
            switch (msg.what) {
                case 55:// NFC类型是IC卡
                    Log.d(TAG,"检测到IC卡");
                    break;
                // NFC_START comes from nfcCallBack with the Tag in obj. If isNFC rejects the tag,
                // the error path runs; otherwise readIDCard reports back later through this
                // handler.
                case NFC_START:
                    Log.e(TAG, "NFC 返回调用");
                    startTime("身份证读取中,请勿移动身份证...");
                    if (sRnfcCardReader.isNFC((Tag) msg.obj)) {
                        sRnfcCardReader.readIDCard();
                    } else {
                        handleReturnErrorMsg("不是身份证");
                        Log.e(TAG, "返回的Tag不可用");
                    }
                    break;
                // The reader's success code carries an IdentityCardZ in obj, which may be null.
                case 0: // 读身份证成功
                    handleReturnSuccessMsg(msg);
                    break;
                case 6:
                    handleReturnErrorMsg("设备未授权");
                    break;
                // These error codes carry a String message in obj, shown unchanged.
                case -1:
                case -2:
                case -3:
                case -4:
                case -5:
                case -6:
                case -7:
                case -8:
                case -9:
                case -10:
                case -11:
                case -12:
                    handleReturnErrorMsg((String) msg.obj);
                    break;
                // The WRITE_SIM case is reached only from writeSimCard's ready callback.
                case WRITE_SIM: // 写SIM卡成功或失败
                    boolean success = (Boolean) msg.obj;
                    writeSimFinish(success ? "写卡成功" : "写卡失败", success );
                    break;
                case READ_SIM: // 返回读取的SIM卡号或返回读取失败
                    // arg1 holds the code returned by readSimICCID, and obj holds the buffer
                    // decoded to a String.
                    int type = msg.arg1;
                    String iccid = (String) msg.obj;
                    // 0为读取成功，1为成卡
                    if( type == 0){
                        readSimFinish(iccid);
                    }else if(type == 1){
                        ToastUtil.alertToast(context, "该卡为成卡");
                        finish();
                    }else {
                        handleReturnErrorMsg("读卡错误:"+type);
                    }
                    break;
            }
        }
    }

    /**
     * 初始化NFC回调
     */
    private void initReaderCallback() {
        Log.d("初始化数据", "###调用初始化回调！");
        // Creating the anonymous ReaderCallback needs that class to exist at run time; on systems
        // that lack it, NoClassDefFoundError is caught and the activity ends with a message.
        try {
            nfcCallBack = new NfcAdapter.ReaderCallback() {
                public void onTagDiscovered(Tag tag) {
                    Message msg = new Message();
                    msg.what = NFC_START;
                    msg.obj = tag;
                    uiHandler.sendMessage(msg);
                }
            };
        } catch (NoClassDefFoundError e) {
            ErrorFinish("安卓系统版本太低，请使用4.4以上的安卓系统");
        }
    }

    /**
     * 开始监听NFC，识别身份证芯片
     */
    protected void readIDCardNFC() {
        // Hands nfcCallBack to the reader; each tag found then arrives as NFC_START on uiHandler.
        sRnfcCardReader.EnableSystemNFCMessage(nfcCallBack);
    }


    @Override
    protected void onStop() {
        // The null check covers a stop before onCreate has built the reader.
        if(sRnfcCardReader != null) {
            sRnfcCardReader.stopCheckCard();//POS上需停止检测循环，否则无法连发其它命令
        }
        ReaderManagerService.stopServer();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Hides the loading text, shows the spinner and puts the progress text in the tip line.
    private void startTime(String txt) {
        loadingTxt.setVisibility(View.GONE);
        loadingIndicatorView.setVisibility(View.VISIBLE);
        loadingTxt.setText("");
        tipTextView.setText(txt);
    }

    // Reverses startTime; a false status also writes the read-failed label into the loading text.
    private void stopTime(String txt, boolean stopStatus) {
        loadingTxt.setVisibility(View.VISIBLE);
        loadingIndicatorView.setVisibility(View.GONE);
        tipTextView.setText(txt);
        if (!stopStatus) {
            loadingTxt.setText("读取失败");
        }
    }

    // Builds the person JSON, returns it as RESULT_OK with the extra "person_info", turns off NFC
    // messages and finishes. A null card goes to the error path instead.
    private void handleReturnSuccessMsg(Message msg) {
        if (!isPOS) {
            // On phones only, reports a success event along with brand and model; the POS path
            // skips it.
            Utily.getAPPCheckNum("310007", "NFC读证成功", Build.BRAND+"-"+Build.MODEL, "", "", "");
        }
        stopTime("读取成功", true);
        IdentityCardZ bean = (IdentityCardZ) msg.obj;
        if(bean != null) {
            JSONObject person_info = new JSONObject();
            try {
                person_info.put("userName", bean.name);
                person_info.put("address", bean.address);
                person_info.put("sex", bean.sex);
                person_info.put("id", bean.cardNo);
                person_info.put("birth", bean.birth);
                person_info.put("valid_period", bean.period);
                String date1 = bean.periodStart;
                String date2 = bean.periodEnd;
                // An empty end date replaces both dates with fixed defaults. Otherwise dashes are
                // removed (YYYY-MM-DD becomes YYYYMMDD), and an end date containing 长期 becomes the
                // fixed default end value.
                if (TextUtils.isEmpty(date2)) {
                    date1 = "20190101";
                    date2 = "20990101";
                } else {
                    if (date1.contains("-")) {
                        date1 = date1.replace("-", "");
                    }
                    if (date2.contains("-")) {
                        date2 = date2.replace("-", "");
                    }
                    if (date2.contains("长期")) {
                        date2 = "20990101";
                    }
                }
                person_info.put("effDate", date1);
                person_info.put("expDate", date2);
                person_info.put("ethnicity", bean.ethnicity);
                // ISO-8859-1 maps each byte to one char, so the avatar bytes survive as a String
                // and can be recovered exactly.
                person_info.put("avatar", new String(bean.avatar,"ISO-8859-1"));
                person_info.put("authority", bean.authority);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.i(TAG,"SR_READ_CARD_SUCCESS:"+person_info.toString());
            Intent inte = new Intent();
            inte.putExtra("person_info",person_info.toString());
            setResult(RESULT_OK, inte);
            sRnfcCardReader.DisableSystemNFCMessage();
            finish();
        }else {
            handleReturnErrorMsg("获取身份证数据为空，请重试");
        }
    }

    // Shows the error, turns off NFC messages and finishes after 3 seconds so the text stays
    // readable; on phones it also reports a failure event.
    private void handleReturnErrorMsg(String errorStr) {
        stopTime(errorStr, false);
        sRnfcCardReader.DisableSystemNFCMessage();
        // A new Handler here binds to the calling thread's looper, which is the main thread,
        // because this method runs from handleMessage.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new splashhandler(), 3000);
        if (!isPOS) {
            Utily.getAPPCheckNum("300007", "NFC读证失败", Build.BRAND+"-"+Build.MODEL, "", "", "");
        }
    }

    // 读SIM卡成功
    private void readSimFinish(String iccid) {
        stopTime("读取成功", true);
        sRnfcCardReader.DisableSystemNFCMessage();
        JSONObject obj = new JSONObject();
        try {
            // String.trim also strips trailing NUL characters, so unused zero bytes at the end of
            // the 20-byte buffer do not reach the JSON.
            obj.put("iccid", iccid.trim());
            Intent inte = new Intent();
            inte.putExtra("iccid", obj.toString());
            setResult(RESULT_OK, inte);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        finish();
    }

    // 写SIM卡结束，返回结果
    private void writeSimFinish(String msg, boolean success) {
        stopTime(msg, success);
        JSONObject obj = new JSONObject();
        try {
            // Success is sent as "0" and failure as an empty string, both with RESULT_OK, so the
            // caller must read the "success" value.
            obj.put("success", success?"0":"");
            Intent inte = new Intent();
            inte.putExtra("success", obj.toString());
            setResult(RESULT_OK, inte);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Posted by handleReturnErrorMsg to close the activity after the error delay.
    class splashhandler implements Runnable {
        public void run() {
            PosNFCReaderClass.this.finish();
        }
    }

    // 设置失败直接退出
    private void ErrorFinish(String msg) {
        // Used for setup errors before any card work; it turns off NFC messages, shows a toast and
        // finishes without setting a result.
        sRnfcCardReader.DisableSystemNFCMessage();
        ToastUtil.alertToast(this, msg);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 读sim卡卡号
     */
    private void readSimCard() {
        // Follows the same order as writeSimCard: arm the timeout, register the ready listener,
        // then start detection.
        uiHandler.sendEmptyMessageDelayed(TIME_OUT_CODE, TIME_OUT);
        // POS上需要注册SIM卡监听
        sRnfcCardReader.setRegisterICCardLister(new IRegisterICCardLister() {
            @Override
            public void ready() {
                // The reader fills a 20-byte buffer with the ICCID, and the int it returns is the
                // status sent as arg1.
                byte[] iccidBuffer = new byte[20];
                int type = sRnfcCardReader.readSimICCID(iccidBuffer);
                sRnfcCardReader.stopCheckCard();
                // Decoded with the platform default charset; any unused bytes remain and are
                // trimmed in readSimFinish.
                String iccidStr = new String(iccidBuffer);

                uiHandler.obtainMessage(READ_SIM, type, 0, iccidStr).sendToTarget();
            }
        });
        NfcAdapter.ReaderCallback callback = new NfcAdapter.ReaderCallback() {
            @Override
            public void onTagDiscovered(Tag tag) {
                // Code 55 only logs in handleMessage, but reaching it also disarms the timeout
                // once a card is seen.
                uiHandler.obtainMessage(55).sendToTarget();
                //检测SIM卡，获取读写权限。
                sRnfcCardReader.registerSimCard(tag);
            }
        };
        Log.d("初始化数据", "###开始检测卡！");
        sRnfcCardReader.startCheckCard(callback);
        Log.d("初始化数据", "###检测卡完毕！！！");
    }
}
