package com.huawei.nis.android.core.utils;

import com.huawei.nis.android.log.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 日期工具类.
 */
public class DateUtils {
    /**
     * 年.
     */
    public static final int YEAR = Calendar.YEAR;
    /**
     * 季度.
     */
    public static final int QUARTER = Calendar.MONTH;
    /**
     * 月.
     */
    public static final int MONTH = Calendar.MONTH + 1;
    /**
     * 周.
     */
    public static final int WEEK = 4;
    /**
     * 日.
     */
    public static final int DAY = Calendar.DATE;
    /**
     * 时.
     */
    public static final int HOUR = 6;
    /**
     * 分.
     */
    public static final int MINUTE = 7;
    /**
     * 秒.
     */
    public static final int SECOND = 8;

    /**
     * 日期输出格式: 格式化为“月-日”，如：09-10.
     */
    public static final String MD = "MM-dd";
    /**
     * 日期输出格式: 格式化为“时:分”，如：16:05.
     */
    public static final String HM = "HH:mm";
    /**
     * 日期输出格式: 格式化为“时:分:秒”，如：16:05:02.
     */
    public static final String HMS = "HH:mm:ss";
    /**
     * 日期输出格式: 格式化为“年-月”，如：2013-10.
     */
    public static final String YM = "yyyy-MM";
    /**
     * 日期输出格式: 格式化为“年-月-日”，如：2013-10-05.
     */
    public static final String YMD = "yyyy-MM-dd";
    /**
     * 日期输出格式: 格式化为“年-月-日 时:分”，如：2013-10-05 16:57.
     */
    public static final String YMDHM = "yyyy-MM-dd HH:mm";
    /**
     * 日期输出格式: 格式化为“年-月-日 时:分:秒”，如：2013-10-05 16:57:35.
     */
    public static final String YMDHMS = "yyyy-MM-dd HH:mm:ss";

    public static String TAG = "日期工具类";

    /**
     * 判定年份是否是闰年.
     * <p/>
     * 该年份除以4时余数为0,并且除以100时余数不为0,或能整除400的年份为闰年（2月份29日）.
     *
     * @param compareTime 待判断的年份
     * @return boolean
     */
    public static boolean isLeapYear(int compareTime) {
        // Because && binds tighter than ||, this reads as (divisible by 4 and not by 100) or
        // divisible by 400. So 1900 is not a leap year and 2000 is.
        return (compareTime % 4) == 0 && ((compareTime % 100) != 0) || ((compareTime % 400) == 0);
    }

    private static int weekYear(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int week = c.get(Calendar.WEEK_OF_YEAR);
        if (week == 1 && c.get(Calendar.MONTH) == Calendar.DECEMBER) {
            return year + 1;
        }
        if (week >= 52 && c.get(Calendar.MONTH) == Calendar.JANUARY) {
            return year - 1;
        }
        return year;
    }

    /**
     * 函数DateDiff 处理日期 返回格式，两个日期相差的 天数、星期数、月份数或年份数.
     * <p/>
     * 如果 date1 早于 date2，则此方法返回负数
     *
     * @param interval 用以计算两个日期的差值的日期部分。可选值有：
     *                 1.<code>YEAR:</code>   年
     *                 2.<code>QUARTER:</code> 季度
     *                 3.<code>MONTH:</code>  月份
     *                 4.<code>WEEK:</code>   周
     *                 5.<code>DAY:</code>    天
     *                 6.<code>HOUR:</code>   小时
     *                 7.<code>MINUTE:</code> 分钟
     *                 8.<code>SECOND:</code> 秒
     * @param date1    待比较的第一个日期
     * @param date2    待比较的第二个日期
     * @return 两个日期之间的日期差，>0 表示 date1 晚于 date2，<0 表示date1早于date2；任一日期为null时返回-1
     */
    public static long dateDiff(int interval, Date date1, Date date2) {
        // If either date is null this returns -1 before any calendar work.
        if (date1 == null || date2 == null) {
            return -1;
        }
        // The default time zone applies here, so YEAR through WEEK compare local calendar fields.
        // DAY counts local midnights; HOUR through SECOND use raw epoch milliseconds.
        Calendar c = Calendar.getInstance();

        // 年份差
        if (interval == YEAR) {
            c.setTime(date1);
            int time1 = c.get(Calendar.YEAR);
            c.setTime(date2);
            int time2 = c.get(Calendar.YEAR);

            return time1 - time2;
        }

        // 季度差
        if (interval == QUARTER) {
            c.setTime(date1);
            // Calendar.MONTH is zero-based, so months 0 to 2 fall in quarter 0. For example,
            // 2013-11 against 2013-02 gives (2013*4+3) - (2013*4+0) = 3.
            int time1 = c.get(YEAR) * 4 + c.get(Calendar.MONTH) / 3;
            c.setTime(date2);
            int time2 = c.get(YEAR) * 4 + c.get(Calendar.MONTH) / 3;

            return time1 - time2;
        }

        // 月份差
        if (interval == MONTH) {
            c.setTime(date1);
            // For example, 2014-01 against 2013-11 gives (2014*12+0) - (2013*12+10) = 2.
            int time1 = c.get(YEAR) * 12 + c.get(Calendar.MONTH);
            c.setTime(date2);
            int time2 = c.get(YEAR) * 12 + c.get(Calendar.MONTH);

            return time1 - time2;
        }

        // 周数差
        if (interval == WEEK) {
            c.setTime(date1);
            // Every year counts as 52 weeks. WEEK_OF_YEAR depends on the default locale's first
            // day of week and minimal days.
            int time1 = weekYear(c) * 52 + c.get(Calendar.WEEK_OF_YEAR);
            c.setTime(date2);
            int time2 = weekYear(c) * 52 + c.get(Calendar.WEEK_OF_YEAR);

            return time1 - time2;
        }

        // 天数差
        if (interval == DAY) {
            // Each instant is shifted by the default zone's offset, so integer division counts
            // local midnights.
            long day1 = (date1.getTime() + c.getTimeZone().getOffset(date1.getTime())) / 1000 / 60 / 60 / 24;
            long day2 = (date2.getTime() + c.getTimeZone().getOffset(date2.getTime())) / 1000 / 60 / 60 / 24;
            return day1 - day2;
        }

        // 小时差
        if (interval == HOUR) {
            return date1.getTime() / 1000 / 60 / 60 - date2.getTime() / 1000 / 60 / 60;
        }

        // 分钟差
        if (interval == MINUTE) {
            return date1.getTime() / 1000 / 60 - date2.getTime() / 1000 / 60;
        }

        // 秒差
        if (interval == SECOND) {
            return date1.getTime() / 1000 - date2.getTime() / 1000;
        }

        // An unrecognised interval is logged, and the raw millisecond difference is returned.
        android.util.Log.e(TAG, "dateDiff方法的参数interval指定错误.");
        return date1.getTime() - date2.getTime();
    }

    /**
     * 获取与待比较日期相差一定数量的日期.
     *
     * @param dateStr    待比较的日期字符串
     * @param format     待比较的日期字符串的格式
     * @param calendarField Calendar中用于加减的常量字段
     * @param amount     需要加减的数量
     * @return 相差一定数量后的日期
     */
    public static String dateAdd(String dateStr, String format, int calendarField, int amount) {
        if (StringUtils.isEmpty(dateStr)) {
            return null;
        }

        if (StringUtils.isEmpty(format)) {
            return null;
        }

        // An empty input returns null, but an input that cannot be parsed is returned unchanged.
        Date date = parseDate(dateStr, format);
        if (date == null) {
            return dateStr;
        }

        Date newDate = dateAdd(date, calendarField, amount);
        if (newDate == null) {
            return dateStr;
        } else {
            return toString(newDate, format);
        }
    }

    /**
     * 获取与待比较日期相差一定数量的日期.
     *
     * @param date  待比较的日期
     * @param format 期望的日期输出格式
     * @param calendarField Calendar中用于加减的常量字段
     * @param amount 需要加减的数量
     * @return 相差一定数量后的日期
     */
    public static String dateAdd(Date date, String format, int calendarField, int amount) {
        if (date == null) {
            return null;
        }

        if (StringUtils.isEmpty(format)) {
            return null;
        }

        // The inner dateAdd throws IllegalArgumentException for an invalid calendarField. It does
        // not return null.
        return toString(dateAdd(date, calendarField, amount), format);
    }

    /**
     * 此函数按照设定日期类型，获取与待比较日期相差设定日期类型数量后的日期
     * <p/>
     *
     * @param date   待比较的日期
     * @param calendarField Calendar中用于加减的常量字段
     * @param amount 需要加减的数量
     * @return 相差一定数量后的日期
     */
    public static Date dateAdd(Date date, int calendarField, int amount) {
        if (date == null) {
            return null;
        }

        Calendar cal = new GregorianCalendar();

        try {
            cal.setTime(date);
            // add() carries into larger fields and clamps the day. For example, Jan 31 plus 1
            // MONTH gives Feb 28 or 29.
            cal.add(calendarField, amount);

            return cal.getTime();
        } catch (Exception e) {
            Log.e(e.getMessage());

            // The cause is only logged. Callers see IllegalArgumentException for any failure.
            throw new IllegalArgumentException("参数calendarField必须为Calendar中的值.");
        }
    }

    /**
     * 取得日期所在本月的最后一天-日期类型.
     *
     * @param date 日期
     * @return 日期所在本月的最后一天的日期
     */
    public static Date getLastDayOfMonth(Date date) {
        if (date == null) {
            return null;
        }

        Calendar cal = new GregorianCalendar();

        try {
            cal.setTime(date);

            // 先获取本月初日期
            cal.set(Calendar.DAY_OF_MONTH, 1);
            // roll() wraps within the month without changing it, so day 1 rolled back by one
            // becomes the last day. For example, 2013-02-10 becomes 02-01 and then 02-28. The time
            // of day is kept.
            cal.roll(Calendar.DAY_OF_MONTH, -1);

            return cal.getTime();
        } catch (Exception e) {
            android.util.Log.e(TAG, e.getMessage(), e);

            return null;
        }
    }

    /**
     * 取得日期所在本月的第一天-日期类型.
     *
     * @param date 日期
     * @return 日期所在本月的第一天的日期
     */
    public static Date getFirstDayOfMonth(Date date) {
        if (date == null) {
            return null;
        }

        Calendar cal = new GregorianCalendar();

        try {
            cal.setTime(date);
            // Only the day changes, and the hour, minute, second and millisecond of the input are
            // kept.
            cal.set(Calendar.DAY_OF_MONTH, 1);

            return cal.getTime();
        } catch (Exception e) {
            android.util.Log.e(TAG, e.getMessage(), e);

            return null;
        }
    }

    /**
      * 获取该日期所在周的第一天（周一）的日期-日期类型.
      *
      * @param date 日期
      * @return 该日期所在周的第一天
      */
    public static Date getFirstDayOfWeek(Date date) {
        if (date == null) {
            return null;
        }

        return getDayOfWeek(date, Calendar.MONDAY);
    }

    /**
     * 获取该日期所在周的最后一天（周日）的日期-日期类型.
     *
     * @param date 日期
     * @return 该日期所在周的最后一天
     */
    public static Date getLastDayOfWeek(Date date) {
        if (date == null) {
            return null;
        }

        return getDayOfWeek(date, Calendar.SUNDAY);
    }

    /**
     * 获取该日期所在周与其最近的指定周的日期.
     *
     * @param date 日期
     * @param dayOfWeek 若要返回指定日期所在周的第一天（周一）的日期则dayOfWeek=MONDAY,
     *             若要返回指定周的最后一天（周日）的日期则dayOfWeek=Calendar.SUNDAY
     * @return 该日期所在周中指定的那一天
     */
    public static Date getDayOfWeek(Date date, int dayOfWeek) {
        if (date == null) {
            return null;
        }

        // Calendar.SUNDAY is 1 and Calendar.SATURDAY is 7, so valid values are 1 to 7.
        if (dayOfWeek < Calendar.SUNDAY || dayOfWeek > Calendar.SATURDAY) {
            throw new IllegalArgumentException("参数calendarField的取值范围为" + Calendar.SUNDAY + "~" + Calendar.SATURDAY + '.');
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(date);

        int dow = cal.get(Calendar.DAY_OF_WEEK);
        if (dow == dayOfWeek) {
            // This returns the input instant as is, including its time of day.
            return cal.getTime();
        } else {
            int offset = dayOfWeek - dow;
            // DAY_OF_WEEK counts from Sunday as 1. Sunday is treated as the end of the week, so it
            // moves forward 8 - dow days; a Wednesday (4) moves +4. Other targets move by the
            // plain offset; Wednesday to MONDAY moves -2. A Sunday input moves back a further 7 days.
            cal.add(Calendar.DATE, dayOfWeek == Calendar.SUNDAY ? (7 - (Math.abs(offset)))
                    : (dow == Calendar.SUNDAY ? offset - 7 : offset));

            return cal.getTime();
        }
    }

    /**
     * 将当前时间以指定的日期格式输出.
     *
     * @param format 待输出的日期格式
     * @return 当前时间按格式进行输出后的日期字符串
     */
    public static String now(String format) {
        return toString(now(), format);
    }

    /**
     * 获取系统当前时间-当日.
     *
     * @return 系统当前时间-当日
     */
    public static Date now() {
        long t = System.currentTimeMillis();

        return new Date(t);
    }

    /**
     * 日期解析为日期对象.
     *
     * @param dateStr 待解析的日期字符串
     * @param format  日期字符串的格式
     * @return 按format解析后的日期对象
     */
    public static Date parseDate(String dateStr, String format) {
        if (StringUtils.isEmpty(dateStr)) {
            return null;
        }

        if (StringUtils.isEmpty(format)) {
            return null;
        }

        Date date = null;

        try {
            // A new SimpleDateFormat is built on every call because instances are not thread-safe.
            // Locale.ENGLISH makes month and day names independent of the device locale. Parsing
            // is lenient and reads a prefix only, so "2013-13-01" with YMD yields 2014-01-01.
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            date = sdf.parse(dateStr);
        } catch (Exception e) {
            // A bad pattern or an unparsable string is logged, and null is returned.
            android.util.Log.e(TAG, e.getMessage(), e);
        }

        return date;
    }

    /**
     * 将日期格式化为制定格式的日期字符串.
     *
     * @param date   待格式化的日期对象
     * @param format 格式化时使用的日期格式
     * @return 格式化后的日期字符串
     */
    public static String toString(Date date, String format) {
        if (date == null) {
            return null;
        }

        if (StringUtils.isEmpty(format)) {
            return null;
        }

        String result = null;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.ENGLISH);
            result = sdf.format(date);
        } catch (Exception e) {
            android.util.Log.e(TAG, e.getMessage(), e);
        }

        return result;
    }

    /**
     * 将日期从一种格式的日期字符串转换为另一种格式的日期字符串.
     *
     * @param dateStr         待格式化的日期字符串
     * @param originalFormat  原日期格式
     * @param destinationFormat  期望格式化后的日期格式
     * @return 转换日期格式后的日期字符串
     */
    public static String toString(String dateStr, String originalFormat, String destinationFormat) {
        if (StringUtils.isEmpty(dateStr)) {
            return null;
        }
        if (StringUtils.isEmpty(originalFormat)) {
            return null;
        }
        if (StringUtils.isEmpty(destinationFormat)) {
            return null;
        }
        // Unlike dateAdd, an unparsable input returns null here.
        Date date = parseDate(dateStr, originalFormat);
        if (date != null) {
            return toString(date, destinationFormat);
        }
        return null;
    }

    /**
     * 本地时间转化为utc时间::北京0800 转0000时.
     *
     * @param localTime 待转化的本地时间
     * @return utc时间
     */
    public static Date localToUtc(Date localTime) {
        // A null localTime throws NullPointerException. The calendar is set to localTime first.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(localTime.getTime());

        // Offsets are read after setTimeInMillis, so they reflect the DST state of localTime. In
        // UTC+8 this shifts by -28800000 ms.
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);

        calendar.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
        return new Date(calendar.getTimeInMillis());
    }

    /**
     * utc时间转化为本地时间::0000时 转北京0800.
     *
     * @param utcTime 待转化的utc时间
     * @return 本地时间
     */
    public static Date utcToLocal(Date utcTime) {
        Calendar calendar = Calendar.getInstance();

        calendar.setTimeInMillis(utcTime.getTime());
        // Offsets are read after setTimeInMillis, so the DST state of utcTime applies.
        int zoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dstOffset = calendar.get(Calendar.DST_OFFSET);
        calendar.add(Calendar.MILLISECOND, zoneOffset + dstOffset);
        return new Date(calendar.getTimeInMillis());
    }
}
