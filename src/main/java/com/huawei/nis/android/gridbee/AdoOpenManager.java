/*
 * Singleton entry point for the login flow. Each open call builds a new LoginStep from its
 * arguments and starts it, so the caller learns the result only through the given listener.
 */
package com.huawei.nis.android.gridbee;

import android.content.Context;

public class AdoOpenManager {
    private AdoOpenManager(){

    }

    public static AdoOpenManager getInstance() {

        return AdoOpenManager.SingletonHolder.instance;
    }

    public static class SingletonHolder {
        public static AdoOpenManager instance = new AdoOpenManager();
    }

    /**
     * This shorter form always shows the title and passes an empty orientation, so no orientation
     * extra reaches the web view.
     */
    public void open(Context context, String userId, String tokenType, String token, String tenantId,
                     String actionType, String action, LoadFinishListener listener) {
        new LoginStep(context, userId, tokenType, token, tenantId, actionType, action,true,"",listener).start();
    }

    public void open(Context context, String userId, String tokenType, String token, String tenantId,
                     String actionType, String action,boolean isShowTitle,String orientation, LoadFinishListener listener) {
        new LoginStep(context, userId, tokenType, token, tenantId, actionType, action,isShowTitle,orientation,listener).start();
    }

}
