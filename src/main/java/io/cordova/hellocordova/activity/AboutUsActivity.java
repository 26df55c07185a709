/*
 * Shows an about screen that labels the app version according to the configured server route,
 * shows the stored data-package version and turns each row tap into a dialog or a new screen. A
 * data-package update starts from a confirm dialog and reports back through a Handler. Its
 * messages drive the progress text and the isUpdate flag, and that flag decides whether leaving
 * the screen asks for confirmation first. Every dialog is kept in one shared field that its own
 * buttons dismiss through.
 */
package io.cordova.hellocordova.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.asiainfo.hnwsl.R;

import io.cordova.hellocordova.BaseActivity;
import io.cordova.hellocordova.WslApplication;
import io.cordova.hellocordova.bean.MVersionInfo;
import io.cordova.hellocordova.tools.Filetool;
import io.cordova.hellocordova.tools.Global;
import io.cordova.hellocordova.util.AesEncodeUtil;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.util.UpdateManager;
import io.cordova.hellocordova.view.MyCustomDialog;

import java.io.File;
import java.io.FileInputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity implements OnClickListener {

    @Bind(R.id.lay_title_left)
    LinearLayout layBlack;
    @Bind(R.id.txt_title)
    TextView txtTitle;
    @Bind(R.id.text_version_code)
    TextView txtVersion;
    @Bind(R.id.lay_about_share)
    LinearLayout layShare;
    @Bind(R.id.lay_about_update_zip)
    LinearLayout layZip;
    @Bind(R.id.lay_about_config)
    LinearLayout layConfig;
    @Bind(R.id.txt_update_zip)
    TextView txtZip;
    @Bind(R.id.lay_about_wshop)
    LinearLayout layWshop;

    /**
     * Shared by every dialog this screen opens; each button listener dismisses whatever this field
     * holds at the moment it is tapped.
     */
    private Dialog dialog; // 提示框
    /**
     * Loaded once in onCreate. When it is null, the update row does nothing and the config dialog
     * shows an empty data version.
     */
    private MVersionInfo versionInfo;
    /**
     * Set when an update is confirmed or a progress message arrives, and cleared on a download
     * failure or once unpacking finishes; the back row reads it.
     */
    private boolean isUpdate = false; // 是否正在更新(app的内嵌的zip包)
    /**
     * Stays empty if the package lookup fails, and the config dialog then shows it empty.
     */
    private String versionName = "";
    private WslApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (WslApplication) getApplication();
        setContentView(R.layout.activity_about_us);
        // Must come after setContentView, because binding looks the views up in the layout that
        // was just set.
        ButterKnife.bind(this);

        txtTitle.setText("关于我们");

        try {
            versionName = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;

            // Global.IP is matched against fixed server routes: one route gives the test label,
            // three give the verification label and any other value gives the plain name, with the
            // version name appended in every case.
            if ("http://203.0.113.1:16322/tstapp/wslappserver/route".equals(Global.IP)) {
                txtVersion.setText("沃受理(测试) " + versionName);
            } else if ("http://203.0.113.1:16322/appcheck/wslappserver/route".equals(Global.IP)
                    || "http://203.0.113.2:16322/appcheck/wslappserver/route".equals(Global.IP)
                    || "http://203.0.113.3:6001/appcheck/wslappserver/route".equals(Global.IP)) {
                txtVersion.setText("沃受理(验证) " + versionName);
            } else {
                txtVersion.setText("沃受理 " + versionName);
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        versionInfo = ShareprenceUtil.getUpdateVersion(this);
        if (versionInfo != null) {
            txtZip.setText(versionInfo.getZipVersion());
        }

        // The mall row is visible only when WslApplication.isDebug is set.
        if (WslApplication.isDebug) {
            layWshop.setVisibility(View.VISIBLE);
        } else {
            layWshop.setVisibility(View.GONE);
        }
    }

    @Override
    @OnClick({R.id.lay_title_left, R.id.lay_about_config, R.id.lay_about_share, R.id.lay_about_update_zip, R.id.lay_about_crash, R.id.lay_about_wshop})
    public void onClick(View v) {
        // Dispatches on the id of the tapped row; the binder routes all six rows to this method.
        switch (v.getId()) {
            case R.id.lay_title_left:
                // While an update is running, leaving first asks the user, and confirming
                // dismisses the dialog and finishes the activity.
                if (isUpdate) {
                    dialog = MyCustomDialog.createNoticeDialog(this, "提示", "检测到您正在更新数据，是否现在退出?", new OnClickListener() {

                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    finish();
                }
                break;

            case R.id.lay_about_wshop:
                Intent intentWshop = new Intent();
                intentWshop.setClass(this, WslHtmlActivity.class);
                // The encrypted payload is URL-encoded so that it travels as a single
                // query-parameter value.
                String total = AesEncodeUtil.encrypt("{'phone':'10000000000'}");
                try {
                    intentWshop.putExtra("url", "http://mall.example/u/login?loginType=03&loginCode=" + URLEncoder.encode(total, "utf-8") + "&url=/u/order");
                    startActivityForResult(intentWshop, 101);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;

            case R.id.lay_about_share:
                Intent intent = new Intent();
                intent.setClass(this, AboutShareActivity.class);
                startActivityForResult(intent, 101);
                break;

            case R.id.lay_about_update_zip:
                if (versionInfo != null) {
                    // The file-path globals are filled lazily. If the base path is still empty, it
                    // is resolved now and the html, wsl and wsb paths are derived from it before
                    // the update runs.
                    if (TextUtils.isEmpty(WslApplication.FILE_TRUE)) {
                        WslApplication.FILE_TRUE = Filetool.getFileTurePath(this);
                        WslApplication.FILE_ZIP_HTML = WslApplication.FILE_TRUE + "html";
                        WslApplication.FILE_ZIP_WSL = WslApplication.FILE_TRUE + "html/wsl";
                        WslApplication.FILE_ZIP_WSB = WslApplication.FILE_TRUE + "html/wsb";
                    }

                    dialog = MyCustomDialog.createNoticeDialog(this, "提示", "是否更新数据?", new OnClickListener() {

                        public void onClick(View v) {
                            // The update reports to handler. isUpdate is set at once, so a back
                            // tap before the first progress message still asks for confirmation.
                            UpdateManager mUpdateManager = new UpdateManager(AboutUsActivity.this, "");
                            mUpdateManager.sendUpdateZipData(handler, versionInfo);
                            isUpdate = true;
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.lay_about_crash:
                // loadFromSDFile returns its not-found message whenever the read fails, so the
                // dialog always has text to show.
                final String crashLog = loadFromSDFile(WslApplication.FILE_TRUE + "Crash_log.txt");
                dialog = MyCustomDialog.createNoticeDialog2(this, "复制内容", crashLog, new OnClickListener() {

                    public void onClick(View v) {
                        dialog.dismiss();
                        ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setText(crashLog);
                        Toast.makeText(AboutUsActivity.this, "内容复制成功，可以去粘贴了。", Toast.LENGTH_LONG).show();
                    }
                }, false);
                dialog.show();
                break;

            case R.id.lay_about_config:
                // Builds the device and app summary as one string, and the data version falls back
                // to empty when no version info was stored.
                dialog = MyCustomDialog.createSureNoticeDialog(this, "配置信息", "系统版本：" + Build.VERSION.RELEASE + "\n" + "手机型号：" + Build.MODEL + "\n" + "手机厂商：" + Build.BRAND + "\n" + "APP版本：" + versionName + "\n" + "APP数据版本：" + (versionInfo != null ? versionInfo.getZipVersion() : ""), new OnClickListener() {

                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
        }
    }

    /**
     * Created as a field initializer, so it is tied to the thread that builds the activity and can
     * update views directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The update goes on after the user has chosen to leave; its messages are dropped
            // then, as the views are unbound at destroy.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // The percentage arrives in arg1; for example, arg1 = 40 shows the updating text
                // ending in 40%.
                case 514: // 下载进度
                    txtZip.setVisibility(View.VISIBLE);
                    txtZip.setText("正在更新数据 " + msg.arg1 + "%");
                    isUpdate = true;
                    break;
                case 513: // 下载完成，开始解压
                    txtZip.setVisibility(View.VISIBLE);
                    txtZip.setText("数据下载成功，解压中... ");
                    isUpdate = true;
                    break;
                case 515: // 下载异常
                    // Clears isUpdate first so that leaving no longer asks, then shows a retry
                    // notice whose button also empties the progress text.
                    isUpdate = false;
                    dialog = MyCustomDialog.createSureNoticeDialog(AboutUsActivity.this, "提示", "数据下载异常，请重试", new OnClickListener() {

                        public void onClick(View v) {
                            dialog.dismiss();
                            txtZip.setText("");
                        }
                    });
                    dialog.show();
                    break;
                case 516: // 解压完成
                    // Finishing clears the flag, so the back row closes the screen without asking
                    // again.
                    isUpdate = false;
                    txtZip.setVisibility(View.VISIBLE);
                    txtZip.setText("数据更新完毕");
                    break;
            }
        }
    };

    /**
     * 读取SD卡某个文件内容
     */
    private String loadFromSDFile(String path) {
        // Starts as the not-found message, which is returned unchanged if any step throws.
        String result = "没有找到指定文件,无最新Crash日志";
        try {
            File file = new File(path);
            // The buffer is sized from the file length, which is 0 for a missing file. The
            // FileInputStream then throws, and the default message stays.
            byte[] buffer = new byte[(int) file.length()];
            FileInputStream fis = new FileInputStream(file);
            fis.read(buffer);
            fis.close();
            result = new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the bound view fields after the base class has run its own teardown.
        ButterKnife.unbind(this);
    }
}
