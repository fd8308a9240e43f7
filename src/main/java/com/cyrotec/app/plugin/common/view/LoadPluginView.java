/*
 * Shows a plugin-loading screen with an animated image and a progress bar, and fetches, downloads,
 * verifies and installs one lazily loaded plugin by package name. loadPlugin stores the package
 * name, hint and callback, then fetchUpdate asks the update API for the plugin list, and
 * downloadPlugins runs an RxJava chain that picks the matching entry, downloads it, checks its MD5
 * and hands it to PluginManager. The loading flag is shared by every step: it blocks overlapping
 * loads and is cleared on each success or failure path. release cancels the running download and
 * runs when the view leaves its window.
 */
package com.cyrotec.app.plugin.common.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.infer.annotation.SuppressLint;
import com.cyrotec.app.BaseAppConstants;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.dynamicload.entity.LazyPlugin;
import com.cyrotec.app.internet.api.APIFactory;
import com.cyrotec.app.internet.api.DataResponse;
import com.cyrotec.app.internet.api.IAPICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.lib.download.DownloadTask;
import com.cyrotec.app.lib.download.YmtDownLoad;
import com.cyrotec.app.lib.download.listener.FileDownloadListener;
import com.cyrotec.app.lib.update.api.UpdateAPI;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.mass.util.ZpathMD5Util;
import com.cyrotec.app.stat.annotation.PageID;
import com.cyrotec.app.stat.annotation.PageName;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ToastUtil;
import com.cyrotec.basestyle.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

@PageName("加载插件页")
@PageID("page_load_plugin")
public class LoadPluginView extends LinearLayout {
    /**
     * Key looked up in the update response's package map; only a non-empty value reaches the
     * network steps.
     */
    String packageName = "";
    String hintText = "认证工具加载中...";
    /**
     * Gets exactly one of loadOk or failLoad once a load that reached fetchUpdate finishes through
     * the API callback and the Rx chain; every use is null-checked.
     */
    @Nullable
    Callback callback;
    /**
     * True from the start of loadPlugin until a success or failure path clears it; later calls to
     * loadPlugin return at once while it is set.
     */
    boolean loading = false;
    ProgressBar progressBar;

    public LoadPluginView(Context context) {
        super(context);
        init();
    }

    public LoadPluginView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadPluginView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LoadPluginView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Each constructor calls this, so the layout is inflated into this view and the progress bar
     * is found before loadPlugin can use it.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_load_plugin, this);
        GifView gifView = (GifView) findViewById(R.id.gif_view);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setProgress(0);
        gifView.setGifResource(R.drawable.loading_plugin);//gif加载图片
        gifView.play();
    }

    /**
     * hintText is shown in the layout's hint text view before any checks, so it appears even when
     * loading fails at once.
     */
    public void loadPlugin(final String packageName, String hintText, Callback callback) {
        if (loading) return;
        loading = true;
        this.packageName = packageName;
        this.hintText = hintText;
        this.callback = callback;

        ((TextView) findViewById(R.id.tv_hint)).setText(hintText);

        // A null or empty package name could never match a response key, so it fails here without
        // a network call.
        if (TextUtils.isEmpty(packageName)) {
            if (callback != null) {
                callback.failLoad();
            }
            loading = false;
            return;
        }

        fetchUpdate();
    }

    private void fetchUpdate() {
        APIFactory.getApiInstance(this).fetch(new UpdateAPI.LazyPluginUpdateRequest(),
                new IAPICallback<UpdateAPI.LazyPluginUpdateResponse>() {
                    @Override
                    public void completedResponse(IAPIRequest req, DataResponse response) {
                        // Progress steps run 10 after the response, 10 to 110 while downloading,
                        // 112 at the MD5 check, then 115 and 120 around the install.
                        progressBar.setProgress(10);
                        final UpdateAPI.LazyPluginUpdateResponse responseData = (UpdateAPI.LazyPluginUpdateResponse) response.responseData;
                        if (responseData == null || responseData.isStatusError()) {
                            ToastUtil.show("加载失败，请稍后重试");
                            if (callback != null) {
                                callback.failLoad();
                            }
                            loading = false;
                            return;
                        }

                        downloadPlugins(responseData);
                    }

                    @Override
                    public void receivedResponse(IAPIRequest req, DataResponse response) {

                    }
                });
    }


    /**
     * Map keys are unique, so at most one entry passes isSamePackage and at most one plugin is
     * downloaded and installed.
     */
    private void downloadPlugins(final UpdateAPI.LazyPluginUpdateResponse response) {
        Observable.just(response.getPackages())
                .filter(lazyPluginMap -> lazyPluginMap != null && lazyPluginMap.size() > 0)
                .subscribeOn(Schedulers.io())
                .flatMap(lazyPluginMap -> Observable.from(lazyPluginMap.entrySet()))
                .filter(this::isSamePackage)
                .flatMap(this::downloadPlugin)
                .filter(this::checkMd5)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lazyPlugin -> {
                    // Only reached for a plugin whose downloaded file passed checkMd5; setting
                    // loading to false here makes the completion handler below do nothing.
                    progressBar.setProgress(115);
                    PluginManager.getInstance().loadLazyPlugin(lazyPlugin);//手动安装
                    progressBar.setProgress(120);
                    if (callback != null) {
                        callback.loadOk();
                    }
                    loading = false;
                }, throwable -> {
                    ToastUtil.show("加载失败，请稍后重试");
                    if (callback != null) {
                        callback.failLoad();
                    }
                    loading = false;
                }, () -> {
                    // Completion with loading still true means no plugin got through: the map was
                    // null or empty, no key matched, or the MD5 check dropped the file.
                    if (loading) {
                        ToastUtil.show("加载失败，请稍后重试");
                        if (callback != null) {
                            callback.failLoad();
                        }
                        loading = false;
                    }
                });

    }

    /**
     * Returning false filters the plugin out instead of raising an error, so an MD5 mismatch or an
     * unreadable file ends in the completion handler's failure path.
     */
    private Boolean checkMd5(LazyPlugin target) {
        progressBar.setProgress(112);
        try {
            boolean state = ZpathMD5Util.getFileMD5(new File(target.local)).equals(target.md5);

            return state;

        } catch (IOException e) {
            LocalLog.log(e);
            Trace.log("lazyPluginUpdate md5 fetch fail", "");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Kept in a field so release can detach the listener and cancel the download.
     */
    private DownloadTask downloadTask;
    private int taskId;

    /**
     * Returns a PublishSubject that emits the plugin once and completes when the download
     * finishes, or passes the download error to the subscriber's error handler.
     */
    private Observable<LazyPlugin> downloadPlugin(Map.Entry<String, LazyPlugin> entry) {
        final PublishSubject subject = PublishSubject.create();

        final LazyPlugin value = entry.getValue();
        value.packageName = entry.getKey();
        // The file name is the MD5 of the URL bytes, so the same URL always maps to the same local
        // .apk path under the download directory.
        value.local = BaseAppConstants.DOWNLOAD_DIR + ZpathMD5Util.getMD5(value.url.getBytes()) + ".apk";
        downloadTask = YmtDownLoad.getInstance().create(value.url, 1)
                .setPath(value.local)
                .setCallbackProgressMinInterval(1000)
                .setmFileMd5(value.md5)
                .setListener(new FileDownloadListener() {
                    @Override
                    public void started(DownloadTask task) {
                        super.started(task);
                    }

                    @Override
                    public void paused(DownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    public void progress(DownloadTask task, int soFarBytes, int totalBytes) {
                        // Maps the download fraction onto 10 to 110; for example 512 of 1024 bytes
                        // gives 0.5 times 100 plus 10, which is 60.
                        progressBar.setProgress((int) (1.0 * soFarBytes / totalBytes * 100 + 10));
                    }

                    @Override
                    public void completed(DownloadTask task, int soFarBytes, int totalBytes) {
                        subject.onNext(value);
                        subject.onCompleted();
                    }

                    @Override
                    public void error(DownloadTask task, Throwable e, int retryingCount) {
                        subject.onError(e);
                    }
                }).setOverided(true);
        taskId = downloadTask.startTask();
        return subject;
    }


    /**
     * Uses the stored packageName as the receiver, which loadPlugin has set to a non-empty value
     * before the chain runs.
     */
    final Boolean isSamePackage(Map.Entry<String, LazyPlugin> entry) {
        if (packageName.equals(entry.getKey())) {
            return true;
        }
        return false;
    }

    @SuppressLint("infer")
    public void release() {
        if (downloadTask != null) {
            downloadTask.setListener(null);
            if (downloadTask.getId() > 0) {
                YmtDownLoad.getInstance().cancelTask(downloadTask.getId());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }

    /**
     * Reports the result of loadPlugin.
     */
    public interface Callback {
        void loadOk();

        void failLoad();
    }
}
