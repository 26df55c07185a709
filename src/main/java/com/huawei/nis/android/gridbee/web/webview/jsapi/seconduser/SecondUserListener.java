/*
 * Receives a second-user request's result: content on success, a message on failure.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.seconduser;

public interface SecondUserListener {
    void onSucceed(Object content);

    void onFailed(String errorMsg);
}
