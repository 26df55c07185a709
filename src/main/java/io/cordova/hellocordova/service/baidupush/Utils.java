/*
 * Static helper that reads application meta-data from the manifest.
 */
package io.cordova.hellocordova.service.baidupush;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 百度推送工具
 */
public class Utils {

    /**
     * 读取 AndroidManifest.xml 中 application 的 meta-data（如 api_key），没有时返回 null
     */
    public static String getMetaValue(Context context, String metaKey) {
        if (context == null || metaKey == null) {
            return null;
        }
        String apiKey = null;
        try {
            // GET_META_DATA must be passed, or ai.metaData is not filled in.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                apiKey = metaData.getString(metaKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package leaves apiKey null, the same result as an absent key.
            e.printStackTrace();
        }
        return apiKey;
    }
}
