/*
 * Reads and writes single boolean, string, int and long values in one private SharedPreferences
 * file. Each getter has a shorter form that supplies a default of false, null, 0 or 0L. Each
 * setter writes with commit().
 */
package cn.pritenix.app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {

    /**
     * Every key shares this one file, so the same key written with two types keeps only the last
     * value.
     */
    private static final String PREFS_NAME = "share_date";

    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    /**
     * Reading a key stored as another type, such as getBoolean on a string value, throws
     * ClassCastException instead of returning the default.
     */
    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // commit() writes to disk before returning, so calling a setter on the main thread holds
        // it for the write. The same applies to every put method below.
        sharedPrefs.edit().putBoolean(key, value).commit();
    }

    public static String getString(Context context, String key) {
        // A missing key returns null, so callers must check before use.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sharedPrefs.edit().putString(key, value).commit();
    }

    public static int getInt(Context context, String key) {
        // 0 is both the default and a storable value, so a result of 0 cannot tell a missing key
        // from a saved zero. The three-argument form lets a caller pass a sentinel such as -1.
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sharedPrefs.edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0L);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        sharedPrefs.edit().putLong(key, value).commit();
    }


}
