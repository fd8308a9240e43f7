/*
 * Keeps the preload module's persisted settings in one SharedPreferences file named after the
 * library package, reached through a single instance built when the class loads. The constructor
 * opens the file with the context from PreloadApp.initServices() and stores it in the inherited
 * sPreferences field, which every accessor reads and writes. The stored values are a file-observer
 * switch, a one-time plugin-directory flag, an integer fcode and a user-guide config kept as JSON.
 */
package com.cyrotec.app.mass.preload;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.mass.preload.apiEntity.UserGuideConfigEntity;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.util.JsonHelper;

public class PreloadPreferences extends YmtPluginPrefrences {
    public static final String KEY_FILE_OBVERSER_OPEN = "isOpenFileObverser";
    public static final String KEY_CHECK_PLUGIN_DIR_FLAG = "check_plugin_dir_flag";
    public static final String KEY_LAST_MAIN_FCODE = "key_last_main_fcode";
    private static final String KEY_USER_GUIDE_CONFIG = "UserGuideConfig";
    /**
     * Created in the static block, so loading this class opens the preferences and needs
     * PreloadApp.initServices() to be usable first.
     */
    private static PreloadPreferences instance;

    static {
        AppMethodBeat.i(6634);
        instance = new PreloadPreferences();
        AppMethodBeat.o(6634);
    }

    public static PreloadPreferences getInstance() {
        return instance;
    }

    private PreloadPreferences() {
        AppMethodBeat.i(6625);
        initPreferences();
        AppMethodBeat.o(6625);
    }

    private void initPreferences() {
        AppMethodBeat.i(6626);
        // MODE_MULTI_PROCESS makes the platform recheck the file for changes written by other
        // processes.
        sPreferences = PreloadApp.initServices().getSharedPreferences(BuildConfig.LIBRARY_PACKAGE_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        AppMethodBeat.o(6626);
    }


    public boolean isFileObverserOpen() {
        AppMethodBeat.i(6627);
        // Defaults to true when the key was never written.
        boolean value = sPreferences.getBoolean(KEY_FILE_OBVERSER_OPEN, true);
        AppMethodBeat.o(6627);
        return value;
    }

    public void setFileObverserOpen(boolean fileFeedback) {
        AppMethodBeat.i(6628);
        sPreferences.edit().putBoolean(KEY_FILE_OBVERSER_OPEN, fileFeedback).apply();
        AppMethodBeat.o(6628);
    }

    /**
     * Returns true only on the first call that finds the flag unset and writes false, so later
     * calls return false; apply writes to disk asynchronously, though the in-memory value changes
     * at once.
     */
    public boolean consumePluginDirCheckFlag() {
        AppMethodBeat.i(6629);
        boolean isFirst = sPreferences.getBoolean(KEY_CHECK_PLUGIN_DIR_FLAG, true);
        if (isFirst) {
            sPreferences.edit().putBoolean(KEY_CHECK_PLUGIN_DIR_FLAG, false).apply();
        }
        AppMethodBeat.o(6629);
        return isFirst;
    }
    public void setLastMainFcode(int lastMainFcode) {
        AppMethodBeat.i(6630);
        sPreferences.edit().putInt(KEY_LAST_MAIN_FCODE, lastMainFcode).apply();
        AppMethodBeat.o(6630);
    }

    public int getLastMainFcode(){
        AppMethodBeat.i(6631);
        // 0 when never set.
        int fcode = sPreferences.getInt(KEY_LAST_MAIN_FCODE,0);
        AppMethodBeat.o(6631);
        return fcode;
    }

    public UserGuideConfigEntity getUserGuideConfig() {
        AppMethodBeat.i(6632);
        UserGuideConfigEntity userGuideConfigEntity = JsonHelper.fromJson(sPreferences.getString(KEY_USER_GUIDE_CONFIG, null), UserGuideConfigEntity.class);
        AppMethodBeat.o(6632);
        return userGuideConfigEntity;
    }
    public void setUserGuideConfig(UserGuideConfigEntity guideConfigEntity){
        AppMethodBeat.i(6633);
        if(guideConfigEntity == null){
            AppMethodBeat.o(6633);
            return;
        }
        // A null entity returns early and leaves the stored config untouched; commit writes
        // synchronously, unlike the apply calls above, so the JSON is on disk when this returns.
        sPreferences.edit().putString(KEY_USER_GUIDE_CONFIG, JsonHelper.toJson(guideConfigEntity)).commit();
        AppMethodBeat.o(6633);
    }
}
