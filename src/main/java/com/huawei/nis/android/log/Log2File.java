/*
 * Appends text lines to files asynchronously: log2file queues a task on a shared static executor,
 * creating a single-thread one on first use if none was set, and the task resolves the file
 * through getFileFromPath before appending. getFileFromPath creates a missing file and logs
 * permission problems but still returns the File; only an empty path yields null, which makes the
 * task skip writing. Calling setExecutor before the first log2file lets a caller supply its own
 * executor; a single-thread one keeps lines in submission order.
 */
package com.huawei.nis.android.log;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步方式打印日志到文件
 * 
 */
public class Log2File
{
    public static final String TAG = "日志文件";

    public static ExecutorService executor = null;

    public static ExecutorService getExecutor()
    {
        return executor;
    }

    /**
     * 在使用前设置单线程线程池，保证日志文件的打印按顺序进行
     */
    public static void setExecutor(ExecutorService executor)
    {
        Log2File.executor = executor;
    }

    public static void log2file(final String path, final String content)
    {
        // Lazy creation is guarded by the class lock, so concurrent first calls create only one
        // default executor.
        synchronized (Log2File.class)
        {
            if (executor == null)
            {
                // 如果没有指定单线程执行器，默认设置1个。
                executor = Executors.newSingleThreadExecutor();
            }
        }

        if (executor != null)
        {
            executor.execute(new Runnable()
            {
                @Override
                public void run()
                {
                    PrintWriter pw = null;

                    File file = getFileFromPath(path);
                    if (file != null)
                    {
                        try
                        {
                            // FileWriter opened with append true adds the content after existing
                            // text instead of truncating the file; println ends it with the line
                            // separator.
                            pw = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
                            pw.println(content);
                            pw.flush();
                        }
                        catch (IOException e)
                        {
                            // Errors are only logged here: the content is dropped and the caller
                            // never learns of it, since the write runs on the executor thread.
                            android.util.Log.e(TAG, "log2file异常:" + e.getMessage());
                        }
                        finally
                        {
                            if (pw != null)
                            {
                                pw.close();
                            }
                        }
                    }
                }

            });
        }
    }

    /**
     * 根据路径获取日志文件，文件不存在时先创建
     */
    public static File getFileFromPath(String path)
    {
        if (TextUtils.isEmpty(path))
        {
            android.util.Log.e(TAG, "日志文件的路径为空.");
            return null;
        }

        File file = new File(path);
        boolean isExist = file.exists();
        boolean canWrite = file.canWrite();
        // An existing but unwritable file is still returned, so the later FileWriter open fails
        // and is logged by log2file.
        if (isExist)
        {
            if (!canWrite)
            {
                android.util.Log.e(TAG, "日志文件无可写权限.");
            }
        }
        else
        {

            try
            {
                // createNewFile returns false if the file appeared after the exists() check, so
                // that case is logged as already existing rather than as an error.
                if (file.createNewFile())
                {
                    android.util.Log.i(TAG, "日志文件创建成功 -" + file.getAbsolutePath());
                }
                else
                {
                    android.util.Log.i(TAG, "日志文件已经存在 -" + file.getAbsolutePath());
                }
                if (!file.canWrite())
                {
                    android.util.Log.e(TAG, "日志文件无可写权限.");
                }
            }
            catch (IOException e)
            {
                // The File is still returned after a failed creation, leaving the later write to
                // report its own error.
                android.util.Log.e(TAG, "日志文件创建失败:" + e.getMessage());
            }
        }
        return file;
    }
}
