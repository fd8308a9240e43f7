/*
 * Keeps named configuration values from a server as files in two alternating directories under the
 * app's private "protected" directory, one current and one pending, and serves them through an
 * in-memory map. An update runs on the IO scheduler: checkUniversalConfigDir picks the current
 * directory from a stored path, isUniversalConfigExist checks it and otherwise resets stored state
 * and seeds it from bundled assets, and a fetch runs only when the stored version is below the
 * requested one. A successful fetch fills the pending directory from current plus the response,
 * makes it current, stores its path, clears the map and posts an event. Readers try the map first,
 * then the file named by the MD5 of the key in the current directory.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Context;
import android.content.res.AssetManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.mass.util.FileUtil;
import com.cyrotec.app.persistence.FileStorageUtil;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.api.UniversalConfigApi;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.app.zpath.MD5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * @Description:  配置数据管理
 */
@NBSInstrumented
public class UniversalConfigManager {


    /**
     * Maps config name to file text. Null means cleared: getInstance and getYmtConfig recreate it,
     * and an update sets it to null so the next read goes back to the files.
     */
    @Nullable
    public static volatile HashMap<String, String> ymtConfigMag;

    /**
     * Paths built once in the static block; current and pending are always one each of first and
     * second, except when isUniversalConfigExist finds no bundled assets and points both at first.
     */
    private static final String protectedDir;
    private static final String configRootDir;
    private static final String firstConfigDir;
    private static final String secondConfigDir;
    /**
     * Assigned first by checkUniversalConfigDir, then reassigned by isUniversalConfigExist and by
     * a successful fetch, so that call order must hold before files are read or written.
     */
    private static String currentConfigDir;
    private static String pendingConfigDir;


    /**
     * Preference key holding the absolute path of the current directory; it is set to an empty
     * string when the current directory is missing.
     */
    public static String UNIVERSAL_CONFIG_PATH = "universal_config_path_v2";
    /**
     * RxEvents topic posted with the JSON result after a successful save.
     */
    public static String UNIVERSAL_CONFIG_UPDATE = "universal_config_update";
    /**
     * Asset folder holding bundled config files, named the same way as the downloaded files.
     */
    public static String UNIVERSAL_CONFIG_CACHE_DIR = "cacheConfig";

    private static volatile UniversalConfigManager instance;

    static {
        // Needs the YmtPluginApp context when the class is first loaded, because every path below
        // is derived from it.
        protectedDir = YmtPluginApp.getContext().getApplicationContext().getDir("protected", Context.MODE_PRIVATE).getAbsolutePath();
        configRootDir = protectedDir + File.separator + "app_config";
        firstConfigDir = configRootDir + File.separator + "universal_config_first";
        secondConfigDir = configRootDir + File.separator + "universal_config_second";
    }

    /**
     * True while getUniversalConfigFromNet runs, so that ensureUniversalConfig skips starting a
     * second fetch.
     */
    private boolean updating = false;

    /**
     * Besides creating the singleton, it recreates the cache map if an update has cleared it.
     */
    public static synchronized UniversalConfigManager getInstance() {
        if (null == instance) {
            instance = new UniversalConfigManager();
        }

        if (null == ymtConfigMag) {
            ymtConfigMag = new HashMap<>();
        }

        return instance;
    }

    public void universalConfigUpdate(final long version) {
        // Returns at once; the check and any network fetch run on an Rx IO thread.
        Observable.just(version).subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long version) {
                ensureUniversalConfig(version);
            }
        });
    }

    /**
     * 更新通用配置
     */
    private void ensureUniversalConfig(long version) {
        if (updating) {
            return;
        }


        // Order matters: directories must be resolved before the existence check, and that check
        // may reset the stored version to 0 before it is read below. Example: stored 5, requested
        // 5, directory present, so nothing happens; directory missing, so the version becomes 0
        // and 0 < 5 triggers a fetch.
        checkUniversalConfigDir();
        boolean exist = isUniversalConfigExist();
        final long currentVersion = UpdateConfigDataManager.getInstance().getConfigDataVersionSP().getLong(UpdateConfigDataManager.UNIVERSAL_CONFIG_VERSION, 0);

        if (exist && currentVersion >= version) {
            updating = false;
            return;
        }

        getUniversalConfigFromNet(version);
    }

    /**
     * 用于从网络取通用配置
     * 如果失败，数据无变化
     */
    public synchronized void getUniversalConfigFromNet(final long version) {
        updating = true;
        // The last server update time goes into the request, starting from 0 after a reset, so the
        // server can send changes since then.
        final long newUpdatedTime = UpdateConfigDataManager.getInstance().getConfigDataVersionSP().getLong(UpdateConfigDataManager.NEW_UPDATED_TIME, 0);
        UniversalConfigApi.UniversalConfigResponse response = API.fetchSync(
                new UniversalConfigApi.UniversalConfigRequest(newUpdatedTime), "");
        //当后台有数据时更新数据
        if (null != response) {
            if (response.getStatus() == 0 && response.result != null) {
                try {
                    // Pending is emptied and then seeded from current, so keys missing from the
                    // response carry over and incremental merges have the old files to merge into.
                    FileUtil.clearFolder(new File(pendingConfigDir));

                    FileUtil.copyFile(currentConfigDir, pendingConfigDir, true);

                    saveConfigJson(response.result);
                    // The swap happens only after every key has been saved; if saving throws,
                    // current stays as it was and the partly written pending directory is cleared.
                    currentConfigDir = pendingConfigDir;
                    UpdateConfigDataManager.getInstance().getConfigDataVersionSP().edit().putString(UNIVERSAL_CONFIG_PATH, currentConfigDir).apply();
                    synchronized (UniversalConfigManager.class) {
                        // The null is set under the class lock, the same lock getYmtConfig holds
                        // while reading the map.
                        ymtConfigMag = null;
                    }
                    RxEvents.getInstance().post(UNIVERSAL_CONFIG_UPDATE, response.result);
                    UpdateConfigDataManager.getInstance().getConfigDataVersionSP().edit().putLong(UpdateConfigDataManager.NEW_UPDATED_TIME, response.new_updated_time).apply();
                } catch (Exception e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                    Trace.error("universal config", "update error");
                    FileUtil.clearFolder(new File(pendingConfigDir));
                }
            }
            //记录版本，防止更新循环
            UpdateConfigDataManager.getInstance().getConfigDataVersionSP().edit().putLong(UpdateConfigDataManager.UNIVERSAL_CONFIG_VERSION, version).apply();
            // Whenever any response arrives, even with a non-zero status or a failed save, the
            // requested version is stored and the full-volume flag cleared, so later saves merge
            // into existing files.
            UpdateConfigDataManager.getInstance().getConfigDataVersionSP().edit().putBoolean(UpdateConfigDataManager.IS_FULL_VOLUME_UNIVERSAL_CONFIG, false).apply();
        } else {
            // A null response leaves the stored version untouched, so a later call with the same
            // version fetches again.
            Trace.error("universal config", "response is null");
        }
        updating = false;
    }

    /**
     * 判断各个状态和目录路径是否正常
     */
    synchronized public static void checkUniversalConfigDir() {
        // The private and root directories are created only here; the numbered directories are
        // created later by mkdirs in copyCacheConfigToDir or saveConfigJson.
        if (!new File(protectedDir).exists()) {
            new File(protectedDir).mkdir();
            if (!new File(configRootDir).exists()) {
                new File(configRootDir).mkdir();
            }
        }
        final String configPath = UpdateConfigDataManager.getInstance().getConfigDataVersionSP().getString(UNIVERSAL_CONFIG_PATH, null);
        if (TextUtils.isEmpty(configPath)) {
            currentConfigDir = firstConfigDir;
            pendingConfigDir = secondConfigDir;
        } else {
            // Only a stored path equal to the second directory selects it; an empty, unknown or
            // first path selects first. The chosen path is then stored again.
            if (configPath.equals(secondConfigDir)) {
                currentConfigDir = secondConfigDir;
                pendingConfigDir = firstConfigDir;
            } else {
                currentConfigDir = firstConfigDir;
                pendingConfigDir = secondConfigDir;
            }
        }
        UpdateConfigDataManager.getInstance().getConfigDataVersionSP().edit().putString(UNIVERSAL_CONFIG_PATH, currentConfigDir).apply();
    }

    /**
     * 当前有效目录不存在，删除无效的目录
     */
    synchronized public static boolean isUniversalConfigExist() {
        File pendingFile = new File(pendingConfigDir);
        File currentFile = new File(currentConfigDir);
        // listFiles is non-null for any readable directory, so an existing but empty current
        // directory still counts as present.
        if (currentFile.exists() && currentFile.listFiles() != null) {
            return true;
        } else {
            // Missing current directory: both directories are emptied, and path, version and
            // update time are reset with the full-volume flag set. The next fetch then asks for
            // everything, and saveConfigJson replaces files instead of merging.
            FileUtil.clearFolder(pendingFile);
            //防止存在 UNIVERSAL_CONFIG_CACHE_DIR 但是对应目录不存在
            FileUtil.clearFolder(currentFile);

            UpdateConfigDataManager.getInstance().getConfigDataVersionSP().edit().putString(UNIVERSAL_CONFIG_PATH, "").apply();
            UpdateConfigDataManager.getInstance().getConfigDataVersionSP().edit().putLong(UpdateConfigDataManager.UNIVERSAL_CONFIG_VERSION, 0).apply();
            UpdateConfigDataManager.getInstance().getConfigDataVersionSP().edit().putLong(UpdateConfigDataManager.NEW_UPDATED_TIME, 0l).apply();
            UpdateConfigDataManager.getInstance().getConfigDataVersionSP().edit().putBoolean(UpdateConfigDataManager.IS_FULL_VOLUME_UNIVERSAL_CONFIG, true).apply();
            try {
                final String[] list = YmtPluginApp.getInstance().getAssets().list(UNIVERSAL_CONFIG_CACHE_DIR);
                // With bundled files present they are copied into first, which becomes current,
                // with second pending; with none, both names point at first.
                if (list.length > 0) {
                    copyCacheConfigToDir(new File(firstConfigDir));
                    pendingConfigDir = secondConfigDir;
                    currentConfigDir = firstConfigDir;
                } else {
                    pendingConfigDir = firstConfigDir;
                    currentConfigDir = firstConfigDir;
                }
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
                // On an asset error the stored path stays at the empty string written above.
                return false;
            }
            UpdateConfigDataManager.getInstance().getConfigDataVersionSP().edit().putString(UNIVERSAL_CONFIG_PATH, currentConfigDir).apply();
            // False even after seeding from assets, so ensureUniversalConfig still fetches from
            // the network.
            return false;
        }

    }

    /**
     * Empties the target, then copies each named file from the asset folder into it under the same
     * name through a 100 KB buffer. Any I/O error goes to the caller.
     */
    public static void copyCacheConfigToDir(File targetDir) throws Exception {
        FileUtil.clearFolder(targetDir);
        targetDir.mkdirs();

        InputStream is = null;
        OutputStream fos;
        AssetManager assetManager = YmtPluginApp.getInstance().getAssets();
        String[] cacheFiles = assetManager.list(UNIVERSAL_CONFIG_CACHE_DIR);
        for (String fileName : cacheFiles) {
            if (!TextUtils.isEmpty(fileName)) {
                is = assetManager.open(UNIVERSAL_CONFIG_CACHE_DIR + "/" + fileName);
                fos = new FileOutputStream(new File(targetDir, fileName));
                byte[] buffer = new byte[1024 * 100];
                int byteCount;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                is.close();
                fos.close();
            }
        }
    }

    /**
     * 保存配置文件
     */
    private void saveConfigJson(JSONObject data) throws Exception {
        File parentDir = new File(pendingConfigDir);
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
        Iterator<String> sIterator = data.keys();
        // Read once per save: true after a reset, false after any earlier response has been
        // recorded.
        boolean isFullProfile = UpdateConfigDataManager.getInstance().getConfigDataVersionSP().getBoolean(UpdateConfigDataManager.IS_FULL_VOLUME_UNIVERSAL_CONFIG, false);

        while (sIterator.hasNext()) {
            String configName = sIterator.next();
            Object configValue = data.opt(configName);
            // Each key is stored in its own file named by MD5.encode of the key's bytes, the same
            // name getYmtConfig and getYmtCacheConfig look up.
            File f = new File(pendingConfigDir + File.separator + MD5.encode(configName.getBytes()));
            // Merging happens only into an existing file during an incremental update; a full
            // update, a new key or a value that is not an object replaces the file.
            if (f.exists() && !isFullProfile && configValue instanceof JSONObject) {//存在并且不是全量的配置文件就尝试去合并
                String content = readConfigFile(f, configName);
                // An existing but empty file cannot be merged, so the new value is written over
                // it.
                if (!TextUtils.isEmpty(content)) {
                    JSONObject config = NBSJSONObjectInstrumentation.init(content);
                    if (configValue != null && config != null) {
                        // The merge is shallow. Example: file {"a":1,"b":{"x":1}} and incoming
                        // {"b":{"y":2}} give {"a":1,"b":{"y":2}}.
                        mergeConfigJson((JSONObject) configValue, config, f);
                    }
                } else {
                    writeConfigFile(f, configValue instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) configValue) : configValue.toString());
                }
            } else {
                writeConfigFile(f, configValue instanceof JSONObject ? NBSJSONObjectInstrumentation.toString((JSONObject) configValue) : configValue.toString());
            }
        }
    }

    private void writeConfigFile(File f, String content) throws Exception {
        // Written as UTF-8. readConfigFile decodes with the platform default charset, which on
        // Android is UTF-8.
        FileStorageUtil.writeFile(f, content.getBytes("utf-8"));
    }

    private String readConfigFile(File f, String configName) throws Exception {
        // A missing file yields an empty string, which callers treat the same as no value.
        if (!f.exists()) {
            return "";
        }
        byte[] bytes = FileStorageUtil.readFile(f);
        return new String(bytes);
    }

    /**
     * Copies each top-level key of config into cachedJson, replacing existing values, and rewrites
     * f after every key. The file ends holding the full merged object, and the same JSON text is
     * returned.
     */
    private String mergeConfigJson(JSONObject config, JSONObject cachedJson, File f) throws Exception {
        Iterator<String> iterator = config.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            cachedJson.put(key, config.opt(key));

            writeConfigFile(f, cachedJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(cachedJson) : cachedJson.toString());
        }
        return cachedJson instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(cachedJson) : cachedJson.toString();
    }

    /**
     * An empty or missing map entry falls through to the file in the current directory. Empty
     * results are not cached, so an absent key is read from disk on every call. A read error
     * returns an empty string.
     */
    public synchronized String getYmtConfig(String configName) {
        String result = "";
        synchronized (UniversalConfigManager.class) {
            if (null == ymtConfigMag) {
                ymtConfigMag = new HashMap<>();
            }

            result = ymtConfigMag.get(configName);
            if (TextUtils.isEmpty(result)) {
                File f = new File(currentConfigDir + File.separator + MD5.encode(configName.getBytes()));
                try {
                    result = readConfigFile(f, configName);
                } catch (Exception e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                    Trace.error("universal config", "read " + configName + " error");
                    return "";
                }
                if (!TextUtils.isEmpty(result)) {
                    ymtConfigMag.put(configName, result);
                } else {
                    result = "";
                }
            }
        }
        return result;
    }

    /**
     * Reads the bundled asset copy directly, bypassing the downloaded files and the map, and
     * returns an empty string on any failure, including a missing asset.
     */
    public String getYmtCacheConfig(String configName) {
        String result = "";
        AssetManager assetManager = YmtPluginApp.getInstance().getAssets();
        try {
            final InputStream is = assetManager.open(UNIVERSAL_CONFIG_CACHE_DIR + File.separator + MD5.encode(configName.getBytes()));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int i;
            byte[] buffer = new byte[1024 * 100];
            while ((i = is.read(buffer)) != -1) {
                bos.write(buffer, 0, i);
            }
            is.close();
            result = new String(bos.toByteArray());
            bos.close();
        } catch (Exception e) {
            LocalLog.log(e);
        }
        return result;
    }

    /**
     * Returns null both when the value is empty and when it is not valid JSON, so callers cannot
     * tell these cases apart.
     */
    @Nullable
    synchronized public JSONObject getYmtConfigJsonObj(String configName) {
        JSONObject result = null;
        String content = getYmtConfig(configName);
        if (!TextUtils.isEmpty(content)) {
            try {
                result = NBSJSONObjectInstrumentation.init(content);
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
                Trace.error("universal config", configName + " parse json error");
                return null;
            }
        }

        return result;
    }

    /**
     * Converts the stored text to typeClass through JsonHelper and returns null for an empty value
     * or a conversion error.
     */
    synchronized public <T> T getYmtConfigObj(String configName, Class<T> typeClass) {
        T result = null;
        String content = getYmtConfig(configName);
        if (!TextUtils.isEmpty(content)) {
            try {
                result = JsonHelper.fromJson(content, typeClass);
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
                Trace.error("universal config", configName + " parse obj error");
                return null;
            }
        }
        return result;
    }

    /**
     * Uses commit, which writes at once, unlike apply elsewhere. After it, the next
     * ensureUniversalConfig with a version above 0 fetches everything and replaces files.
     * Directories and the map are left as they are.
     */
    public static synchronized void resetConfigVersion() {
        UpdateConfigDataManager.getInstance().getConfigDataVersionSP().edit().putLong(UpdateConfigDataManager.NEW_UPDATED_TIME, 0).commit();
        UpdateConfigDataManager.getInstance().getConfigDataVersionSP().edit().putLong(UpdateConfigDataManager.UNIVERSAL_CONFIG_VERSION, 0).commit();
        UpdateConfigDataManager.getInstance().getConfigDataVersionSP().edit().putBoolean(UpdateConfigDataManager.IS_FULL_VOLUME_UNIVERSAL_CONFIG, true).commit();
    }
}
