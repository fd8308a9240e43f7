/*
 * Keeps an in-memory index of Weex page configs by name and by URL, refreshes it from a config
 * service, and caches each page's downloaded body on disk under a hashed file name. An update
 * first seeds the index from WeexMMKV on a cold start, then sends each known page's name and
 * version either to the API or to a local debug server. A successful answer goes through
 * dispatchConfigs, which merges the pages into both maps, persists them, posts
 * "weex_config_updated" and starts downloads. The updating and pendingUpdate flags let only one
 * update run at a time; a request that arrives meanwhile runs once the current one has been
 * persisted.
 */
package com.cyrotec.app.plugin.common.manager;

import android.os.AsyncTask;
import android.os.Looper;
import android.os.MessageQueue;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.mars.xlog.Log;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.ymtinternal.entity.ApiEntity;
import com.cyrotec.app.internet.ymtinternal.entity.Param;
import com.cyrotec.app.internet.ymtinternal.network.NetworkRequest;
import com.cyrotec.app.internet.ymtinternal.network.OkHttpClientManager;
import com.cyrotec.app.plugin.common.api.WeexApi;
import com.cyrotec.app.plugin.common.entity.WeexConfigEntity;
import com.cyrotec.app.plugin.common.entity.WeexPageVersionEntity;
import com.cyrotec.app.plugin.common.util.WeexDebguUtil;
import com.cyrotec.app.rxbus.Receive;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;
import com.cyrotec.app.zpath.MD5;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.Header;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 处理weex页面的配置文件
 */
public class WeexUpdater {
    /**
     * Every cached page body lives directly in this directory, which is resolved once from the
     * application's private files directory when the class loads.
     */
    public static final String WEEX_FILE_CACHE_DIR = BaseYMTApp.getApp().getFilesDir().getAbsolutePath() + File.separator + "weex";

    /**
     * Holder idiom: the instance is built on first use of getInstance, with the JVM's class
     * initialization keeping construction to a single time.
     */
    private static class InstanceHolder {
        private static final WeexUpdater INSTANCE = new WeexUpdater();
    }

    /**
     * Both flags are written from network callbacks and background tasks, so they are volatile;
     * updating is true from the start of an update until its result is persisted or it fails.
     */
    volatile boolean updating = false;
    volatile boolean pendingUpdate = false;
    /**
     * Both maps hold the same entity objects; mergeConfigs and the cold-start load keep them in
     * step, and the cache sweep trusts configsByName as the full set of live pages.
     */
    ConcurrentHashMap<String, WeexConfigEntity> configsByName = new ConcurrentHashMap<>();//采用hash构建快速索引
    ConcurrentHashMap<String, WeexConfigEntity> configsByUrl = new ConcurrentHashMap<>();//采用hash构建快速索引

    private WeexUpdater() {
        RxEvents.getInstance().binding(this);
    }

    public static WeexUpdater getInstance() {
        return WeexUpdater.InstanceHolder.INSTANCE;
    }

    /**
     * 更新Config
     *
     * @param event
     */
    @Nullable
    @Receive(tag = "weex_config_update", thread = 1)
    synchronized
    public void updateWeexConfig(@Nullable final Object event) {
        // Each AppMethodBeat.i is matched by an o with the same number on every return path,
        // including early returns.
        AppMethodBeat.i(2281);
        Log.e("weex_page", "updateWeexConfig");
        // A call during a running update is only recorded; dispatchConfigs starts it again after
        // the current result is saved, so bursts of events collapse into at most one extra run.
        if (updating) {
            pendingUpdate = true;
            AppMethodBeat.o(2281);
            return;
        }
        updating = true;
        // The store reads and the request setup run off the calling thread; the method itself
        // returns at once, while updating stays true until a callback clears it.
        new AsyncTask<Object, Integer, Object>() {
            @Nullable
            @Override
            protected Object doInBackground(Object[] params) {
                ArrayList<WeexPageVersionEntity> versions = new ArrayList<>();
                ArrayList<WeexConfigEntity> defaultPageConfigList = new ArrayList<>();//本地的配置
                // An empty index means nothing has been loaded in this process yet, so the configs
                // come from the store instead of memory.
                if (configsByName.size() == 0) {
                    int lastPluginFCode = WeexMMKV.getInstance().getLastPluginFcode();
                    if (PluginManager.getInstance().getHostPlugin().functionCode > lastPluginFCode) {//判断插件版本是否比上次的新，如果比原来预置的配置文件新，那么以预置的为准。
                        defaultPageConfigList = WeexMMKV.getInstance().loadDefaultPageConfigs();
                        WeexMMKV.getInstance().saveLastPluginFcode(PluginManager.getInstance().getHostPlugin().functionCode);
                    } else {
                        defaultPageConfigList = WeexMMKV.getInstance().loadPageConfigs();
                    }
                    // Cleared so the URL index is rebuilt only from the list just loaded.
                    configsByUrl.clear();
                    // Either loader may yield null, in which case the index stays empty and an
                    // empty version list is sent.
                    if (defaultPageConfigList != null) {
                        for (WeexConfigEntity config : defaultPageConfigList) {
                            configsByName.put(config.name, config);
                            configsByUrl.put(config.url, config);
                        }
                    }
                } else {
                    // After the first load, memory is newer than the store, so the current index
                    // is reported instead.
                    defaultPageConfigList.addAll(configsByName.values());
                }

                // Only name and version of each known page are sent, e.g. a config {name "home",
                // ver "3"} becomes a version entry with the same two values.
                if (defaultPageConfigList != null) {
                    for (WeexConfigEntity config : defaultPageConfigList) {
                        WeexPageVersionEntity version = new WeexPageVersionEntity();
                        version.ver = config.ver;
                        version.name = config.name;
                        versions.add(version);
                    }
                }
                // The API is used for release type 2 or whenever the debug server is off; only a
                // non-release build with the debug server enabled takes the other branch.
                if (BaseYMTApp.getApp().getReleaseType() == 2
                        || !WeexDebguUtil.isWeexDevServerEnable()) {
                    WeexApi.WeexConfigRequest request = new WeexApi.WeexConfigRequest(versions);
                    API.fetch(request, new APICallback<WeexApi.WeexConfigResponse>() {
                        @Override
                        public void completedResponse(IAPIRequest request, IAPIResponse r) {

                            WeexApi.WeexConfigResponse response = (WeexApi.WeexConfigResponse) r;
                            handleResponse(request, response);
                        }

                        public void handleResponse(IAPIRequest request, WeexApi.WeexConfigResponse response) {

                            // A status error still posts an empty list, so listeners waiting on
                            // "weex_config_updated" are released even though nothing changed.
                            if (!response.isStatusError()) {
                                dispatchConfigs(response.pages);
                            } else { //发起检查请求失败
                                List<WeexConfigEntity> list = new ArrayList<>();
                                RxEvents.getInstance().post("weex_config_updated", list);
                                // Clearing pendingUpdate here drops any request queued during this
                                // run instead of retrying it.
                                updating = false;
                                pendingUpdate = false;
                            }
                        }

                        @Override
                        public void failedResponse(int errorCode, String errorString, Header[] headers) {
                            Log.e("weex_page", "error>>" + errorString);
                            super.failedResponse(errorCode, errorString, headers);
                            updating = false;
                            pendingUpdate = false;
                            List<WeexConfigEntity> list = new ArrayList<>();
                            RxEvents.getInstance().post("weex_config_updated", list);
                        }
                    }, "");
                } else { //weex 页面调试服务器请求更新
                    // Debug path: a plain GET to the configured host and port, whose JSON body is
                    // parsed into the same response type as the API's.
                    ApiEntity entity = new ApiEntity();
                    entity.setGzip(true);
                    NetworkRequest request = new NetworkRequest(1, new Param());
                    request.apiEntity = entity;
                    request.isGet = true;
                    request.url = "http://" + WeexDebguUtil.getWeexHost() + ":" + WeexDebguUtil.getWeexPort() + "/weex/update";
                    request.headers = new HashMap<>();
                    OkHttpClientManager.getInstance().sendRequest(request, new OkHttpClientManager.ResultCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            e.printStackTrace();
                            updating = false;
                            pendingUpdate = false;
                        }

                        @Override
                        public void onResponse(Response response) {
                            // Any non-2xx status or an IOException falls through to the flag reset
                            // below, while updating stays set on success until dispatchConfigs
                            // persists the merge.
                            if (response.isSuccessful()) {
                                try {
                                    WeexApi.WeexConfigResponse configResponse = JsonHelper.fromJson(response
                                            .body().string(), WeexApi.WeexConfigResponse.class);
                                    dispatchConfigs(configResponse.pages);
                                    return;
                                } catch (IOException e) {
                                    LocalLog.log(e);
                                    e.printStackTrace();
                                }
                            }
                            updating = false;
                            pendingUpdate = false;
                        }
                    });
                }
                return null;
            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        AppMethodBeat.o(2281);
    }

    /**
     * Lookup by page name; returns null for unknown pages, and before the first update has filled
     * the index.
     */
    @Nullable
    public WeexConfigEntity getConfig(String name) {
        AppMethodBeat.i(2282);
        WeexConfigEntity entity = configsByName.get(name);
        AppMethodBeat.o(2282);
        return entity;
    }

    /**
     * Lookup by the exact URL string stored with a config; no normalisation is applied.
     */
    @Nullable
    public WeexConfigEntity getConfigByUrl(String url) {
        AppMethodBeat.i(2283);
        WeexConfigEntity entity = configsByUrl.get(url);
        AppMethodBeat.o(2283);
        return entity;
    }

    /**
     * A null page list is treated as empty, so the merge still runs and the full current index is
     * posted and persisted.
     */
    private void dispatchConfigs(@Nullable ArrayList<WeexConfigEntity> pages) {
        AppMethodBeat.i(2284);
        if (pages == null) {
            pages = new ArrayList<>();
        }
        // The merge runs on the calling callback's thread, so both maps are updated before the
        // event below is posted.
        final ArrayList<WeexConfigEntity> thePages = mergeConfigs(pages);
        new AsyncTask<Object, Integer, Object>() {
            @Nullable
            @Override
            protected Object doInBackground(Object[] params) {
                // The store is overwritten with the merged full set, not just the pages this
                // response carried.
                WeexMMKV.getInstance().replaceConfigs(thePages);
                updating = false;
                // updating is cleared before the check, so the re-run below is allowed past the
                // guard in updateWeexConfig; preloading is skipped then, leaving downloads to the
                // newer run.
                if (pendingUpdate) {
                    pendingUpdate = false;
                    updateWeexConfig(null);
                } else {
                    preloadConfigs(new ArrayList<>(thePages));
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // Posted right after the background task is started, so listeners may receive the merged
        // list before it is written to the store.
        RxEvents.getInstance().post("weex_config_updated", new ArrayList<>(thePages));
        AppMethodBeat.o(2284);
    }

    /**
     * Applies server pages to both maps and returns a snapshot of every config now known,
     * including pages the response did not mention.
     */
    private ArrayList<WeexConfigEntity> mergeConfigs(ArrayList<WeexConfigEntity> newPages) {
        AppMethodBeat.i(2285);
        for (WeexConfigEntity pageConfig : newPages) {
            if (configsByName.containsKey(pageConfig.name)) {

                // An expired page that is not already indexed is not deleted here; it falls
                // through and is added to both maps like any new page.
                if (pageConfig.isExpired()) { //标记删除
                    // The URL entry is removed by the old config's URL, since the expired page may
                    // carry a different one.
                    WeexConfigEntity oldConfig = configsByName.remove(pageConfig.name);
                    if (oldConfig != null && oldConfig.url != null) {
                        configsByUrl.remove(oldConfig.url);
                    }
                    // Only the file for the expired entry's own name and version is deleted here;
                    // files for older versions are left to the sweep below.
                    File cacheFile = new File(WEEX_FILE_CACHE_DIR + File.separator + getCacheFileName(pageConfig));
                    cacheFile.delete();
                    continue;
                } else { //更新
                    configsByName.put(pageConfig.name, pageConfig);
                }
            } else {
                configsByName.put(pageConfig.name, pageConfig);
            }
            // Skipped for expired pages by the continue above, so removed pages never reappear in
            // the URL index.
            configsByUrl.put(pageConfig.url, pageConfig);
        }
        // The directory is listed on the current thread because the argument of just is evaluated
        // before the chain starts; the mapping and deletion then run on the IO scheduler, and a
        // missing directory yields null and an empty map.
        Observable.just(new File(WEEX_FILE_CACHE_DIR).listFiles())
                .subscribeOn(Schedulers.io())
                .map(new Func1<Object, Object>() {
                    @Override
                    public Object call(Object o) {
                        AppMethodBeat.i(31027);
                        File[] files = (File[]) o;
                        HashMap<String, File> cacheFileHashMap = new HashMap<>();
                        if (null != files) {
                            for (File file : files) {
                                if (!file.isDirectory()) {
                                    cacheFileHashMap.put(file.getName(), file);
                                }
                            }
                        }

                        AppMethodBeat.o(31027);
                        return cacheFileHashMap;
                    }
                }).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                AppMethodBeat.i(31026);
                HashMap<String, File> cacheFileHashMap = (HashMap<String, File>) o;
                // Every file matching a live config is taken out of the map; whatever is left is
                // stale and gets deleted. Example: moving "home" from ver "3" to "4" makes the
                // expected name the hash of "home4", so the file hashed from "home3" remains in
                // the map and is removed.
                for (Map.Entry<String, WeexConfigEntity> entry : configsByName.entrySet()) {
                    String pathName = getCacheFileName(entry.getValue());
                    //更新完毕从Hash表中删除，删除后剩下的都是应该删除的文件
                    if (cacheFileHashMap.containsKey(pathName)) {
                        cacheFileHashMap.remove(pathName);
                    }
                }

                //删除被更新过的cache文件
                for (String cacheName : cacheFileHashMap.keySet()) {
                    if (!TextUtils.isEmpty(cacheName)
                            && cacheFileHashMap.get(cacheName) != null) {
                        cacheFileHashMap.get(cacheName).delete();
                        Log.i("weex_config", "delete_file_cache:" + cacheName);
                    }
                }

                AppMethodBeat.o(31026);
            }
        });
        //异步处理把没更新的文件删除

        ArrayList<WeexConfigEntity> result = new ArrayList<>();
        // The copy lets callers hand the list to other threads while the maps keep changing.
        result.addAll(configsByName.values());
        AppMethodBeat.o(2285);
        return result;
    }

    /**
     * 预下载
     *
     * @param pages
     */
    final void preloadConfigs(ArrayList<WeexConfigEntity> pages) {
        // First pass: downloads only pages marked for preload that were not supplied by the
        // bundled defaults and have no cache file yet; each download runs through the HTTP
        // client's callback without waiting.
        AppMethodBeat.i(2286);
        for (WeexConfigEntity config : pages) {
            if (!config.isPreload()) {
                continue;
            }
            if (config.isFromDefault()) {
                continue;
            }
            File cacheFile = new File(WEEX_FILE_CACHE_DIR + File.separator + getCacheFileName(config));
            if (cacheFile.exists()) {
                continue;
            }
            downloadConfig(config);
        }
        // The full list, not only the pages just handled, is passed on so the second pass can pick
        // out the rest.
        RxEvents.getInstance().post("walk_weex_preload_0", pages);
        AppMethodBeat.o(2286);
    }

    /**
     * Second pass over the same list with the preload test inverted, so together the two passes
     * cover every page once; the other filters are the same.
     */
    @Receive(tag = "walk_weex_preload_0", thread = 1)
    public void walkPreload0(final ArrayList<WeexConfigEntity> pages) {
        AppMethodBeat.i(2287);
        // Looper.myQueue needs a Looper on the receiving thread; the downloads are held back until
        // that queue first goes idle.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                new AsyncTask<Object, Integer, Object>() {
                    @Nullable
                    @Override
                    protected Object doInBackground(Object[] params) {
                        for (WeexConfigEntity config : pages) {
                            if (config.isPreload()) {
                                continue;
                            }
                            if (config.isFromDefault()) {
                                continue;
                            }
                            File cacheFile = new File(WEEX_FILE_CACHE_DIR + File.separator + getCacheFileName(config));
                            if (cacheFile.exists()) {
                                continue;
                            }
                            downloadConfig(config);
                        }

                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Returning false removes the handler, so the pass runs once per event.
                return false;
            }
        });
        AppMethodBeat.o(2287);
    }

    /**
     * The name is the MD5 of name followed by version, so a new version maps to a new file and old
     * files can be found by the sweep; a null config gives an empty name, which points at the
     * directory itself.
     */
    private String getCacheFileName(WeexConfigEntity config) {
        AppMethodBeat.i(2288);
        if (config == null) {
            AppMethodBeat.o(2288);
            return "";
        }
        String cacheFileName = MD5.encode((config.name + config.ver).getBytes());
        AppMethodBeat.o(2288);
        return cacheFileName;
    }

    /**
     * A failed request or unsuccessful response leaves no cache file, so a later preload pass that
     * finds the file missing tries again.
     */
    private void downloadConfig(final WeexConfigEntity config) {
        AppMethodBeat.i(2289);
        ApiEntity entity = new ApiEntity();
        entity.setGzip(true);
        NetworkRequest request = new NetworkRequest(1, new Param());
        request.apiEntity = entity;
        request.isGet = true;
        request.url = config.url;
        request.headers = new HashMap<>();
        OkHttpClientManager.getInstance().sendRequest(request, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Response response) {
                AppMethodBeat.i(2277);
                if (response != null && response.isSuccessful()) {
                    try {
                        // The bytes are decoded with the platform charset and writeCacheFile
                        // encodes them back the same way.
                        writeCacheFile(config, new String(response.body().bytes()));
                    } catch (IOException e) {
                        LocalLog.log(e);
                        if (BaseYMTApp.getApp().isDebug()) {
                            e.printStackTrace();
                        }
                    }
                }
                AppMethodBeat.o(2277);
            }
        });
        AppMethodBeat.o(2289);
    }

    /**
     * Replaces the page's cache file with the given body; errors are logged and leave the file
     * absent or partly written.
     */
    final void writeCacheFile(WeexConfigEntity config, String body) {
        AppMethodBeat.i(2290);
        String fileName = getCacheFileName(config);
        File file = new File(WEEX_FILE_CACHE_DIR + File.separator + fileName);
        // A leftover file or directory under the same name is removed first so that createNewFile
        // below can succeed.
        if (file.exists() || file.isDirectory()) {
            file.delete();
        }
        // The cache directory may not exist yet on a fresh install, so it is created on the first
        // write.
        if (file.getParentFile() == null || !file.getParentFile().exists()) {
            File dir = new File(file.getParent());
            dir.mkdirs();
        }
        RandomAccessFile raf = null;
        try {
            // If another write created the file after the delete above, createNewFile returns
            // false and this body is dropped; "rwd" mode writes the content to storage
            // synchronously.
            if (file.createNewFile()) {
                raf = new RandomAccessFile(file, "rwd");
                raf.write(body.getBytes());
            }
        } catch (IOException e) {
            LocalLog.log(e);
            e.printStackTrace();
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                }
            }
        }
        AppMethodBeat.o(2290);
    }


    /**
     * Answers whether a link can be opened: Weex links are checked by page name, other in-app
     * links count as present, and any other string is looked up as a page name as is.
     */
    public boolean hasCurrentPage(String url) {
        AppMethodBeat.i(2291);
        try {
            if (url.startsWith("ymtpage://com.cyrotec.app.mass/weex?page_name=")) {
                url = url.replace("ymtpage://com.cyrotec.app.mass/weex?page_name=", "").split("&")[0];
            } else if (url.startsWith("ymtpage://com.cyrotec.app.mass/")) {
                // other in-app pages are always available
                AppMethodBeat.o(2291);
                return true;
            }
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        WeexConfigEntity configEntity = WeexUpdater.getInstance().getConfig(url);
        boolean result = configEntity != null;
        AppMethodBeat.o(2291);
        return result;
    }
}
