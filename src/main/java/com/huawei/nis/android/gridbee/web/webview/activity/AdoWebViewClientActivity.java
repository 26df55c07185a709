/*
 * Activity-side web view client that passes the proxy to AdoWebViewClient and adds nothing else.
 */
package com.huawei.nis.android.gridbee.web.webview.activity;

import com.huawei.nis.android.gridbee.web.webview.AdoWebViewClient;
import com.huawei.nis.android.gridbee.web.webview.AdoWebViewProxy;

public class AdoWebViewClientActivity extends AdoWebViewClient {

    public AdoWebViewClientActivity(AdoWebViewProxy proxy) {
        super(proxy);
    }
}
