/*
 * Fixed build constants: a debug switch, the application id, the build type, an empty flavor, and
 * the version code and name.
 */
package com.dallavan.filemanager;

public final class AppConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.hd.app.filemanager";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 8;
    public static final String VERSION_NAME = "1.10.09";

}
