/*
 * Keeps the settings in one private SharedPreferences file named after the package, behind a
 * static instance. getInstance returns null until init has run, and a second init replaces the
 * instance.
 */
package com.dallavan.filemanager.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in SharedPreferences. MyApplication calls init before any adapter
 * reads them.
 */
public class AppPreferences {

    private static AppPreferences instance = null;
    private SharedPreferences preferences = null;

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new AppPreferences(context);
    }

    public static AppPreferences getInstance() {
        return instance;
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply updates memory at once and writes to disk later, so a getInt right after sees the
        // new value.
        preferences.edit().putInt(key, value).apply();
    }
}
