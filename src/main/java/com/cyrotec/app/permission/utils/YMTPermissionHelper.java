/*
 * Checks whether runtime permissions are granted and sends the user to the app's system settings
 * page. One eagerly built instance serves every caller, and both methods use the application
 * context from BaseYMTApp rather than a caller's Activity.
 */
package com.cyrotec.app.permission.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.cyrotec.app.application.BaseYMTApp;

/**
 * Permission checks of the app, and its settings page.
 */
public class YMTPermissionHelper {
    private static final YMTPermissionHelper instance = new YMTPermissionHelper();

    public static YMTPermissionHelper getInstance() {
        return instance;
    }

    /**
     * Returns false at the first permission not granted, so the result is true only when every
     * entry is granted; an empty array gives true.
     */
    public boolean hasPermissions(String[] permissions) {
        Context context = BaseYMTApp.getContext();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the system page of this app's settings, where the user can grant permissions.
     */
    public void openSettings() {
        Context context = BaseYMTApp.getContext();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
        // The application context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
