package com.dallavan.filemanager.util;

import android.content.Context;
import android.util.DisplayMetrics;

public final class UiUtils {

    /**
     * The app's primary colour, which tints the icons.
     */
    public static int primaryColor = 0xFF1976D2;

    /**
     * Returns {width, height} in pixels.
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // These are the pixels of the current orientation, so width and height swap on rotation.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
