package com.huawei.nis.android.core.file.intent;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开Excel文件Intent
 * 
 */
public class IntentExcelFile extends IntentFile
{
    /**
     * 打开Excel文件Intent
     * 
     * @param file Excel文件
     */
    public IntentExcelFile(File file)
    {
        super(file);
        this.setAction(Intent.ACTION_VIEW);
        // CLEAR_TOP asks Android to close activities above an existing instance of the target in
        // its task instead of stacking a new one.
        this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.addCategory(Intent.CATEGORY_DEFAULT);
        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
    }
}
