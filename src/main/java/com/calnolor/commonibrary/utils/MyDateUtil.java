/*
 * Converts between epoch milliseconds and "yyyy-MM-dd HH:mm:ss" strings, and tests whether two
 * instants fall on the same calendar day. Each thread gets its own formatters and one reusable
 * Date, which getDateStr and isSameDay reset with setTime before every format. Formatting and
 * parsing follow the device's default time zone.
 */
package com.calnolor.commonibrary.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间辅助工具 注意SimpleDateFormat 线程安全问题
 */
public class MyDateUtil {
    private static ThreadLocal<SimpleDateFormat> defaultDateFormatLocal = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            return sdf;
        }
    };

    private static ThreadLocal<SimpleDateFormat> dayLocal = new ThreadLocal<SimpleDateFormat>() {
        protected SimpleDateFormat initialValue() {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            return sdf;
        }
    };

    /**
     * Holds whatever time the previous call on this thread left in it, so every user must call
     * setTime before formatting.
     */
    private static ThreadLocal<Date> tempDateThreadLocal = new ThreadLocal<Date>() {
        protected Date initialValue() {
            return new Date();
        }
    };


    /**
     * 获取当前时间字符串，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getCurDateString() {
        return getDateStr(System.currentTimeMillis());
    }


    public static String getDateStr(long milSecond) {
        Date date = tempDateThreadLocal.get();
        date.setTime(milSecond);
        return defaultDateFormatLocal.get().format(date);
    }


    /**
     * Returns 0 when the string does not match the pattern, which cannot be told apart from a real
     * epoch-zero time.
     */
    public static long getTimeStamp(String dateStr) {
        long timeStamp = 0;

        try {
            timeStamp = defaultDateFormatLocal.get().parse(dateStr).getTime();
        } catch (ParseException e) {
            timeStamp = 0;
            e.printStackTrace();
        }

        return timeStamp;
    }

    public static boolean isToday(long timeMs) {
        return isSameDay(timeMs, System.currentTimeMillis());
    }

    /**
     * Compares the day strings, not the time difference: 23:59 and 00:01 of the next day give
     * different strings and return false, while 00:00 and 23:59 of one day return true.
     */
    public static boolean isSameDay(long timeMs1, long timeMs2) {
        Date date = tempDateThreadLocal.get();
        date.setTime(timeMs1);
        String ymd1 = dayLocal.get().format(date);

        date.setTime(timeMs2);
        String ymd2 = dayLocal.get().format(date);
        if (ymd1.equals(ymd2)) {
            return true;
        } else {
            return false;
        }
    }

}
