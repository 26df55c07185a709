package com.huawei.nis.android.core.file.intent;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开音频文件Intent
 * 
 */
public class IntentAudioFile extends IntentFile
{
    /**
     * 打开音频文件Intent
     * 
     * @param file 音频文件
     */
    public IntentAudioFile(File file)
    {
        super(file);
        this.setAction(Intent.ACTION_VIEW);
        // NEW_TASK lets the intent be started from a context that is not an Activity.
        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.putExtra("oneshot", 2);
        this.putExtra("configchange", 0);
        this.setDataAndType(Uri.fromFile(file), "audio/*");
    }
}
