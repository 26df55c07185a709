/*
 * Launches system activities for the web layer: sharing text through the app chooser, and viewing
 * a local file with an app that handles its MIME type. Both add FLAG_ACTIVITY_NEW_TASK so that a
 * non-Activity Context can start them; only file opening catches a missing handler.
 */
package com.huawei.nis.android.gridbee.web.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.huawei.nis.android.log.Log;

import java.io.File;
import java.util.Locale;

/**
 * 调用系统分享、系统打开文件
 */
public class Utils {
    public static final String TAG = "Utils";

    /**
     * 以文本方式调用系统分享
     */
    public static void callSystemShare(Context context, String shareContent) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareContent);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /**
     * 用第三方应用打开本地文件（按扩展名确定类型）
     */
    public static void callSystemOpenFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority has to match a provider declared in the manifest, and getUriForFile
            // throws for a file outside that provider's configured paths.
            String authority = context.getPackageName() + ".basefileprovider";
            uri = FileProvider.getUriForFile(context, authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        String name = file.getName();
        // "Report.PDF" gives "pdf"; a name without a dot, such as "readme", gives the whole name,
        // because lastIndexOf returns -1 and the substring then starts at 0.
        String extension = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
        MimeTypeMap map = MimeTypeMap.getSingleton();
        intent.setDataAndType(uri, map.hasExtension(extension) ? map.getMimeTypeFromExtension(extension) : "*/*");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "没有可以打开文件的应用: " + path);
        }
    }
}
