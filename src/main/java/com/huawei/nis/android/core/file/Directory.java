/*
 * Extends java.io.File only to add two static helpers that walk a folder tree recursively: copy
 * mirrors a source folder into a target folder, and delete removes a folder from the bottom up.
 * Both build java.io.File objects from path strings, call themselves for each subfolder, and
 * report problems through Log with TAG instead of throwing. The four constructors only forward to
 * the matching java.io.File constructors.
 */
package com.huawei.nis.android.core.file;

import com.huawei.nis.android.core.utils.StringUtils;
import com.huawei.nis.android.log.Log;

import java.io.IOException;
import java.net.URI;

/**
 * 目录操作工具类
 */
public class Directory extends java.io.File
{
    /**
     * Serialisation id, declared because java.io.File is Serializable.
     */
    public static final long serialVersionUID = 5316977733475320085L;

    public static final String TAG = "目录操作";

    public Directory(java.io.File parent, String child)
    {
        super(parent, child);
    }

    public Directory(String pathname)
    {
        super(pathname);
    }

    public Directory(String parent, String child)
    {
        super(parent, child);
    }

    public Directory(URI uri)
    {
        super(uri);
    }

    /**
     * 复制文件夹
     *
     * @param sourceFilePath 源文件夹
     * @param targetFilePath 目标文件夹
     */
    public static void copy(String sourceFilePath, String targetFilePath)
    {
        java.io.File sourceFile = new java.io.File(sourceFilePath);
        // A missing source only logs an error, and nothing is created at the target.
        if (!sourceFile.exists())
        {
            Log.e(TAG, "源文件夹不存在:" + sourceFilePath);
            return;
        }
        java.io.File targetFile = new java.io.File(targetFilePath);
        // mkdirs runs only when the target does not exist, so an existing target folder is copied
        // into and nothing in it is removed first.
        if (!targetFile.exists() && !targetFile.mkdirs())
        {
            Log.d(TAG, "目标文件夹创建失败.");
            return;
        }
        java.io.File[] files = sourceFile.listFiles();
        // listFiles returns null on an I/O error or when the source is a plain file, and the
        // method then ends after only creating the target folder.
        if (null != files)
        {
            for (int i = 0; i < files.length; i++)
            {
                // Plain files go to the canonical target path; every other entry is treated as a
                // folder and copied by a recursive call with both paths extended by the entry
                // name, e.g. src/a/b is copied to dst/a/b.
                if (files[i].isFile())
                {
                    java.io.File temp = null;
                    try
                    {
                        temp = new java.io.File(targetFile.getCanonicalPath() + java.io.File.separator
                                + files[i].getName());
                    } catch (IOException e)
                    {
                        Log.e(e.getMessage());
                    }
                    File.copy(files[i], temp);
                } else
                {
                    // 递归
                    copy(sourceFilePath + java.io.File.separator + files[i].getName(), targetFilePath
                            + java.io.File.separator + files[i].getName());
                }
            }
        }
    }

    /**
     * 删除文件夹
     *
     * @param filePath 文件夹路径
     * @return true 删除成功
     */
    public static boolean delete(String filePath)
    {
        // flag holds the result of the latest child deletion and starts false, so a loop that
        // deletes nothing leaves the folder in place and returns false.
        boolean flag = false;
        if (StringUtils.isEmpty(filePath))
        {
            return false;
        }
        java.io.File file = new java.io.File(filePath);
        if (!file.exists())
        {
            Log.e(TAG, "目录不存在:" + filePath);
            return false;
        } else
        {
            java.io.File[] files = file.listFiles();
            // listFiles gives null for a plain file, so both a file path and an empty folder end
            // in a single delete call.
            if (null == files || files.length == 0)
            {
                // 为文件或空目录，直接删除
                return file.delete();
            } else
            {
                // 逐个删除子项
                for (int i = 0; i < files.length; i++)
                {
                    if (files[i].isDirectory())
                    {
                        // 递归
                        try
                        {
                            // Subfolders are emptied first by recursion, because File.delete fails
                            // on a folder that still has entries.
                            flag = delete(files[i].getCanonicalPath());
                        } catch (IOException e)
                        {
                            Log.e(e.getMessage());
                        }
                    } else if (files[i].isFile())
                    {
                        flag = files[i].delete();
                        if (!flag)
                        {
                            try
                            {
                                Log.e(TAG, "删除文件失败:" + files[i].getCanonicalPath());
                            } catch (IOException e)
                            {
                                Log.e(e.getMessage());
                            }
                            break;
                        }
                    }
                    // The first failed child stops the loop, which leaves the remaining entries
                    // and this folder untouched.
                    if (!flag)
                    {
                        break;
                    }
                }
                // The folder itself is deleted only after the last child succeeded, and that
                // delete result becomes the return value.
                if (flag)
                {
                    // 删除当前文件夹
                    return file.delete();
                }
            }
        }
        return flag;
    }
}
