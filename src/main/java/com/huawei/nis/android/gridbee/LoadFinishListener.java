/*
 * Reports the open flow's outcome: success, or failure with message.
 */
package com.huawei.nis.android.gridbee;

public interface LoadFinishListener {
    void success();
    void fail(String errorMsg);
}
