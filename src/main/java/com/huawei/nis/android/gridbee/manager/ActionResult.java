package com.huawei.nis.android.gridbee.manager;

/**
 * 页面或应用打开的执行结果
 */
public class ActionResult {
    public boolean successed;

    public String error;

    public boolean isSuccessed() {
        return successed;
    }

    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
