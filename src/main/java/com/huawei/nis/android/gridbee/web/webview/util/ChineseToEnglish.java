/*
 * Keeps one shared instance of a class with no other members, created on the first getInstance
 * call and returned thereafter.
 */
package com.huawei.nis.android.gridbee.web.webview.util;

public class ChineseToEnglish {
    public static ChineseToEnglish instance;

    public static synchronized ChineseToEnglish getInstance() {
        if(instance == null){
            synchronized (ChineseToEnglish.class) {
                instance = new ChineseToEnglish();
            }
        }
        return instance;
    }
}
