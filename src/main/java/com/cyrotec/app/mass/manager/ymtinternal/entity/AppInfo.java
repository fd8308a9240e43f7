/*
 * Immutable value holding one build's function code, version name and code, and package name, all
 * set once in the constructor.
 */
package com.cyrotec.app.mass.manager.ymtinternal.entity;

/**
 * The identity of an app build: function code, version and package.
 */
public class AppInfo {
    private final String functionCode;
    private final String versionName;
    private final int versionCode;
    private final String packageName;

    public AppInfo(String functionCode, String versionName, int versionCode, String packageName) {
        this.functionCode = functionCode;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.packageName = packageName;
    }

    /**
     * Same text as getFunctionCodeString.
     */
    public String getFCode() {
        return functionCode;
    }

    public String getFunctionCodeString() {
        return functionCode;
    }

    /**
     * Parses the stored text as a decimal int, so "0102" gives 102, and text that is not a number
     * throws NumberFormatException.
     */
    public int getFunctionCode() {
        return Integer.parseInt(functionCode);
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getPackageName() {
        return packageName;
    }
}
