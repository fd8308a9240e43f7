/*
 * A lazily built singleton over two private SharedPreferences files. One holds the general
 * settings, read and written through fixed keys; the other holds update data and is read only by
 * getHostApkMd5(). The first getInstance() call needs BaseYMTApp's context to exist. Getters
 * return "" or 0 when a key is unset. Setters use apply(), except saveTakePhotoPath and
 * setRollbackPluginVersions, which use commit().
 */
package com.cyrotec.app.mass;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrotec.app.application.BaseYMTApp;

/**
 * The host app's settings.
 */
public class AppPreferences {
    private static final String PREFS_NAME = "app_preferences";
    private static final String UPDATE_PREFS_NAME = "app_update_preferences";

    /**
     * Guarded by getInstance()'s class lock; it is created on the first call and kept for the life
     * of the process.
     */
    private static AppPreferences instance;

    private final SharedPreferences preferences;
    private final SharedPreferences updatePreferences;

    public static synchronized AppPreferences getInstance() {
        if (instance == null) {
            instance = new AppPreferences(BaseYMTApp.getContext());
        }
        return instance;
    }

    private AppPreferences(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        updatePreferences = context.getSharedPreferences(UPDATE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * getSharedPreferences, getPreferences and getBaseSharedPreferences all return the same
     * general settings file, so edits made through any of them are seen by the typed accessors
     * here.
     */
    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public SharedPreferences getBaseSharedPreferences() {
        return preferences;
    }

    public SharedPreferences getUpdatePrefs() {
        return updatePreferences;
    }

    /**
     * Returns "" for a missing key, so an absent value and a stored empty string look the same to
     * callers.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * apply() updates memory at once and writes to disk in the background, so a read right after
     * already sees the new value.
     */
    public void saveString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public long getAppVersion() {
        return preferences.getLong("app_version", 0);
    }

    public void setAppVersion(long version) {
        preferences.edit().putLong("app_version", version).apply();
    }

    public String getPhone() {
        return preferences.getString("phone", "");
    }

    /**
     * Reads the key that setYmtTel writes.
     */
    public String getServicePhone() {
        return preferences.getString("ymt_tel", "");
    }

    public void setYmtTel(String tel) {
        preferences.edit().putString("ymt_tel", tel).apply();
    }

    public void setYxInit(int init) {
        preferences.edit().putInt("yx_init", init).apply();
    }

    public void setYxKey(String key) {
        preferences.edit().putString("yx_key", key).apply();
    }

    public void setYxId(String id) {
        preferences.edit().putString("yx_id", id).apply();
    }

    public void setOnlineStatInterval(long interval) {
        preferences.edit().putLong("online_stat_interval", interval).apply();
    }

    public void setSplashSpace(int space) {
        preferences.edit().putInt("splash_space", space).apply();
    }

    public void setSplashDuration(int duration) {
        preferences.edit().putInt("splash_duration", duration).apply();
    }

    public void setTestType(int type) {
        preferences.edit().putInt("test_type", type).apply();
    }

    public void setMainTestType(int type) {
        preferences.edit().putInt("main_test_type", type).apply();
    }

    public void setCallTestType(int type) {
        preferences.edit().putInt("call_test_type", type).apply();
    }

    /**
     * Returns 0 until setMessageSequence has stored a value.
     */
    public long getMessageSequence() {
        return preferences.getLong("message_sequence", 0);
    }

    public void setMessageSequence(long sequence) {
        preferences.edit().putLong("message_sequence", sequence).apply();
    }

    public String getTakePhotoPath() {
        return preferences.getString("take_photo_path", "");
    }

    /**
     * commit() blocks until the value is written to disk, so the path is stored before this method
     * returns.
     */
    public void saveTakePhotoPath(String path) {
        preferences.edit().putString("take_photo_path", path).commit();
    }

    public int getMovableViewX() {
        return preferences.getInt("movable_view_x", 0);
    }

    public void setMovableViewX(int x) {
        preferences.edit().putInt("movable_view_x", x).apply();
    }

    public int getMovableViewY() {
        return preferences.getInt("movable_view_y", 0);
    }

    public void setMovableViewY(int y) {
        preferences.edit().putInt("movable_view_y", y).apply();
    }

    public void setParallaxHeaderHeight(int height) {
        preferences.edit().putInt("parallax_header_height", height).apply();
    }

    public String getYmtTags() {
        return preferences.getString("ymt_tags", "");
    }

    public void setYmtTags(String json) {
        preferences.edit().putString("ymt_tags", json).apply();
    }

    public String getUploadVideos() {
        return preferences.getString("upload_videos", "");
    }

    public void setUploadVideos(String json) {
        preferences.edit().putString("upload_videos", json).apply();
    }

    public String getException() {
        return preferences.getString("exception", "");
    }

    public String getRollbackPluginVersions() {
        return preferences.getString("rollback_plugin_versions", "");
    }

    /**
     * Also written with commit(), so the value is on disk when the call returns.
     */
    public void setRollbackPluginVersions(String versions) {
        preferences.edit().putString("rollback_plugin_versions", versions).commit();
    }

    /**
     * Reads from the update preferences file, not the general one; returns "" when no value is
     * stored.
     */
    public String getHostApkMd5() {
        return updatePreferences.getString("lastpatchsuccessmd5", "");
    }
}
