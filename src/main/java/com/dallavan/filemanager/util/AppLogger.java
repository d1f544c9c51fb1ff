package com.dallavan.filemanager.util;

import android.util.Log;

import com.dallavan.filemanager.AppConfig;

public final class AppLogger {

    /**
     * Writes to the Android log only in debug builds.
     */
    public static void log(String tag, String message) {
        // Callers still build the message string when DEBUG is false.
        if (AppConfig.DEBUG) Log.d(tag, message);
    }
}
