/*
 * Wraps one path in a File and answers name, type, size and date from it, plus a selection flag
 * and two display texts that other code sets. Each size, date or directory query reads the disk
 * when it is called, not when the item is built.
 */
package com.dallavan.filemanager.model;

import com.dallavan.filemanager.util.MimeUtils;

import java.io.File;

/**
 * One file or folder, made from its path. The size and date texts are set by the adapter that
 * shows it.
 */
public class FavouriteItem {

    /**
     * Public and set from outside the class; the tests' listeners read it to learn whether an item
     * counts as selected.
     */
    public boolean selected = false;
    private File file = null;
    private String sizeText = null;
    private String dateText = null;

    public FavouriteItem(String path) {
        file = new File(path);
    }

    public String getPath() {
        return file.getPath();
    }

    public String getName() {
        return file.getName();
    }

    public boolean isDirectory() {
        return file.isDirectory();
    }

    public String getFileType() {
        return MimeUtils.getMimeType(getPath());
    }

    public long getSize() {
        return file.length();
    }

    public long getModifiedTime() {
        return file.lastModified();
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public String getDateText() {
        return dateText;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
    }
}
