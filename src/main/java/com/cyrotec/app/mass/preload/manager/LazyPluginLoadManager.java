/*
 * Fetches the server's map of on-demand plugins, keeps the entry whose key equals the requested
 * name, downloads its APK, checks the file's MD5 and loads it. checkAndLoadPlugins stores the name
 * and callback in fields that the later asynchronous steps read, so a second call before the first
 * finishes overwrites them. The callback gets true after the plugin is loaded and a
 * "lazyPluginLoaded" event is posted. It gets false on a failed fetch, an empty map, no match, a
 * download error or an MD5 mismatch.
 */
package com.cyrotec.app.mass.preload.manager;

import android.support.annotation.Nullable;

import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.dynamicload.entity.LazyPlugin;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.lib.download.DownloadTask;
import com.cyrotec.app.lib.download.YmtDownLoad;
import com.cyrotec.app.lib.download.listener.FileDownloadListener;
import com.cyrotec.app.lib.update.api.UpdateAPI;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.mass.util.ZpathMD5Util;
import com.cyrotec.app.plugin.common.AppConstants;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class LazyPluginLoadManager {
    /**
     * Read by the subscriber when the pipeline ends; null until checkAndLoadPlugins sets it.
     */
    @Nullable
    LoadResultCallBck callback;
    /**
     * Set to the id of the most recently created download task; each download overwrites it.
     */
    private int taskId;
    @Nullable
    String pluginName;

    /**
     * @param pluginName 要加载的插件名称
     */
    public void checkAndLoadPlugins(String pluginName, LoadResultCallBck callBck) {
        // These fields are set before the fetch because the pipeline's filter and subscriber read
        // them after this method has returned.
        this.pluginName = pluginName;
        this.callback = callBck;
        API.fetch(new UpdateAPI.LazyPluginUpdateRequest(), new IAPICallback<UpdateAPI.LazyPluginUpdateResponse>() {
            @Override
            public void completedResponse(IAPIRequest request, DataResponse dataResponse) {
                UpdateAPI.LazyPluginUpdateResponse response = (UpdateAPI.LazyPluginUpdateResponse) dataResponse.responseData;
                // A missing or error-status response reports false straight through the passed
                // callback, and no plugin work starts.
                if (response == null || response.isStatusError()) {
                    callBck.onResult(false);
                    return;
                }
                handleUpdateResponse(response);
            }

            @Override
            public void receivedResponse(IAPIRequest request, DataResponse dataResponse) {

            }
        }, "");
    }

    private void handleUpdateResponse(UpdateAPI.LazyPluginUpdateResponse response) {
        // The package map is emitted once and dropped if null or empty. It is then split into
        // entries on an io thread, narrowed to the requested name, turned into a download and kept
        // only if the MD5 matches.
        Observable.just(response.getPackages())
                .filter(LazyPlugin -> {
                    return LazyPlugin != null
                            &&
                            LazyPlugin.size() > 0;
                })
                .subscribeOn(Schedulers.io())
                .flatMap(lazyPlugins -> {
                    return Observable.from(lazyPlugins.entrySet());
                })
                .filter(entry -> {
                  return isPluginNameMatch(entry);
                })
                .flatMap(entry -> {
                    return downloadPlugin(entry);
                })
                .filter(plugin -> {
                    return verifyMd5(plugin);
                })
                .defaultIfEmpty(null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(plugin -> {
                    // defaultIfEmpty turns each case where nothing survives (empty map, no name
                    // match, MD5 mismatch) into a single null, which is reported here as false.
                    if (plugin == null) {
                        callback.onResult(false);
                        return;
                    }
                    // Loading comes before the event and the callback, so both fire only once
                    // loadLazyPlugin has returned.
                    PluginManager.getInstance().loadLazyPlugin(plugin);
                    RxEvents.getInstance().post("lazyPluginLoaded", pluginName);
                    callback.onResult(true);
                }, error -> {
                    // Errors raised upstream, such as a failed download, end here and are reported
                    // as false.
                    callback.onResult(false);
                });
    }

    private Boolean isPluginNameMatch(Map.Entry<String, LazyPlugin> entry) {
        // Exact, case-sensitive comparison of the map key with the requested name.
        if(pluginName.equals(entry.getKey())){
            return true;
        }else{
            return false;
        }
    }

    final Observable<LazyPlugin> downloadPlugin(Map.Entry<String, LazyPlugin> entry) {
        // A PublishSubject bridges the download listener into the stream, emitting the plugin once
        // on completion or an error on failure.
        final PublishSubject<LazyPlugin> localSubject = PublishSubject.create();
        LazyPlugin value = entry.getValue();
        // packageName and local are written onto the server's own object, so later steps receive
        // that same instance with these fields filled in.
        value.packageName = entry.getKey();
        // 本地apk文件名取自下载地址的MD5
        value.local = AppConstants.DOWNLOAD_DIR + ZpathMD5Util.getMD5((value.url + "hand").getBytes()) + ".apk";
        // The download writes to value.local, overwrites any existing file, hands the expected MD5
        // to the downloader and uses 1000 as the minimum progress callback interval.
        taskId = YmtDownLoad.getInstance().create(value.url, 1)
                .setPath(value.local)
                .setCallbackProgressMinInterval(1000)
                .setmFileMd5(value.md5)
                .setOverided(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    public void started(DownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    public void progress(DownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    public void completed(DownloadTask task, int soFarBytes, int totalBytes) {
                        // onNext followed by onCompleted lets the outer flatMap finish after this
                        // single plugin.
                        localSubject.onNext(value);
                        localSubject.onCompleted();
                    }

                    @Override
                    public void paused(DownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    public void error(DownloadTask task, Throwable e, int totalBytes) {
                        // The error travels down the chain to the subscriber's error handler,
                        // which reports false.
                        localSubject.onError(e);
                    }
                }).startTask();
        return localSubject;
    }

    private Boolean verifyMd5(LazyPlugin plugin) {
        try {
            // Recomputes the MD5 of the downloaded file and compares it case-sensitively with the
            // server's value; a mismatch drops the plugin, so the subscriber receives null.
            String fileMd5 = ZpathMD5Util.getFileMD5(new File(plugin.local));
            if (fileMd5.equals(plugin.md5)) {
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            // A read failure is logged locally and traced, and the plugin then counts as not
            // verified.
            LocalLog.log(e);
            Trace.log("lazyPluginUpdate md5 fetch fail", "");
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Receives the outcome of checkAndLoadPlugins; true is passed only after loadLazyPlugin has
     * returned for the downloaded file.
     */
    public interface LoadResultCallBck {
        /**
         * @param result true 表示插件已加载好，可以执行业务代码。
         */
        void onResult(boolean result);
    }
}
