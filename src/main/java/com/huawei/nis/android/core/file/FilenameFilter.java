/*
 * Accepts an entry when its extension, read from the name text alone and passed through
 * StringUtils.toLowerCase, is one of the constructor's extensions.
 */
package com.huawei.nis.android.core.file;

import com.huawei.nis.android.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件名过滤器，按文件名的扩展名过滤
 * 
 */
public class FilenameFilter implements java.io.FilenameFilter
{
    public List<String> mExtList = new ArrayList<String>();

    /**
     * 文件名过滤器
     * 
     * @param extensions 扩展名(含点)，可多个
     */
    public FilenameFilter(String[] extensions)
    {
        if (null != extensions && extensions.length > 0)
        {
            for (String s : extensions)
            {
                mExtList.add(StringUtils.toLowerCase(s));
            }
        }
    }

    @Override
    public boolean accept(java.io.File dir, String filename)
    {
        // The dir argument is ignored, so folders get no special case, and a null or empty
        // extension array matches nothing.
        String extension = StringUtils.toLowerCase(File.getExtension(filename, true));
        return mExtList.contains(extension);
    }
}
