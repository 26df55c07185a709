package com.huawei.nis.android.core.file.intent;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开图片文件Intent
 * 
 */
public class IntentImageFile extends IntentFile
{
    /**
     * 打开图片文件Intent
     * 
     * @param file 图片文件
     */
    public IntentImageFile(File file)
    {
        super(file);
        this.setAction(Intent.ACTION_VIEW);
        this.addCategory(Intent.CATEGORY_DEFAULT);
        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The wildcard type lets any image handler match, whatever the actual format.
        this.setDataAndType(Uri.fromFile(file), "image/*");
    }
}
