package com.smart.smartutils.log;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date format utils. Most methods format content using Locale.getDefault() settings.
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils2 {

    /**
     * SimpleDateFormat is not thread-safe, so every method builds a fresh formatter from these
     * patterns instead of sharing one instance.
     */
    private static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * Milliseconds follow a colon here but a dot in DATE_TIME_MILLIS_PATTERN, so text from
     * formatTime only parses back through parseTime.
     */
    private static final String TIME_MILLIS_PATTERN = "HH:mm:ss:SSS";
    private static final String DATE_TIME_MILLIS_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";
    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String COMPACT_DATE_TIME_PATTERN = "yyyyMMddHHmmss";
    private static final String SHORT_DATE_TIME_PATTERN = "MM-dd HH:mm:ss";
    private static final String YEAR_MONTH_PATTERN = "yyyy-MM";
    private static final String YEAR_PATTERN = "yyyy";
    private static final String MONTH_DAY_PATTERN = "MM-dd";
    private static final String MONTH_DAY_DOT_PATTERN = "MM.dd";
    private static final String SHORT_MONTH_DAY_PATTERN = "M.d";
    private static final String HOUR_MINUTE_PATTERN = "HH:mm";
    private static final String TIME_PATTERN = "HH:mm:ss";
    private static final String CHINESE_DATE_PATTERN = "yyyy年MM月dd日";// 定义格式，不显示毫秒
    private static final String CHINESE_YEAR_MONTH_PATTERN = "yyyy年MM月";
    private static final String CHINESE_YEAR_PATTERN = "yyyy年";
    /**
     * 格式化日期
     * @param date 日期
     * @return 日期
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 解析日期
     * @param dateValue 日期字符串
     * @return 日期，解析失败时为 null
     */
    public static Date parseDate(String dateValue) {
        // Unlike the other parse methods, a malformed string does not throw here; the stack trace
        // is printed and null is returned.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
        Date date;
        try {
            date = simpleDateFormat.parse(dateValue);
        } catch (ParseException e) {
            e.printStackTrace();
            date = null;
        }
        return date;
    }

    /**
     * 格式化时分秒毫秒
     * @param date 日期
     * @return 时间字符串
     */
    public static String formatTime(Date date) {
        return new SimpleDateFormat(TIME_MILLIS_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 解析时分秒毫秒
     * @param dateValue 时间字符串
     * @return 时间
     * @throws ParseException ParseException
     */
    public static Date parseTime(String dateValue) throws ParseException {
        return new SimpleDateFormat(TIME_MILLIS_PATTERN, Locale.getDefault()).parse(dateValue);
    }

    /**
     * 格式化日期和时分秒毫秒
     * @param date 日期
     * @return 时间字符串
     */
    public static String formatMillis(Date date) {
        return new SimpleDateFormat(DATE_TIME_MILLIS_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 格式化日期和时分秒
     * @param date 日期
     * @return 时间字符串
     */
    public static String formatDateTime(Date date) {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 解析日期和时分秒（formatDateTime 的逆操作）
     * @param dateValue String
     * @return Date
     * @throws ParseException ParseException
     */
    public static Date parseDateTime(String dateValue) throws ParseException {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.getDefault()).parse(dateValue);
    }

    /**
     * 格式化月日和时分秒
     * @param date 日期
     * @return 时间字符串
     */
    public static String formatMonthDayTime(Date date) {
        return new SimpleDateFormat(SHORT_DATE_TIME_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 格式化为紧凑的日期时间
     * @param date 日期
     * @return 时间字符串
     */
    public static String formatCompact(Date date) {
        return new SimpleDateFormat(COMPACT_DATE_TIME_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 解析日期和时间
     * @param dateValue String
     * @return Date
     * @throws ParseException ParseException
     */
    public static Date parseMillis(String dateValue) throws ParseException {
        return new SimpleDateFormat(DATE_TIME_MILLIS_PATTERN, Locale.getDefault()).parse(dateValue);
    }

    /**
     * 格式化日期
     * @param date 日期
     * @return 日期
     */
    public static String formatMonthDay(Date date) {
        return new SimpleDateFormat(MONTH_DAY_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 格式化日期
     * @param date 日期
     * @return 日期
     */
    public static String formatYearMonth(Date date) {
        return new SimpleDateFormat(YEAR_MONTH_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 格式化日期,根据不同语言返回不同格式
     * @param date 日期
     * @return 日期
     */
    public static String formatYearMonthLocalized(Date date) {
        if(!LocaleHelper.isChineseLocale()){
            return formatYearMonth(date);
        }else{
        return formatChineseYearMonth(date);
        }
    }

    /**
     * 格式化日期
     * @param date 日期
     * @return 日期
     */
    public static String formatChineseYearMonth(Date date) {
        return new SimpleDateFormat(CHINESE_YEAR_MONTH_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 格式化日期
     * @param date 日期
     * @return 日期
     */
    public static String formatDateLocalized(Date date) {
        if(!LocaleHelper.isChineseLocale()){
            return formatDate(date);
        }else{
            return formatChineseDate(date);
        }
    }

    /**
     * 格式化日期
     * @param date 日期
     * @return 日期
     */
    public static String formatChineseDate(Date date) {
        return new SimpleDateFormat(CHINESE_DATE_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 格式化日期
     * @param date 日期
     * @return 日期
     */
    public static String formatYearLocalized(Date date) {
        if(!LocaleHelper.isChineseLocale()){
            return formatYear(date);
        }else{
            return formatChineseYear(date);
        }
    }

    /**
     * 格式化日期
     * @param date 日期
     * @return 日期
     */
    public static String formatChineseYear(Date date) {
        return new SimpleDateFormat(CHINESE_YEAR_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 解析日期
     * @param dateValue 日期字符串
     * @return 日期
     * @throws ParseException ParseException
     */
    public static Date parseYearMonth(String dateValue) throws ParseException {
        return new SimpleDateFormat(YEAR_MONTH_PATTERN, Locale.getDefault()).parse(dateValue);
    }

    /**
     * 格式化日期
     * @param date 日期
     * @return 年份
     */
    public static String formatYear(Date date) {
        return new SimpleDateFormat(YEAR_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 解析日期
     * @param dateValue 日期字符串
     * @return 日期
     * @throws ParseException ParseException
     */
    public static Date parseYear(String dateValue) throws ParseException {
        return new SimpleDateFormat(YEAR_PATTERN, Locale.getDefault()).parse(dateValue);
    }

    /**
     * 格式化日期
     * @param date 日期
     * @return 小时和分钟
     */
    public static String formatHourMinute(Date date) {
        return new SimpleDateFormat(HOUR_MINUTE_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 解析日期
     * @param dateValue 日期字符串
     * @return 日期
     * @throws ParseException ParseException
     */
    public static Date parseHourMinute(String dateValue) throws ParseException {
        return new SimpleDateFormat(HOUR_MINUTE_PATTERN, Locale.getDefault()).parse(dateValue);
    }

    /**
     * 格式化日期
     * @param date 日期
     * @return 时分秒
     */
    public static String formatTimeOfDay(Date date) {
        return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 解析日期
     * @param dateValue 日期字符串
     * @return 日期
     * @throws ParseException ParseException
     */
    public static Date parseTimeOfDay(String dateValue) throws ParseException {
        return new SimpleDateFormat(TIME_PATTERN, Locale.getDefault()).parse(dateValue);
    }

    /**
     * 比较两个日期是否相同
     * @param first Date
     * @param second Date
     * @return boolean
     */
    public static boolean isSameDay(Date first, Date second) {
        // Uses the default time zone, so two instants count as the same day only if they share
        // year, month and day-of-month there; time of day is ignored.
        Calendar cal = Calendar.getInstance();
        cal.setTime(first);
        int firstYear = cal.get(Calendar.YEAR);
        int firstMonth = cal.get(Calendar.MONTH);
        int firstDay = cal.get(Calendar.DAY_OF_MONTH);
        cal.setTime(second);
        int secondYear = cal.get(Calendar.YEAR);
        int secondMonth = cal.get(Calendar.MONTH);
        int secondDay = cal.get(Calendar.DAY_OF_MONTH);
        return (firstYear == secondYear) && (firstMonth == secondMonth) && (firstDay == secondDay);
    }

    /**
     * 将特定时区的时间转换为另外一个时区的时间
     * @param oldZone String
     * @param newZone String
     * @param time Date
     * @return Date
     * @throws ParseException ParseException
     */
    public static Date convertTimeZone(String oldZone, String newZone, Date time) throws ParseException {
        // 先把当前的时间设置为dateFormat格式
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_TIME_MILLIS_PATTERN);
        dateFormat.setTimeZone(TimeZone.getTimeZone(oldZone));
        dateFormat.format(time);

        // 再把转换为目标时区的时间
        dateFormat.setTimeZone(TimeZone.getTimeZone(newZone));
        // Formatting the same instant in the target zone gives that zone's wall-clock text, e.g.
        // 12:00 UTC in a zone eight hours ahead gives "20:00:00.000". An unknown zone ID resolves
        // to GMT.
        String timeString = dateFormat.format(time);

        // 把字符串转换为date
        dateFormat = new SimpleDateFormat(DATE_TIME_MILLIS_PATTERN);
        // This formatter keeps the default zone, so the returned Date shows the target zone's
        // wall-clock time when read in the default zone; it is a different instant from the input.
        return dateFormat.parse(timeString);
    }

    /**
     * Get the current date and time.
     * @return Date
     */
    public static Date now() {
        return new Date(System.currentTimeMillis());
    }

    /**
     * Get days in specified month
     * @param year int
     * @param month Specified month ( 1 - 12 )
     * @return Days in specified month
     */
    public static int daysInMonth(int year, int month) {
        // Only year, month and day are set; hour and the other fields keep the current time, which
        // does not affect the day count.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        // Day is pinned to 1 before any field is read, so a current day such as the 31st cannot
        // push a shorter month into the next one.
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        // Rolling day 1 back by one wraps within the same month to its last day without changing
        // the month, e.g. month 2 in a leap year gives 29.
        calendar.roll(Calendar.DAY_OF_MONTH, -1);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 格式化日期
     * @param date 日期
     * @return 月.日
     */
    public static String formatShortMonthDay(Date date) {
        return new SimpleDateFormat(SHORT_MONTH_DAY_PATTERN, Locale.getDefault()).format(date);
    }

    /**
     * 比较 date 的大小，date1 比 date2 大返回 1，date1 比 date2 小返回 -1，相等返回 0
     * @param date1 Date
     * @param date2 Date
     * @return int
     */
    public static int compareDate(Date date1, Date date2) {
        // The initial value is always overwritten by one of the branches below.
        int res = 1;
        // getYear counts from 1900 and getMonth from 0, both in the default zone; only the
        // calendar day is compared, so two times on the same day return 0.
        if (date1.getYear() > date2.getYear()) {
            res = 1;
        } else if (date1.getYear() < date2.getYear()) {
            res = -1;
        } else {
            if (date1.getMonth() > date2.getMonth()) {
                res = 1;
            } else if (date1.getMonth() < date2.getMonth()) {
                res = -1;
            } else {
                if (date1.getDate() > date2.getDate()) {
                    res = 1;
                } else if (date1.getDate() < date2.getDate()) {
                    res = -1;
                } else {
                    res = 0;
                }
            }
        }
        return res;
    }

    /**
     * 返回 date 的大小，date1 比 date2 大返回 true，否则 返回 false
     * @param date1 Date
     * @param date2 Date
     * @return boolean
     */
    public static boolean isAfterDate(Date date1, Date date2) {
        // True only when date1 falls on a strictly later calendar day; the same day with a later
        // time gives false.
        if (date1.getYear() > date2.getYear()) {
            return true;
        } else if (date1.getYear() == date2.getYear()) {
            if (date1.getMonth() > date2.getMonth()) {
                return true;
            }
            else if (date1.getMonth() == date2.getMonth()) {
                if (date1.getDate() > date2.getDate()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 两个date之间的分钟差
     * @param date1 Date和今天不同日
     * @param date2 Date 和昨天同日
     * @return int
     */
    public static int minutesBetween(Date date1, Date date2){
        if (date1 == null || date2 == null) {
            return 0;
        } else if (compareDate(date1, date2) < 0) {
            return 0;
        } else if (date1.getDate() == date2.getDate()) {
            // Same day-of-month: plain difference in minutes, e.g. 10:30 and 09:15 give 75.
            return date1.getHours() * 60 + date1.getMinutes() - date2.getHours() * 60 - date2.getMinutes();
        } else {
            // A later calendar day is counted as exactly one day later, e.g. 01:00 against 23:00
            // gives 60 + 1440 - 1380 = 120.
            return date1.getHours() * 60 + date1.getMinutes() + 24 * 60 - date2.getHours() * 60 - date2.getMinutes();
        }
    }

    /**
     * 把分钟转换为时分
     * @param time 时间分钟
     * @return String
     */
    public static String formatMinutesOfDay(int time) {
        // 75 gives "01:15" and 605 gives "10:05"; hours are not wrapped at 24, so 1500 gives
        // "25:00".
        int hour = time / 60;
        int min = time % 60;
        String str_hour = String.valueOf(hour);
        String str_min = String.valueOf(min);
        if (hour < 10) {
            str_hour = "0" + hour;
        }
        if (min < 10) {
            str_min = "0" + min;
        }
        return str_hour + ":" + str_min;
    }

}
