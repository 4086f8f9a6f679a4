/*
 * Formats a millisecond time or a Date as yyyy-MM-dd HH:mm:ss in the default time zone and locale.
 * Each getter pulls out one field by cutting fixed positions from that text and parsing them as an
 * integer.
 */
package com.smart.smartutils.log;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间转换工具类
 */
public class DateUtils {
    /**
     * Fixed-width pattern: characters 0-4 hold the year, 5-7 the month, 8-10 the day, 11-13 the
     * 24-hour hour, 14-16 the minute and 17-19 the second. These are the ranges the getters cut.
     */
    private static String datePattern = "yyyy-MM-dd HH:mm:ss";

    /**
     * 将精确到毫秒级别的long类型转化为日期字符串
     * @return yyyy-MM-dd HH:mm:ss
     */
    private static String formatMillis(long timeMillis) {
        Date dateTime = new Date(timeMillis);
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat f = new SimpleDateFormat(datePattern);
        String str = f.format(dateTime);
        return str;
    }

    /**
     * 将 Date 转化为日期字符串
     */
    public static String formatDate(Date dt) {
        SimpleDateFormat f = new SimpleDateFormat(datePattern);
        String str = f.format(dt);
        return str;
    }

    public static int getYear(long timeMillis) {
        String str = formatMillis(timeMillis);
        int year = 0;
        try {
            // Any failure to cut or parse the field returns 0 instead of throwing. Only the parse
            // is inside the try; the formatting is not.
            year = Integer.valueOf(str.substring(0, 4));
        } catch (Exception e) {
        }

        return year;
    }

    public static int getMonth(long timeMillis) {
        String str = formatMillis(timeMillis);
        int month = 0;
        try {
            // The month is 1-based as printed, so the text 03 at positions 5 to 7 parses to 3.
            month = Integer.valueOf(str.substring(5, 7));
        } catch (Exception e) {
        }
        return month;
    }

    public static int getDay(long timeMillis) {
        String str = formatMillis(timeMillis);
        int day = 0;
        try {
            day = Integer.valueOf(str.substring(8, 10));
        } catch (Exception e) {
        }
        return day;
    }

    public static int getHour(long timeMillis) {
        String str = formatMillis(timeMillis);
        int hour = 0;
        try {
            // HH gives 0 to 23, so an afternoon time returns 13 or more, never a 12-hour value.
            hour = Integer.valueOf(str.substring(11, 13));
        } catch (Exception e) {
        }
        return hour;
    }

    public static int getHour(Date dt) {
        String str = formatDate(dt);
        int hour = 0;
        try {
            hour = Integer.valueOf(str.substring(11, 13));
        } catch (Exception e) {
        }
        return hour;
    }

    public static int getMinute(long timeMillis) {
        String str = formatMillis(timeMillis);
        int minute = 0;
        try {
            minute = Integer.valueOf(str.substring(14, 16));
        } catch (Exception e) {
        }
        return minute;
    }

    public static int getMinute(Date dt) {
        String str = formatDate(dt);
        int minute = 0;
        try {
            minute = Integer.valueOf(str.substring(14, 16));
        } catch (Exception e) {
        }
        return minute;
    }

    public static int getSecond(long timeMillis) {
        String str = formatMillis(timeMillis);
        int second = 0;
        try {
            second = Integer.valueOf(str.substring(17, 19));
        } catch (Exception e) {
        }
        return second;
    }

    public static int getSecond(Date dt) {
        String str = formatDate(dt);
        int second = 0;
        try {
            second = Integer.valueOf(str.substring(17, 19));
        } catch (Exception e) {
        }
        return second;
    }
}
