/*
 * Accepts folders according to a fixed switch, and plain files whose extension is in a list given
 * at construction, for use with listFiles. Extensions are stored through StringUtils.toLowerCase,
 * and each checked file's extension goes through the same call before the list lookup.
 */
package com.huawei.nis.android.core.file;

import com.huawei.nis.android.core.utils.StringUtils;
import com.huawei.nis.android.log.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件过滤器
 */
public class FileFilter implements java.io.FileFilter
{
    public List<String> mExtList = new ArrayList<String>();

    public boolean acceptDirectory = true;

    /**
     * 文件过滤器
     *
     * @param acceptDirectory 是否接受文件夹
     * @param extensions      扩展名（含点）,可传入多个扩展名
     */
    public FileFilter(boolean acceptDirectory, String[] extensions)
    {
        this.acceptDirectory = acceptDirectory;
        // A null or empty array leaves the list empty, so no plain file is accepted.
        if (null != extensions && extensions.length > 0)
        {
            for (String s : extensions)
            {
                mExtList.add(StringUtils.toLowerCase(s));
            }
        }
    }

    @Override
    public boolean accept(java.io.File pathname)
    {
        if (pathname.isDirectory())
        {
            return acceptDirectory;
        } else
        {
            String extension = null;
            try
            {
                extension = StringUtils.toLowerCase(File.getExtension(pathname.getCanonicalPath(), true));
            } catch (IOException e)
            {
                Log.e(e.getMessage());
            }
            // If getCanonicalPath throws, extension stays null and only a null list entry could
            // match.
            return mExtList.contains(extension);
        }
    }
}
