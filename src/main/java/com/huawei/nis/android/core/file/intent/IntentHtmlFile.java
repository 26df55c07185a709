/*
 * Builds a text/html ACTION_VIEW intent from a File, a URL string or a Uri; each constructor ends
 * in init, which sets the action, the NEW_TASK flag and the data.
 */
package com.huawei.nis.android.core.file.intent;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 打开网页（不包含ZIP包）Intent
 * 
 */
public class IntentHtmlFile extends IntentFile
{
    /**
     * 打开HTML文件Intent
     * 
     * @param file HTML文件
     */
    public IntentHtmlFile(File file)
    {
        super(file);
        Uri url = Uri.parse(file.toString()).buildUpon().encodedAuthority("com.android.htmlfileprovider")
                .scheme("content").encodedPath(file.toString()).build();
        init(url);
    }

    /**
     * 打开HTML文件Intent
     * 
     * @param url HTML的url或文件路径 e.g. http://www.baidu.com/ch
     */
    public IntentHtmlFile(String url)
    {
        init(Uri.parse(url));
    }

    /**
     * 打开HTML文件Intent
     * 
     * @param uri HTML的Uri
     */
    public IntentHtmlFile(Uri uri)
    {
        init(uri);
    }

    private void init(Uri url)
    {
        this.setAction(Intent.ACTION_VIEW);
        this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Data and type are set in one call because setData and setType each clear the other.
        this.setDataAndType(url, "text/html");
    }

}
