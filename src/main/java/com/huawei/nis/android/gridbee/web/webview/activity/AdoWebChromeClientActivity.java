/*
 * Activity-side chrome client that only forwards the proxy and the video manager to
 * AdoWebChromeClient and adds no behavior of its own.
 */
package com.huawei.nis.android.gridbee.web.webview.activity;

import com.huawei.nis.android.gridbee.web.webview.AdoWebChromeClient;
import com.huawei.nis.android.gridbee.web.webview.AdoWebViewProxy;
import com.huawei.nis.android.gridbee.web.webview.manager.IVideo;

public class AdoWebChromeClientActivity extends AdoWebChromeClient {

    public AdoWebChromeClientActivity(AdoWebViewProxy proxy, IVideo iVideo) {
        super(proxy, iVideo);
    }
}
