/*
 * Answers whether the running process holds a given permission by asking the application context
 * with this process's pid and uid and comparing against PERMISSION_GRANTED.
 */
package com.cyrotec.app.plugin.common.util;

import android.content.pm.PackageManager;
import android.os.Process;

import com.cyrotec.app.application.BaseYMTApp;

public class PhoneUtil {
    private static final PhoneUtil instance = new PhoneUtil();

    public static PhoneUtil getInstance() {
        return instance;
    }

    public boolean hasPermission(String permission) {
        return BaseYMTApp.getApp().checkPermission(permission, Process.myPid(), Process.myUid())
                == PackageManager.PERMISSION_GRANTED;
    }
}
