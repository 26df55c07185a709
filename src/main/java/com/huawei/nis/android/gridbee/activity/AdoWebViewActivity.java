/*
 * Web view screen that takes its URL from the launching intent's URL extra, appends parameters
 * through formatUrl, then starts loading.
 */
package com.huawei.nis.android.gridbee.activity;

public class AdoWebViewActivity extends BaseWebViewActivity {
    public static final String KEY_URL = "URL";
    public static final String KEY_TITLE = "SHOWTITLE";
    public static final String KEY_ORIENTATION = "KEY_ORIENTATION";
    public static final String KEY_TITLE_TEXT = "KEY_TITLE_TEXT";

    @Override
    public void initLoad() {
        url = getSecurityIn().getStringExtra(KEY_URL);
        //拼接参数
        formatUrl();
        startLoad();
    }
}
