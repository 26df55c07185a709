/*
 * Receives the JavaScript function string that a clicked title bar item asks the host to run.
 */
package com.huawei.nis.android.gridbee.title;

/**
 * 设置监听
 */
public interface ItemListener {
    void executeJs(String functionName);
}
