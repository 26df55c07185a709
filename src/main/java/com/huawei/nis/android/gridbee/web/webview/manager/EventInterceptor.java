/*
 * Single-method hook; event() answers with a boolean whether to intercept.
 */
package com.huawei.nis.android.gridbee.web.webview.manager;

public interface EventInterceptor {
    /**
     * 拦截
     *
     * @return boolean
     */
    boolean event();
}
