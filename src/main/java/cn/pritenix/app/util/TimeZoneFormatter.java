package cn.pritenix.app.util;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Formats a time zone as its offset from GMT.
 */
public class TimeZoneFormatter {

    /**
     * The offset the zone has now, daylight saving included, as "GMT+08:00" or "GMT-03:30".
     */
    public static String format(TimeZone timeZone) {
        int offsetMinutes = timeZone.getOffset(System.currentTimeMillis()) / 60000;
        char sign = offsetMinutes < 0 ? '-' : '+';
        offsetMinutes = Math.abs(offsetMinutes);
        return String.format(Locale.US, "GMT%c%02d:%02d", sign, offsetMinutes / 60, offsetMinutes % 60);
    }
}
