/*
 * Orders files for sorting by either last-modified time or length, chosen once by the
 * FileComparatorType passed to the constructor. compare dispatches on that type to one of two
 * helpers, and each helper returns -1, 0 or 1 so that the smaller value sorts first.
 */
package com.huawei.nis.android.core.file;

import java.util.Comparator;

/**
 * 文件比较器
 * 
 */
public class FileComparator implements Comparator<File>
{
    public FileComparatorType mFileComparatorType;

    /**
     * 文件比较器
     * 
     * @param type 比较器类型
     */
    public FileComparator(FileComparatorType type)
    {
        this.mFileComparatorType = type;
    }

    /**
     * 比较修改时间
     * 
     * @param lhs 第一个比较对象
     * @param rhs 第二个比较对象
     * @return 0 = 等于, -1 < , 1 >
     */
    private int compareLastModified(File lhs, File rhs)
    {
        int flag = 0;
        // Ascending by timestamp: a file modified at 1000 compared with one modified at 2000 gives
        // -1, so the older file sorts first.
        if (lhs.lastModified() > rhs.lastModified())
        {
            flag = 1;
        } else if (lhs.lastModified() == rhs.lastModified())
        {
            flag = 0;
        } else
        {
            flag = -1;
        }
        return flag;
    }

    /**
     * 比较文件大小情况
     * 
     * @param lhs 第一个比较对象
     * @param rhs 第二个比较对象
     * @return 0 = 等于, -1 < , 1 >
     */
    private int compareSize(File lhs, File rhs)
    {
        int flag = 0;
        // Same rule by length: a 10-byte file against a 500-byte file gives -1.
        if (lhs.length() > rhs.length())
        {
            flag = 1;
        } else if (lhs.length() == rhs.length())
        {
            flag = 0;
        } else
        {
            flag = -1;
        }
        return flag;
    }

    @Override
    public int compare(File lhs, File rhs)
    {
        if (mFileComparatorType == FileComparatorType.LastModified)
        {
            return compareLastModified(lhs, rhs);
        } else if (mFileComparatorType == FileComparatorType.Size)
        {
            return compareSize(lhs, rhs);
        } else
        {
            // A null type makes every pair equal, so a stable sort such as Collections.sort keeps
            // the input order.
            return 0;
        }
    }

    /**
     * 比较器类型
     * 
     */
    public static enum FileComparatorType
    {
        /** 文件修改时间 */
        LastModified,
        /** 文件大小 */
        Size
    }
}
