package com.smart.smartutils.log;

/**
 * English month names and ordinal numbers.
 */
public class DateFormatUtils {
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June", "July",
            "August", "September", "October", "November", "December"};

    /**
     * @param month 1 for January to 12 for December
     */
    public static String getMonthName(int month) {
        return MONTHS[month - 1];
    }

    /**
     * The number with its English ordinal suffix: 1st, 2nd, 3rd, 4th, 11th, 12th, 13th, 21st.
     */
    public static String formatOrdinal(int number) {
        int lastTwo = number % 100;
        if (lastTwo >= 11 && lastTwo <= 13) {
            return number + "th";
        }
        switch (number % 10) {
            case 1:
                return number + "st";
            case 2:
                return number + "nd";
            case 3:
                return number + "rd";
            default:
                return number + "th";
        }
    }
}
