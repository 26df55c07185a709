package com.huawei.nis.android.gridbee.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.nis.android.gridbee.activity.AdoWebViewActivity;

/**
 * 页面跳转管理
 */
public class PageManager {

    /**
     * 打开网页的Intent
     *
     * @param activity    上下文
     * @param url         网址
     * @param showTitle   是否显示标题栏
     * @param orientation 屏幕方向（portrait、horizontal、auto），为空时不设置
     * @return Intent
     */
    public static Intent getIntentOfWebActivity(Activity activity, String url, boolean showTitle, String orientation) {
        Intent intent = new Intent(activity, AdoWebViewActivity.class);
        intent.putExtra(AdoWebViewActivity.KEY_URL, url);
        intent.putExtra(AdoWebViewActivity.KEY_TITLE, showTitle);
        if (!TextUtils.isEmpty(orientation)) {
            intent.putExtra(AdoWebViewActivity.KEY_ORIENTATION, orientation);
        }
        return intent;
    }
}
