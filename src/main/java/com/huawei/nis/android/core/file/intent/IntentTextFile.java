package com.huawei.nis.android.core.file.intent;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开txt文件Intent
 * 
 */
public class IntentTextFile extends IntentFile
{
    /**
     * 打开txt文件Intent
     * 
     * @param file txt文件
     */
    public IntentTextFile(File file)
    {
        super(file);
        this.setAction(Intent.ACTION_VIEW);
        this.addCategory(Intent.CATEGORY_DEFAULT);
        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Typed as text/plain whatever the file extension, so only plain-text handlers are
        // offered.
        this.setDataAndType(Uri.fromFile(file), "text/plain");
    }
}
