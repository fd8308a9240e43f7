package com.cyrotec.app.apm.ymtinternal.matrix;

import android.content.pm.ApplicationInfo;

import com.cyrotec.app.application.BaseYMTApp;

/**
 * Facts about the running package.
 */
public class PackageUtil {

    /**
     * True when the app is built debuggable.
     */
    public static boolean isDebug() {
        return (BaseYMTApp.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
