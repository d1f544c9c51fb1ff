/*
 * Lists a folder and renders an item count through the item_count plurals resource.
 */
package com.dallavan.filemanager.util;

import android.content.Context;

import com.hd.app.filemanager.R;

import java.io.File;

public final class FileUtils {

    /**
     * Returns null when the folder can't be listed.
     */
    public static File[] listFiles(File folder) {
        return folder.listFiles();
    }

    public static String formatItemCount(Context context, int count) {
        // count is passed twice: once to pick the plural form, once as the format argument.
        return context.getResources().getQuantityString(R.plurals.item_count, count, count);
    }
}
