/*
 * Receives whether a chat request started from the web page succeeded.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

public interface JsChatResultListener {
    void onJsChatResult(boolean isSuccess);
}
