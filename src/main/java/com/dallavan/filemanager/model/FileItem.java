package com.dallavan.filemanager.model;

/**
 * One row of the file handler list: an icon and its label.
 */
public class FileItem {

    /**
     * A drawable resource id, as in R.drawable.ic_file.
     */
    public int iconRes;
    public String label;

    public FileItem(int iconRes, String label) {
        this.iconRes = iconRes;
        this.label = label;
    }
}
