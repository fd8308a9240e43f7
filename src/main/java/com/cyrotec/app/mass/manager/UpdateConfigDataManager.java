package com.cyrotec.app.mass.manager;

import android.content.SharedPreferences;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's side of the config data: its version store, which is the one the plug-in's
 * UpdateConfigDataManager keeps, and the watchers told of new config data.
 */
public class UpdateConfigDataManager {
    private static UpdateConfigDataManager instance;

    private final List<IOnUpdateDataWatcher> watchers = new CopyOnWriteArrayList<>();

    public interface IOnUpdateDataWatcher {
        void onUpdateData(String data);
    }

    public static synchronized UpdateConfigDataManager getInstance() {
        if (instance == null) {
            instance = new UpdateConfigDataManager();
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return com.cyrotec.app.plugin.common.manager.UpdateConfigDataManager.getInstance().getConfigDataVersionSP();
    }

    public void registerWatcher(IOnUpdateDataWatcher watcher) {
        if (!watchers.contains(watcher)) {
            watchers.add(watcher);
        }
    }

    public void addWatcher(IOnUpdateDataWatcher watcher) {
        registerWatcher(watcher);
    }

    /**
     * Hands new config versions (UpdateConfigVersionEntity JSON) to every watcher.
     */
    public void notifyWatchers(String data) {
        for (IOnUpdateDataWatcher watcher : watchers) {
            watcher.onUpdateData(data);
        }
    }
}
