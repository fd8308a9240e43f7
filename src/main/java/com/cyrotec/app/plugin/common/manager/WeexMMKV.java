/*
 * Keeps Weex page configurations in two encrypted MMKV stores opened in single-process mode. The
 * default store holds the overall list, per-page entries and the last plugin fcode. The updated
 * store is emptied and refilled by replaceConfigs with only the overall list. Load methods read a
 * JSON string, parse it and log the read and parse times. A missing entry gives an empty list or
 * null, and a parse failure is logged and gives null. One instance is created through
 * double-checked locking on a volatile field.
 */
package com.cyrotec.app.plugin.common.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.tencent.mars.xlog.Log;
import com.tencent.mmkv.MMKV;
import com.cyrotec.app.plugin.common.entity.WeexConfigEntity;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;

@NBSInstrumented
public class WeexMMKV {
    /**
     * One key encrypts both stores, so both must be opened with it to be readable.
     */
    private static final String cryptKey = "YOUR_MMKV_CRYPT_KEY";
    private static final String pageVersionsKey = "weex_page_versions";
    private static final String overallConfigKey = "weex_overall_config";
    private static final String lastPluginFcodeKey = "last_plugin_fcode";
    private static volatile WeexMMKV instance;
    private MMKV defaultConfigStore, configStore;

    private WeexMMKV() {
        defaultConfigStore = MMKV.mmkvWithID("default_weex_config", MMKV.SINGLE_PROCESS_MODE, cryptKey);
        configStore = MMKV.mmkvWithID("weex_config", MMKV.SINGLE_PROCESS_MODE, cryptKey);
    }

    public static WeexMMKV getInstance() {
        if (instance == null) {
            synchronized (WeexMMKV.class) {
                if (instance == null) {
                    instance = new WeexMMKV();
                }
            }
        }
        return instance;
    }

    /**
     * An absent or empty overall entry yields an empty list, while a JSON error yields null, so
     * callers can see two different empty results.
     */
    @Nullable
    public ArrayList<WeexConfigEntity> loadDefaultPageConfigs() {
        long t1 = System.currentTimeMillis();
        String strAllConfig = defaultConfigStore.decodeString(overallConfigKey);
        if (TextUtils.isEmpty(strAllConfig)) {
            Log.i("weex_config", "load all pages from default_config err,no page");
            return new ArrayList<>();
        } else {
            Log.i("weex_config", "default_all_config_mmkv_time:" + (System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            ArrayList<WeexConfigEntity> weexConfigEntityArrayList = null;
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<WeexConfigEntity>>() {
                }.getType();
                if (!(gson instanceof Gson)) {
                    weexConfigEntityArrayList = gson.fromJson(strAllConfig, type);
                } else {
                    weexConfigEntityArrayList = NBSGsonInstrumentation.fromJson(gson, strAllConfig, type);
                }
            } catch (Exception e) {
                LocalLog.log(e);
            }
            Log.i("weex_config", "default_all_config_parsejson_time:" + (System.currentTimeMillis() - t1));
            return weexConfigEntityArrayList;
        }
    }

    @Nullable
    public WeexConfigEntity loadDefaultPageConfigByPageName(String pageName) {
        if (TextUtils.isEmpty(pageName)) {
            return null;
        }
        long t1 = System.currentTimeMillis();
        String strPageConfig = defaultConfigStore.decodeString(pageName);
        if (TextUtils.isEmpty(strPageConfig)) {
            Log.i("weex_config", "load page : " + pageName + " from default_config err,no this page");
            return null;
        } else {
            Log.i("weex_config", "default_page_config_mmkv_time:" + (System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            WeexConfigEntity weexConfigEntity = null;
            try {
                weexConfigEntity = JsonHelper.fromJson(strPageConfig, WeexConfigEntity.class);
            } catch (Exception e) {
                LocalLog.log(e);
            }
            Log.i("weex_config", "default_page_config_parsejson_time:" + (System.currentTimeMillis() - t1));
            return weexConfigEntity;
        }
    }

    @Nullable
    public ArrayList<WeexConfigEntity> loadPageConfigs() {
        long t1 = System.currentTimeMillis();
        String strAllConfig = configStore.decodeString(overallConfigKey);
        if (TextUtils.isEmpty(strAllConfig)) {
            Log.i("weex_config", "load all pages from updated_config err,no page");
            return new ArrayList<>();
        } else {
            Log.i("weex_config", "updated_all_config_mmkv_time:" + (System.currentTimeMillis() - t1));
            t1 = System.currentTimeMillis();
            ArrayList<WeexConfigEntity> weexConfigEntityArrayList = null;
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ArrayList<WeexConfigEntity>>() {
                }.getType();
                if (!(gson instanceof Gson)) {
                    weexConfigEntityArrayList = gson.fromJson(strAllConfig, type);
                } else {
                    weexConfigEntityArrayList = NBSGsonInstrumentation.fromJson(gson, strAllConfig, type);
                }
            } catch (Exception e) {
                LocalLog.log(e);
            }
            Log.i("weex_config", "updated_all_config_parsejson_time:" + (System.currentTimeMillis() - t1));
            return weexConfigEntityArrayList;
        }
    }

    /**
     * Removes every key from the updated store before writing, so no entry from an earlier update
     * survives. A null list is replaced by an empty one before serialising, and only the overall
     * entry is written.
     */
    void replaceConfigs(ArrayList<WeexConfigEntity> configs) {
        if (configs == null) {
            configs = new ArrayList<>();
        }
        long t0 = System.currentTimeMillis();
        String[] keys = configStore.allKeys();
        if (keys != null && keys.length > 0) {
            for (String key : keys) {
                configStore.remove(key);
            }
        }
        Log.i("weex_config", "update_new_configs_to_mmkv,MMKV clear time : " + (System.currentTimeMillis() - t0));
        t0 = System.currentTimeMillis();
        configStore.encode(overallConfigKey, JsonHelper.toJson(configs));
        Log.i("weex_config", "update_new_configs_to_mmkv,save time_2 : " + (System.currentTimeMillis() - t0));
    }

    void saveLastPluginFcode(int fcode) {
        defaultConfigStore.encode(lastPluginFcodeKey, fcode);
    }

    /**
     * MMKV returns 0 when no fcode has been saved.
     */
    int getLastPluginFcode() {
        return defaultConfigStore.decodeInt(lastPluginFcodeKey);
    }
}
