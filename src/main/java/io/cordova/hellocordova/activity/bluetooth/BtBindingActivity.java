/*
 * Screen for choosing how ID cards are read: a paired Bluetooth reader, the phone's NFC, or
 * nothing. The chosen mode lives in bindingType and is also stored through ShareprenceUtil.
 * onCreate loads it and initView switches to the Bluetooth, NFC or empty layout; the NFC and empty
 * layouts also write the mode back. New devices come back from BtSearchActivity, while test reads
 * and reset requests go out to the reader activities with request codes that onActivityResult
 * matches to decide how to use the returned extras. A successful test read fills the identity
 * panel from a JSON string.
 */
package io.cordova.hellocordova.activity.bluetooth;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.BaseActivity;
import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.activity.pluginclass.BluetoothReadClass;
import io.cordova.hellocordova.activity.pluginclass.PosNFCReaderClass;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.util.ToastUtil;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import sunrise.IDImageUtil;

public class BtBindingActivity extends BaseActivity {

    private static final String resetScript = "/ssp-general-service/reset/getResetScriptNew";

    /**
     * Request codes for startActivityForResult. They must stay distinct because onActivityResult
     * picks its branch by code alone.
     */
    private final int ADD_NEW_CODE = 0x0101;

    private final int TEST_CODE = 0x0102;


    private final int RESET_IMSI = 0x0104;
    private final int RESET_SIM =  0x0105;


    /**
     * Current mode, as initView reads it: -1 nothing bound, 0 Bluetooth, 1 NFC. It stays -1 until
     * onCreate loads the stored value.
     */
    private int bindingType = -1;
    private NfcAdapter nfcAdapter;
    private Dialog progressDialog;
    /**
     * dialog shows the debug dump of a test read. myDialog holds whichever confirmation is open,
     * and each confirm listener reads this field to dismiss it, so a newer dialog replaces the
     * older reference.
     */
    private Dialog dialog, myDialog;
    /**
     * Stored Bluetooth device while Bluetooth is the mode. It is set to null whenever NFC or
     * nothing is chosen.
     */
    private BluetoothDevice mDevice = null;

    @Bind(R.id.tv_name)
    TextView nameTextView;
    @Bind(R.id.tv_sex)
    TextView sexTextView;
    @Bind(R.id.tv_ehtnic)
    TextView folkTextView;
    @Bind(R.id.tv_birthday)
    TextView birthTextView;
    @Bind(R.id.tv_address)
    TextView addrTextView;
    @Bind(R.id.tv_number)
    TextView codeTextView;
    @Bind(R.id.tv_signed)
    TextView policyTextView;
    @Bind(R.id.tv_validate)
    TextView validDateTextView;
    @Bind(R.id.iv_photo)
    ImageView photoView;
    @Bind(R.id.lay_nfc)
    LinearLayout layNfc;

    @Bind(R.id.lay_title_left)
    LinearLayout layBack;
    @Bind(R.id.txt_title)
    TextView txtTitle;

    @Bind(R.id.lay_binding_device)
    LinearLayout layDevice;
    @Bind(R.id.lay_binding_bt)
    LinearLayout layNewBt;
    @Bind(R.id.lay_binding_nfc)
    LinearLayout layNewNfc;

    @Bind(R.id.txt_bt_name)
    TextView txtName;
    @Bind(R.id.txt_bt_mac)
    TextView txtMac;
    @Bind(R.id.txt_binding_test)
    TextView txtTest;
    @Bind(R.id.txt_binding_un)
    TextView txtUn;

    @Bind(R.id.txt_clean)
    TextView txtClean;

    @Bind(R.id.line_binding_nfc)
    View lineNfc;
    @Bind(R.id.nfc_hind)
    TextView txtNfcHind;

    @Bind(R.id.txt_binding_reset)
    TextView txtReset;

    /**
     * One handler for all clickable views. The generated binder routes each view's click here, and
     * the branch is chosen from the view id alone.
     */
    @OnClick({R.id.lay_title_left, R.id.lay_binding_device, R.id.lay_binding_bt, R.id.lay_binding_nfc, R.id.txt_binding_test, R.id.txt_binding_reset, R.id.txt_binding_un, R.id.txt_clean})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lay_title_left:
                finish();
                break;
            case R.id.lay_binding_bt:
                // Warns before replacing a binding when either a Bluetooth device is loaded or NFC
                // is the mode. The search screen only starts after the user confirms.
                if (mDevice != null || bindingType == 1) {
                    myDialog = MyCustomDialog.createNoticeDialog(BtBindingActivity.this, "提示", "您已经绑定了一个设备，重新绑定设备会被替换，是否继续？", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (myDialog != null && myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            Intent intent = new Intent(BtBindingActivity.this, BtSearchActivity.class);
                            startActivityForResult(intent, ADD_NEW_CODE);
                        }
                    });
                    myDialog.show();
                } else {
                    startActivityForResult(new Intent(BtBindingActivity.this, BtSearchActivity.class), ADD_NEW_CODE);
                }
                break;
            case R.id.lay_binding_nfc:
                // Only an adapter that exists but is switched off blocks binding. A null adapter,
                // possible on the listed models where the entry is shown anyway, falls through to
                // the dialog.
                if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
                    ToastUtil.alertToast(BtBindingActivity.this, "请在系统设置中先启用NFC功能.");
                    return;
                } else {
                    // 处理NFC绑定事件。。。动画效果

                    String msg = "";
                    // Listed models get a short question. Other devices get the longer warning
                    // that NFC replaces the Bluetooth binding and cannot read or write SIM cards.
                    if (Build.MODEL.contains("WPOS") || Build.MODEL.contains("APOS") || Build.MODEL.contains("K9") || Build.MODEL.contains("PRBS")) {
                        msg = "是否绑定NFC?";
                    } else {
                        msg = "NFC绑定后之前绑定的蓝牙设备会被取消绑定,绑定NFC只能读取身份证无法读写SIM卡，是否绑定？";
                    }

                    myDialog = MyCustomDialog.createNoticeDialog(BtBindingActivity.this, "提示", msg, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (myDialog != null && myDialog.isShowing()) {
                                myDialog.dismiss();
                            }
                            handleBindingAnim();
                        }
                    });
                    myDialog.show();
                }
                break;
            case R.id.txt_binding_un:
                myDialog = MyCustomDialog.createNoticeDialog(BtBindingActivity.this, "提示", "是否确定解绑?", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (myDialog != null && myDialog.isShowing()) {
                            myDialog.dismiss();
                        }
                        // Unbinding clears the screen, removes the saved device and stores mode
                        // -1.
                        changeCleanView();
                    }
                });
                myDialog.show();
                break;
            case R.id.txt_clean:
                clearInfo();
                break;
            case R.id.txt_binding_reset:
                // Cleared before each reset so values from an earlier attempt are not reused.
                reset_iccid = "";
                reset_imsi = "";

                Intent intent_getImsi = new Intent();
                intent_getImsi.setClass(BtBindingActivity.this, BluetoothReadClass.class);
                intent_getImsi.putExtra("getType", 4);
                intent_getImsi.putExtra("APDU", "A0F4000108A3EAFC445C545030,S,,9000");
                // The reply comes back under RESET_SIM, where only the returned result string is
                // logged.
                startActivityForResult(intent_getImsi, RESET_SIM);
                break;
            case R.id.txt_binding_test:
                Intent t = new Intent();
                // Bluetooth bindings are tested through BluetoothReadClass and NFC bindings
                // through PosNFCReaderClass. The test runs the job this screen was opened for
                // (a plugin's getType and data); opened from Me it reads an ID card (getType 0).
                if (bindingType == 0) {
                    t.setClass(BtBindingActivity.this, BluetoothReadClass.class);
                } else if(bindingType == 1){
                    t.setClass(BtBindingActivity.this, PosNFCReaderClass.class);
                }
                // Copies every extra from the intent that opened this screen, so the reader
                // receives the caller's job unchanged.
                t.putExtras(getIntent());
                startActivityForResult(t, TEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bt_binding);
        // Must run before any bound field is touched; txtTitle just below would otherwise be null.
        ButterKnife.bind(this);

        txtTitle.setText("设备绑定");
        // Restores the saved mode, then initView lays out the screen for it.
        bindingType = ShareprenceUtil.getBindingType(this);
        initView();

        // getDefaultAdapter returns null on hardware without NFC. In that case the NFC entry keeps
        // its layout visibility, except on the named models where it is always made visible.
        nfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (Build.MODEL.contains("WPOS")
                || Build.MODEL.contains("APOS")
                || Build.MODEL.contains("K9")
                || Build.MODEL.contains("PRBS")) {
            lineNfc.setVisibility(View.VISIBLE);
            layNewNfc.setVisibility(View.VISIBLE);
        } else {
            if (nfcAdapter != null) {
                lineNfc.setVisibility(View.VISIBLE);
                layNewNfc.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps the mode to its layout. Any value other than -1, 0 or 1 leaves the views untouched.
     */
    private void initView() {
        switch (bindingType) {
            case 1:
                changeNfcView();
                break;
            case -1:
                changeCleanView();
                break;
            case 0: // 蓝牙
                changeBtView();
                break;
            default:
                break;
        }
    }

    /**
     * Shows a progress dialog and switches to NFC one second later through splashhandler. The
     * Handler is created on the calling main thread, so the switch also runs there.
     */
    private void handleBindingAnim() {
        progressDialog = MyCustomDialog.createProgressDialog(BtBindingActivity.this, "绑定中...");
        progressDialog.show();
        new Handler().postDelayed(new splashhandler(), 1000);
    }

    /**
     * Delayed NFC switch: it clears old card data, moves the screen and the stored mode to NFC,
     * forgets the Bluetooth device, then closes the progress dialog opened in handleBindingAnim.
     */
    class splashhandler implements Runnable {

        @Override
        public void run() {
            clearInfo();
            changeNfcView();
            mDevice = null;
            progressDialog.dismiss();

        }

    }

    /**
     * Card values gathered for a reset. reset_imsi is filled from a RESET_IMSI result.
     */
    private String reset_iccid = "";
    private String reset_imsi = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case ADD_NEW_CODE:
                    // Reloads the device BtSearchActivity saved and shows it.
                    changeBtView();
                    break;
                case TEST_CODE:
                    // Handed on to the plugin that opened this screen when nothing was bound.
                    setResult(RESULT_OK, data);
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        String readString = bundle.getString("person_info");
                        if (!TextUtils.isEmpty(readString)) {
                            if (WslApplication.isDebug) {
                                // In debug builds the raw result is shown, trimmed to its first
                                // 500 characters; for example, an 800-character string shows
                                // characters 0 to 499.
                                dialog = MyCustomDialog.createSureNoticeDialog(BtBindingActivity.this, "提示", readString.length() > 500 ? readString.substring(0, 500) : readString, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                            // Old fields are cleared first, so a reply missing a key never mixes
                            // with data from an earlier read.
                            clearInfo();
                            readIdSuccess(readString);
                        } else {
                            Toast.makeText(BtBindingActivity.this, "获取身份证信息为空", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case RESET_IMSI:
                    Bundle bundle2 = data.getExtras();
                    if (bundle2 != null) {
                        reset_imsi = bundle2.getString("sim_info");
                        // An empty value asks the user to retry. The previous value is replaced
                        // either way.
                        if (TextUtils.isEmpty(reset_imsi)) {
                            Toast.makeText(BtBindingActivity.this, "未读取到卡信息，请重试", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case RESET_SIM:
                    Bundle bundle3 = data.getExtras();
                    if (bundle3 != null) {
                        // The reset outcome is only logged; nothing on screen changes.
                        String readString = bundle3.getString("result");
                        if (TextUtils.isEmpty(readString)) {
                            Log.e("##RESET_SIM", "###result  null1");
                        } else {
                            Log.e("##RESET_SIM", "###resetresult = " + readString);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 显示已绑定的蓝牙设备信息；
     */
    private void changeBtView() {
        // The identity panel is hidden except in debug builds, where it stays visible for test
        // reads.
        layNfc.setVisibility(View.INVISIBLE);
        if (WslApplication.isDebug) {
            layNfc.setVisibility(View.VISIBLE);
        }

        // The stored device decides the layout. With none, the device row and the test and reset
        // buttons are hidden; otherwise the device is shown with its name and address.
        mDevice = ShareprenceUtil.getBluetoothDevice(this);
        if (mDevice == null) {
            layDevice.setVisibility(View.GONE);
            txtTest.setVisibility(View.GONE);
            txtReset.setVisibility(View.GONE);
        } else {

            // Only the in-memory mode is set here. Unlike the NFC and clear views, this method
            // does not write the mode to storage.
            bindingType = 0;
            txtNfcHind.setVisibility(View.GONE);
            String strname = ShareprenceUtil.getBluetoothName(this);
            // The name is checked against Global.names in order, and the first hit appends its
            // bracketed label. A name with no hit is shown as is, and an empty one as the text
            // null.
            if (!TextUtils.isEmpty(strname)) {
                if (strname.contains(Global.names[0])) {
                    strname = strname + "(三元达)";
                } else if (strname.contains(Global.names[1])) {
                    strname = strname + "(卡尔)";
                } else if (strname.contains(Global.names[2]) || strname.contains(Global.names[3])) {
                    strname = strname + "(精伦)";
                } else if (strname.contains(Global.names[4])) {
                    strname = strname + "(神思)";
                } else if (strname.contains(Global.names[5])) {
                    strname = strname + "(森锐)";
                } else if (strname.contains(Global.names[7])) {
                    strname = strname + "(信通)";
                }
            } else {
                strname = "null";
            }
            layDevice.setVisibility(View.VISIBLE);
            txtTest.setVisibility(View.VISIBLE);
            txtUn.setVisibility(View.VISIBLE);
            txtMac.setText(mDevice.getAddress());
            txtName.setText(strname);
            // Reset is offered only in debug builds.
            if (WslApplication.isDebug) {
                txtReset.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Switching to NFC also drops the stored Bluetooth device and saves mode 1, so the change
     * persists across launches.
     */
    private void changeNfcView() {
        txtNfcHind.setVisibility(View.VISIBLE);
        layDevice.setVisibility(View.VISIBLE);
        layNfc.setVisibility(View.INVISIBLE);
        txtUn.setVisibility(View.VISIBLE);
        txtTest.setVisibility(View.VISIBLE);
        txtMac.setText("");

        // NFC has no address, so the address line is blanked and the name shows the phone's brand
        // and model.
        txtName.setText(Build.BRAND + " " + Build.MODEL + "(NFC)");

        int screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();

        ViewGroup.LayoutParams params = addrTextView.getLayoutParams();
        // Limits the address field to half the screen less 20 pixels; on a 1080-pixel-wide display
        // it is 520 pixels.
        params.width = screenWidth / 2 - 20;
        addrTextView.setLayoutParams(params);
        ShareprenceUtil.removeBluetoothDevice(this);
        ShareprenceUtil.saveBindingType(this, 1);
        bindingType = 1;
    }

    /**
     * Clears the card fields and hides every binding view, then removes the stored device and
     * saves mode -1.
     */
    private void changeCleanView() {
        clearInfo();
        layDevice.setVisibility(View.GONE);
        txtTest.setVisibility(View.GONE);
        txtUn.setVisibility(View.GONE);
        txtNfcHind.setVisibility(View.GONE);
        layNfc.setVisibility(View.INVISIBLE);
        ShareprenceUtil.removeBluetoothDevice(this);
        ShareprenceUtil.saveBindingType(this, -1);
        mDevice = null;
        bindingType = -1;
    }


    /**
     * Parses the reader's JSON. A missing key throws JSONException and stops at that field, so
     * later fields stay blank from the clearInfo call that precedes this one.
     */
    private void readIdSuccess(String readString) {
        try {
            layNfc.setVisibility(View.VISIBLE);
            JSONObject root = new JSONObject(readString);
            nameTextView.setText(root.getString("userName"));
            sexTextView.setText(root.getString("sex"));
            folkTextView.setText(root.getString("ethnicity"));
            birthTextView.setText(root.getString("birth"));
            codeTextView.setText(root.getString("id"));
            policyTextView.setText(root.getString("authority"));
            addrTextView.setText(root.getString("address"));
            // Shown as start and end dates joined by a hyphen.
            String validate = root.getString("effDate") + "-" + root.getString("expDate");
            validDateTextView.setText(validate);

            if (root.has("avatar")) {
                // ISO-8859-1 turns each character from 0 to 255 back into one byte, recovering the
                // raw photo data carried in the string before it is decoded into a bitmap.
                byte[] bytes = root.getString("avatar").getBytes("ISO-8859-1");
                photoView.setImageBitmap(IDImageUtil.dealIDImage(bytes));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blanks every identity field and the photo; the panel's visibility is left as it is.
     */
    private void clearInfo() {
        nameTextView.setText("");
        sexTextView.setText("");
        folkTextView.setText("");
        birthTextView.setText("");
        codeTextView.setText("");
        policyTextView.setText("");
        addrTextView.setText("");
        validDateTextView.setText("");
        photoView.setImageBitmap(null);
    }

}
