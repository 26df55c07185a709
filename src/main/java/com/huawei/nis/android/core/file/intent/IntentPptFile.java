package com.huawei.nis.android.core.file.intent;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开幻灯片文件Intent
 * 
 */
public class IntentPptFile extends IntentFile
{
    /**
     * 打开幻灯片文件Intent
     * 
     * @param file 幻灯片文件
     */
    public IntentPptFile(File file)
    {
        super(file);
        this.setAction(Intent.ACTION_VIEW);
        // Same flag pair as the Word and Excel intents: CLEAR_TOP plus NEW_TASK.
        this.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.addCategory(Intent.CATEGORY_DEFAULT);
        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
    }
}
