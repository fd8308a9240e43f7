/*
 * Keeps one static reference to the running application, set in attachBaseContext, so static
 * callers reach it through getApp and getContext; both return null before that point. Tracks the
 * current activity and the names of the current and previous screens. Reads the package version
 * and the manifest meta-data once, lazily, and caches them under the instance lock. The manager
 * getters only forward to their singletons.
 */
package com.cyrotec.app.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.cyrotec.app.log.uplog.UpLogManager;
import com.cyrotec.app.mass.manager.CommonUIManager;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.mass.manager.ymtinternal.entity.AppInfo;

import java.io.File;

/**
 * The host application: context, current screen, build and user information for the plug-ins.
 */
public class BaseYMTApp extends Application {
    /**
     * Assigned in attachBaseContext, the earliest point at which the framework hands the
     * application its context.
     */
    private static BaseYMTApp app;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity currentActivity;
    /**
     * Both names start as empty strings rather than null, so callers get "" until the first
     * activity is set.
     */
    private String currentPageName = "";
    private String lastPageName = "";
    /**
     * isAppOnForeground only reads this count; this class never changes it.
     */
    protected int startedActivities;
    private AppInfo appInfo;
    private Config config;

    public static BaseYMTApp getApp() {
        return app;
    }

    public static Context getContext() {
        return app;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        app = this;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        // Names move only when a different non-null activity arrives. After A then B, last is "A"
        // and current is "B", and setting B again changes nothing. A null clears currentActivity
        // but keeps both names, so null followed by B again makes both names "B".
        if (activity != null && activity != currentActivity) {
            lastPageName = currentPageName;
            currentPageName = activity.getClass().getSimpleName();
        }
        currentActivity = activity;
    }

    public String getCurrentPageName() {
        return currentPageName;
    }

    public String getLastPageName() {
        return lastPageName;
    }

    public boolean isAppOnForeground() {
        return startedActivities > 0;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean isDebug() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 0 for a debug build, 2 for a release build.
     */
    public int getReleaseType() {
        return isDebug() ? 0 : 2;
    }

    public String getSdPath() {
        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // dir is used then.
        File dir = getExternalFilesDir(null);
        return (dir != null ? dir : getFilesDir()).getAbsolutePath();
    }

    public synchronized AppInfo getAppInfo() {
        // Read once and cached, and a NameNotFoundException for the app's own package is rethrown
        // unchecked. The first constructor argument is versionCode as a string, so 57 becomes
        // "57".
        if (appInfo == null) {
            try {
                PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
                appInfo = new AppInfo(String.valueOf(info.versionCode), info.versionName, info.versionCode, getPackageName());
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return appInfo;
    }

    public synchronized Config getConfig() {
        if (config == null) {
            try {
                Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
                // No meta-data bundle gives Config(0, 0). A key missing from the bundle also
                // yields 0, since Bundle.getInt defaults to 0.
                config = metaData == null ? new Config(0, 0) : new Config(metaData.getInt("app_id"), metaData.getInt("config_id"));
            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return config;
    }

    /**
     * The activity the launcher starts, or null when the manifest names none.
     */
    public Class<?> getLaunchActivity() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // The launch intent is null when no activity handles MAIN/LAUNCHER; a class name that does
        // not load also gives null.
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public UserInfoManager getUserInfo() {
        return UserInfoManager.getInstance();
    }

    public CommonUIManager getCommonUIManager() {
        return CommonUIManager.getInstance();
    }

    public UpLogManager getLogManager() {
        return UpLogManager.getInstance();
    }

    /**
     * Build settings of the host (manifest meta-data app_id and config_id).
     */
    public static class Config {
        private final int appId;
        private final int configId;

        /**
         * Package-private, so only getConfig builds instances.
         */
        Config(int appId, int configId) {
            this.appId = appId;
            this.configId = configId;
        }

        public int getAppId() {
            return appId;
        }

        public int getConfigId() {
            return configId;
        }
    }
}
