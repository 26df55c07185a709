/*
 * Contract for opening a single chat dialog from a string argument, reporting success through the
 * result listener.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi;

import android.content.Context;

public interface JsChatHandler {
    void createSingleDialog(Context context, String obj, JsChatResultListener resultListener);
}
