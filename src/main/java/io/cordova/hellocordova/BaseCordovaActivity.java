/*
 * Gives each Cordova screen the same pairing as the native base class: it is pushed onto
 * ActivitysManager after CordovaActivity's own onCreate and popped at the start of onDestroy.
 */
package io.cordova.hellocordova;

import android.os.Bundle;

import io.cordova.hellocordova.tools.ActivitysManager;

import org.apache.cordova.CordovaActivity;

/**
 * Cordova 页面基类：登记到 ActivitysManager，退出登录时统一关闭。
 * 子类在 onCreate 中 setContentView 后调用 init()，并重写 makeWebView()/createViews()。
 */
public class BaseCordovaActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitysManager.getInstance().pushActivity(this);
    }

    @Override
    public void onDestroy() {
        // Popped before super.onDestroy, while the activity is still intact.
        ActivitysManager.getInstance().popActivity(this);
        super.onDestroy();
    }
}
