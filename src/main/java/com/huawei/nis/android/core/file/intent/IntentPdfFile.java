package com.huawei.nis.android.core.file.intent;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开PDF文件Intent
 * 
 */
public class IntentPdfFile extends IntentFile
{
    /**
     * 打开PDF文件Intent
     * 
     * @param file PDF文件
     */
    public IntentPdfFile(File file)
    {
        super(file);
        this.setAction(Intent.ACTION_VIEW);
        this.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is needed when this intent is started from a non-Activity context.
        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.setDataAndType(Uri.fromFile(file), "application/pdf");
    }
}
