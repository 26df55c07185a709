package com.huawei.nis.android.core.file.intent;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开Word文件Intent
 * 
 */
public class IntentWordFile extends IntentFile
{
    /**
     * 打开Word文件Intent
     * 
     * @param file Word文件
     */
    public IntentWordFile(File file)
    {
        super(file);
        this.setAction(Intent.ACTION_VIEW);
        // CLEAR_TOP and NEW_TASK are added in two calls, and both flags end up set.
        this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.addCategory(Intent.CATEGORY_DEFAULT);
        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.setDataAndType(Uri.fromFile(file), "application/msword");
    }
}
