package com.huawei.nis.android.log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志工具类，通过android.util.Log输出，可选过滤器（LogFilter）与日志文件（Log2File）
 */
public class Log {
    public static final String TAG = "Log";

    /**
     * 日志等级，数值与android.util.Log的等级一致
     */
    public enum LEVEL {
        VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6);

        private final int level;

        LEVEL(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    /** 过滤器，任意一个返回true时该条日志不输出 */
    public static List<LogFilter> filters = new CopyOnWriteArrayList<LogFilter>();

    /** 日志文件路径，为空时不写文件 */
    public static String logFilePath = null;

    public static void addFilter(LogFilter filter) {
        if (filter != null) {
            filters.add(filter);
        }
    }

    public static void setLogFilePath(String path) {
        logFilePath = path;
    }

    public static void d(String tag, String msg) {
        log(LEVEL.DEBUG, tag, msg, null);
    }

    public static void i(String tag, String msg) {
        log(LEVEL.INFO, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(LEVEL.WARN, tag, msg, null);
    }

    public static void e(String msg) {
        log(LEVEL.ERROR, TAG, msg, null);
    }

    public static void e(String tag, String msg) {
        log(LEVEL.ERROR, tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        log(LEVEL.ERROR, tag, msg, tr);
    }

    private static void log(LEVEL level, String tag, String msg, Throwable tr) {
        String content = String.valueOf(msg);
        for (LogFilter filter : filters) {
            if (filter.filter(level, tag, content)) {
                return;
            }
        }

        switch (level) {
            case VERBOSE:
                android.util.Log.v(tag, content, tr);
                break;
            case DEBUG:
                android.util.Log.d(tag, content, tr);
                break;
            case INFO:
                android.util.Log.i(tag, content, tr);
                break;
            case WARN:
                android.util.Log.w(tag, content, tr);
                break;
            default:
                android.util.Log.e(tag, content, tr);
                break;
        }

        if (!Utils.isEmpty(logFilePath)) {
            String line = Utils.formatCurrentDate("yyyy-MM-dd HH:mm:ss.SSS") + " " + level.name() + "/" + tag + ": "
                    + content;
            if (tr != null) {
                line = line + "\n" + android.util.Log.getStackTraceString(tr);
            }
            Log2File.log2file(logFilePath, line);
        }
    }
}
