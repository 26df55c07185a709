/*
 * Ties each native screen's life to the ActivitysManager stack: it is pushed once super.onCreate
 * has finished and popped in onDestroy before the superclass tears it down.
 */
package io.cordova.hellocordova;

import android.app.Activity;
import android.os.Bundle;

import io.cordova.hellocordova.tools.ActivitysManager;

/**
 * 原生界面基类：登记到 ActivitysManager，退出登录时统一关闭。
 * onCreate 不设置内容，子类可在 super.onCreate 之后 requestWindowFeature。
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitysManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Popped ahead of super.onDestroy, so the manager drops this activity before the platform
        // destroys it.
        ActivitysManager.getInstance().popActivity(this);
        super.onDestroy();
    }
}
