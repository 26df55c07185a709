package com.huawei.nis.android.core.file.intent;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开视频文件Intent
 * 
 */
public class IntentVideoFile extends IntentFile
{
    /**
     * 打开视频文件Intent
     * 
     * @param file 视频文件
     */
    public IntentVideoFile(File file)
    {
        super(file);
        this.setAction(Intent.ACTION_VIEW);
        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Unlike the audio intent, oneshot is 0 here.
        this.putExtra("oneshot", 0);
        this.putExtra("configchange", 0);
        this.setDataAndType(Uri.fromFile(file), "video/*");
    }
}
