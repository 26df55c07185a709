/*
 * Abstract base for the file-opening intents: an Intent subclass that keeps, in a public field,
 * what the package's File.getOpenFile returns for the given file.
 */
package com.huawei.nis.android.core.file.intent;

import android.content.Intent;

import java.io.File;

/**
 * 打开文件类Action
 * 
 */
public abstract class IntentFile extends Intent
{
    public File file;

    /**
     * This path leaves file null; the Uri and String constructors of IntentHtmlFile take it.
     */
    public IntentFile()
    {
        super();
    }

    /**
     * 文件打开Intent
     * 
     * @param file 文件
     */
    public IntentFile(File file)
    {
        this.file = com.huawei.nis.android.core.file.File.getOpenFile(file);
    }
}
