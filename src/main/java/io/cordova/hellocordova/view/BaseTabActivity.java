package io.cordova.hellocordova.view;

import android.app.TabActivity;
import android.os.Bundle;

import io.cordova.hellocordova.tools.ActivitysManager;

/**
 * 标签页主界面基类：登记到 ActivitysManager，退出登录时统一关闭
 */
public class BaseTabActivity extends TabActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitysManager.getInstance().pushActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivitysManager.getInstance().popActivity(this);
        super.onDestroy();
    }
}
