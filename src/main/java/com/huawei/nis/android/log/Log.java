/*
 * Thin front for android.util.Log. Each public method picks a LEVEL and calls log, which switches
 * on the level and calls the matching android.util.Log method, passing the throwable when there is
 * one.
 */
package com.huawei.nis.android.log;

/**
 * 日志工具类，通过android.util.Log输出
 */
public class Log {
    public static final String TAG = "Log";

    /**
     * 日志等级，数值与android.util.Log的等级一致（LogFilter按等级过滤）
     */
    public enum LEVEL {
        /**
         * The numbers equal android.util.Log's VERBOSE to ERROR constants, so getLevel can be
         * compared with them directly.
         */
        VERBOSE(2), DEBUG(3), INFO(4), WARN(5), ERROR(6);

        private final int level;

        LEVEL(int level) {
            this.level = level;
        }

        public int getLevel() {
            return level;
        }
    }

    public static void d(String tag, String msg) {
        log(LEVEL.DEBUG, tag, msg, null);
    }

    public static void w(String tag, String msg) {
        log(LEVEL.WARN, tag, msg, null);
    }

    /**
     * Without a tag, the class's own TAG "Log" is used.
     */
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
        // String.valueOf turns a null message into the text "null" instead of passing null on.
        String content = String.valueOf(msg);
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
            // ERROR has no case of its own and falls to this default branch, so it logs through
            // Log.e.
            default:
                android.util.Log.e(tag, content, tr);
                break;
        }
    }
}
