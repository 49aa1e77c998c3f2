/*
 * Reads and writes string and boolean keys in one private preferences file; every write goes
 * through apply, which updates the values in memory at once and saves them to disk in the
 * background.
 */
package com.qualarex.brucezh.lawyerenterprise.utils.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取
 */
public class UtilSP {

    /** One preferences file holds every key of the app. */
    public static final String FILE_NAME = "lawyer_enterprise";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static void put(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    /**
     * The default comes back when the key is missing; reading a key stored as the other type
     * throws ClassCastException.
     */
    public static String get(Context context, String key, String defaultValue) {
        return sp(context).getString(key, defaultValue);
    }

    public static boolean get(Context context, String key, boolean defaultValue) {
        return sp(context).getBoolean(key, defaultValue);
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    /**
     * Removes every key.
     */
    public static void clear(Context context) {
        // Wipes every key in the file, including any written by code outside this class.
        sp(context).edit().clear().apply();
    }
}
