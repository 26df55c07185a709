package io.cordova.hellocordova.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import io.cordova.hellocordova.BaseActivity;
import io.cordova.hellocordova.activity.shoushimima.GesturePwdActivity;
import io.cordova.hellocordova.util.ShareprenceUtil;
import io.cordova.hellocordova.util.UpdateManager;

/**
 * 启动页,检测功能: checks the APK and H5 zip versions, then opens the gesture screen; an app that starts this
 * one with a work number (POS terminal), an rwxToken or an ADO menu bundle goes to the login screen with its extras.
 */
public class SplashActivity extends BaseActivity {

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new UpdateManager(this, "").sendUpdateApkRequest(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // an APK update keeps its own popup; a zip goes on once it is unpacked or has failed
                if (msg.what == UpdateManager.UPDATE_APK_SUC || msg.what == UpdateManager.UPDATE_ZIP_SUC
                        || msg.what == UpdateManager.UPDATE_ZIP_DOWN || isFinishing()) {
                    return;
                }
                Intent from = getIntent();
                boolean pos = !TextUtils.isEmpty(from.getStringExtra("code"));
                boolean rwx = !TextUtils.isEmpty(from.getStringExtra("rwxToken"));
                ShareprenceUtil.setPOSMN(SplashActivity.this, pos);
                ShareprenceUtil.setRWX(SplashActivity.this, rwx);
                boolean login = pos || rwx || from.hasExtra("NATIVE_MENU_BUNDLE");
                startActivity(new Intent(SplashActivity.this, login ? LoginActivity.class : GesturePwdActivity.class)
                        .replaceExtras(from));
                finish();
            }
        });
    }
}
