/*
 * Keeps Weex development settings (a dev-server switch, host, port, and file and memory cache
 * switches) in a private SharedPreferences file opened when the class loads. A static block seeds
 * the switches the first time and then sets a cache_inited flag. Every setter writes through
 * apply(), so getters see the new value at once while the disk write happens in the background.
 */
package com.cyrotec.app.plugin.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.plugin.common.YmtPluginApp;

public class WeexDebguUtil {
    public static final String WEEX_CONSTANTS_PREFERENCE_NAME = "com.cyrotec.app.mass_preferences";
    public static final String KEY_ENABLE_DEBUG = "dev_server_on";
    public static final String KEY_HOST = "weex_host";
    public static final String KEY_PORT = "weex_port";
    public static final String KEY_ENABLE_FILE_CACHE = "weex_file_cache_enable";
    public static final String KEY_ENABLE_MEM_CACHE = "weex_mem_cache_enable";

    /**
     * Opened during class loading, so YmtPluginApp.getInstance() must already return the
     * application by the first use of this class. The field sits above the static block because
     * static initializers run in text order and the block reads it.
     */
    public static SharedPreferences sharedPreferences = YmtPluginApp.getInstance().getSharedPreferences(
            WEEX_CONSTANTS_PREFERENCE_NAME, Context.MODE_PRIVATE);

    static {
        // The flag keeps later loads from overwriting values changed through the setters; the
        // cache switches start on when getReleaseType() is non-zero and off when it is zero, and
        // the dev server starts off.
        if (!sharedPreferences.getBoolean("cache_inited", false)) {
            setWeexFileCacheEnable(BaseYMTApp.getApp().getReleaseType() != 0);
            setWeexMemCacheEnable(BaseYMTApp.getApp().getReleaseType() != 0);
            setWeexDevServerEnable(false);
            sharedPreferences.edit().putBoolean("cache_inited", true).apply();
        }
    }

    public static String getWeexHost() {
        return sharedPreferences.getString(KEY_HOST, "");
    }

    public static void setWeexHost(String host) {
        sharedPreferences.edit().putString(KEY_HOST, host).apply();
    }

    public static String getWeexPort() {
        return sharedPreferences.getString(KEY_PORT, "");
    }

    public static void setWeexPort(String port) {
        sharedPreferences.edit().putString(KEY_PORT, port).apply();
    }

    public static boolean isWeexDevServerEnable() {
        return sharedPreferences.getBoolean(KEY_ENABLE_DEBUG, false);
    }

    public static void setWeexDevServerEnable(boolean devServerEnable) {
        sharedPreferences.edit().putBoolean(KEY_ENABLE_DEBUG, devServerEnable).apply();
    }

    public static boolean isWeexMemCacheEnable() {
        // The true defaults here apply only if the seeded keys are missing.
        return sharedPreferences.getBoolean(KEY_ENABLE_MEM_CACHE, true);
    }

    public static void setWeexMemCacheEnable(boolean memCacheEnable) {
        sharedPreferences.edit().putBoolean(KEY_ENABLE_MEM_CACHE, memCacheEnable).apply();
    }

    public static boolean isWeexFileCacheEnable() {
        return sharedPreferences.getBoolean(KEY_ENABLE_FILE_CACHE, true);
    }

    public static void setWeexFileCacheEnable(boolean fileCacheEnable) {
        sharedPreferences.edit().putBoolean(KEY_ENABLE_FILE_CACHE, fileCacheEnable).apply();
    }
}
