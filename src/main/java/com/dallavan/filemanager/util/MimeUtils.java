/*
 * Classifies a path by its lowercased extension into a MIME type through Android's MimeTypeMap,
 * and from that type into a thumbnail flag and an icon.
 */
package com.dallavan.filemanager.util;

import android.webkit.MimeTypeMap;

import com.hd.app.filemanager.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class MimeUtils {

    private static final List<String> ARCHIVE_EXTENSIONS = Arrays.asList("zip", "rar", "7z", "tar", "gz");

    /**
     * The MIME type that the path's extension names, or null when it names none.
     */
    public static String getMimeType(String path) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(path));
    }

    /**
     * Images and videos are shown by a thumbnail of their own.
     */
    public static boolean hasThumbnail(String fileType) {
        // Null, which getMimeType gives for an extension it does not know, counts as no thumbnail.
        return fileType != null && (fileType.startsWith("image/") || fileType.startsWith("video/"));
    }

    public static int getIconRes(String path, boolean isFolder) {
        if (isFolder) return R.drawable.ic_folder;
        // Archives are matched by extension before the MIME lookup, so photo.ZIP gets the archive
        // icon.
        if (ARCHIVE_EXTENSIONS.contains(getExtension(path))) return R.drawable.ic_file_archive;

        String type = getMimeType(path);
        // Paths whose extension names no type get the generic icon, as does any type other than
        // image, video or audio.
        if (type == null) return R.drawable.ic_file;
        if (type.startsWith("image/")) return R.drawable.ic_file_image;
        if (type.startsWith("video/")) return R.drawable.ic_file_video;
        if (type.startsWith("audio/")) return R.drawable.ic_file_audio;
        return R.drawable.ic_file;
    }

    private static String getExtension(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // The last dot wins: a.tar.gz gives gz, .bashrc gives bashrc, and a name with no dot gives
        // an empty string.
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
