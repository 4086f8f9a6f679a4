/*
 * Keeps process-wide counts and limits as static ints, with predicates that compare a value
 * against them, getters, and setters for some. Fields declared below their accessors are still set
 * when the class initialises, before any of its methods runs. Setters take any int without a range
 * check.
 */
package cn.pritenix.app.util;

public class ThresholdConfig {

    /**
     * Final and strict: isBelowMinCount(9) is true and isBelowMinCount(10) is false.
     */
    private static final int minCount = 10;
    private static int levelThreshold = 4;
    private static int sampleCount = 5;
    private static int timeoutSeconds = 30;
    private static int pollInterval = 20;
    /**
     * The same 300 as syncThreshold, but a separate field without a setter: isBelowMaxRecords(300)
     * is false while isAtSyncThreshold(300) is true.
     */
    private static int maxRecords = 300;
    private static int batchSize = 20;
    private static int syncThreshold = 300;

    public static int getCurrentMode() {
        return currentMode;
    }

    public static void setCurrentMode(int mode) {
        currentMode = mode;
    }

    /**
     * Default 0; hoursForMode takes its mode as an argument and does not read this field.
     */
    private static int currentMode = 0;


    /**
     * Read-only here, with no setter.
     */
    private static int retryCount = 6;

    public static boolean isBelowMinCount(int count) {
        return count < minCount;
    }

    public static int getMaxRecords() {
        return maxRecords;
    }

    public static boolean isAtSyncThreshold(int count) {
        return count >= syncThreshold;
    }

    public static boolean isBelowMaxRecords(int count) {
        return count < maxRecords;
    }

    /**
     * Strict: level 5 passes and 4 does not.
     */
    public static boolean isAboveLevel(int level) {
        return level > levelThreshold;
    }

    public static int getLevelThreshold() {
        return levelThreshold;
    }

    public static int getBatchSize() {
        return batchSize;
    }

    public static int getPollInterval() {
        return pollInterval;
    }

    public static int getSampleCount() {
        return sampleCount;
    }

    public static int getTimeoutSeconds() {
        return timeoutSeconds;
    }

    public static int getRetryCount() {
        return retryCount;
    }

    /**
     * @return 模式为0时返回12，否则返回24
     */
    public static int hoursForMode(int mode) {
        // Any non-zero mode, negatives included, gives 24. The literals are returned, so
        // setDefaultHours does not change this result.
        if (mode == 0) {
            return 12;
        } else {
            return 24;
        }
    }
    private static int defaultHours = 12;

    private static int fullDayHours = 24;

    public static int getDefaultHours() {
        return defaultHours;
    }

    public static void setDefaultHours(int defaultHours) {
        ThresholdConfig.defaultHours = defaultHours;
    }



    public static int getSyncThreshold() {
        return syncThreshold;
    }

    public static void setSyncThreshold(int syncThreshold) {
        ThresholdConfig.syncThreshold = syncThreshold;
    }

    public static int getReminderInterval() {
        return reminderInterval;
    }

    public static void setReminderInterval(int reminderInterval) {
        ThresholdConfig.reminderInterval = reminderInterval;
    }

    private static int reminderInterval = 20;

    public static void setPageLimit(int pageLimit) {
        ThresholdConfig.pageLimit = pageLimit;
    }

    /**
     * @return the pageLimit
     */
    public static int getPageLimit() {
        return pageLimit;
    }

    private static int pageLimit = 12;

    /**
     * @return the maxSize
     */
    public static int getMaxSize() {
        return maxSize;
    }

    public static void setMaxSize(int maxSize) {
        ThresholdConfig.maxSize = maxSize;
    }

    /**
     * 60 * 50 = 3000.
     */
    private static int maxSize = 60 * 50;

    public static int getUploadLimit() {
        return uploadLimit;
    }

    public static void setUploadLimit(int uploadLimit) {
        ThresholdConfig.uploadLimit = uploadLimit;
    }

    private static int uploadLimit = 5000;

    private static int cacheLimit = 1000;

    public static int getCacheLimit() {
        return cacheLimit;
    }

    public static void setCacheLimit(int cacheLimit) {
        ThresholdConfig.cacheLimit = cacheLimit;
    }
}
