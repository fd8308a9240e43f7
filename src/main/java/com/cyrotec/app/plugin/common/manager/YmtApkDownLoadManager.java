/*
 * Manages APK downloads as a lazily created singleton. downLoadApk starts a YmtDownLoad task whose
 * listener tracks start, success and error events. It can also update a progress notification
 * through a Handler, and on completion it passes a map of path, md5, is_install and source to the
 * caller's callback. downLoadSuccess reads a map with those same keys, saves the file record to
 * preferences, then either installs the APK or requests a download popup through getDownLoadPop,
 * which uses show_download_poup to keep one popup request in flight. hasInstallApp and
 * openAppMarket are independent helpers for checking installed packages and opening a store page.
 */
package com.cyrotec.app.plugin.common.manager;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.pluginConnector.PluginApp;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.lib.download.DownloadTask;
import com.cyrotec.app.lib.download.YmtDownLoad;
import com.cyrotec.app.lib.download.listener.FileDownloadListener;
import com.cyrotec.app.lib.update.manager.AppUpdateNotificationMgr;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.plugin.common.YmtPluginPrefrences;
import com.cyrotec.app.plugin.common.api.UserInfoApi;
import com.cyrotec.app.plugin.common.entity.ApkDownLoadEntity;
import com.cyrotec.app.plugin.common.interfaces.IYmtApkDownLoad;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ApkUtils;
import com.cyrotec.app.util.JsonHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YmtApkDownLoadManager {
    /**
     * 单例对象
     */
    public static YmtApkDownLoadManager mInstance;

    /**
     * 单例模式
     */
    public static YmtApkDownLoadManager getInstance() {
        AppMethodBeat.i(2383);
        // The instance is created on the first call and returned on every later call.
        if (mInstance == null) {
            mInstance = new YmtApkDownLoadManager();
        }
        AppMethodBeat.o(2383);
        return mInstance;
    }


    /**
     * Created on the thread that first calls downLoadApk and bound to its Looper, so progress and
     * cancel updates run on that thread.
     */
    @Nullable
    public Handler mHandler;
    /**
     * 是否需要显示进度notification
     */
    public boolean is_show_progress;
    /**
     * 保存下载地址
     */
    @Nullable
    public ArrayList<String> file_path;

    /**
     * 是否已经弹窗
     */
    public boolean show_download_poup;

    /**
     * @param downloadUrl 下载链接
     * @param md5         文件md5
     * @param path        保存路径
     * @param statName    对应着 stat_service 传递过来的参数名字
     * @param installApk  是否需要安装
     * @param needProgress  是否需要notification进度通知
     * @param source    来源
     */
    public void downLoadApk(final String downloadUrl, final String md5, final String path,final String statName, final boolean installApk, final boolean needProgress, final String source, final IYmtApkDownLoad callback) {
        AppMethodBeat.i(2384);
        // is_show_progress keeps only the flag from the latest call; the listener below uses its
        // own captured needProgress.
        is_show_progress = needProgress;
        // mHandler and file_path are created once and shared by every later download.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (file_path == null) {
            file_path = new ArrayList<>();
        }
        // Each call starts a new task with its own listener; the final parameters captured by that
        // listener keep stat names, path and callback separate per download.
        YmtDownLoad.getInstance().create(downloadUrl, 1)
                .setPath(path)
                .setCallbackProgressMinInterval(1000)
                .setmFileMd5(md5)
                .setOverided(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    public void started(DownloadTask task) {
                        AppMethodBeat.i(2375);
                        StatServiceUtil.trackEvent(new String[]{"apk_download_start", "function",statName, "source", source});
                        super.started(task);
                        AppMethodBeat.o(2375);
                    }

                    @Override
                    public void progress(DownloadTask task, int soFarBytes, int totalBytes) {
                        AppMethodBeat.i(2376);
                        LogUtil.debug("zhuayu", "soFarBytes:" + soFarBytes + "  totalBytes:" + totalBytes);
                        // Updates use the fixed notification id 10000, the same id the completed
                        // and error handlers cancel, so one notification tracks the download; e.g.
                        // soFarBytes 512000 of totalBytes 2048000 is passed as total first, then
                        // so far.
                        if (needProgress) {
                            mHandler.post(() -> {
                                AppMethodBeat.i(2369);
                                AppUpdateNotificationMgr.getInstance().updateNotification(10000, "抓鱼下载", "", totalBytes, soFarBytes, "com.cyrotec.app.mass.ACTION_APK_DOWNLOADING");
                                AppMethodBeat.o(2369);
                            });
                        }
                        AppMethodBeat.o(2376);
                    }

                    @Override
                    public void completed(DownloadTask task, int soFarBytes, int responseContentLength) {
                        AppMethodBeat.i(2377);
                        LogUtil.debug("zhuayu", "down completed");
                        try {
                            if (needProgress) {
                                mHandler.post(() -> {
                                    AppMethodBeat.i(2371);
                                    AppUpdateNotificationMgr.getInstance().cancelNotification(10000);
                                    AppMethodBeat.o(2371);
                                });

                            }
                            // These keys match the ones downLoadSuccess reads, so a callback may
                            // pass this map straight there; is_install is stored as a Boolean.
                            Map<String, Object> params = new HashMap<>();
                            params.put("path", path);
                            params.put("md5", md5);
                            params.put("is_install", installApk);
                            params.put("source", source);
                            if (callback != null) {
                                callback.complete(params);
                            }

                            // The success event and the removal from file_path come after the
                            // callback, so if the callback throws, the catch below logs it and
                            // both steps are skipped.
                            StatServiceUtil.trackEvent(new String[]{"apk_download_success", "function",statName, "source", source});
                            if (file_path != null && file_path.size() > 0) {
                                file_path.remove(path);
                            }
                        } catch (Exception e) {
                            LocalLog.log(e);
                        }
                        AppMethodBeat.o(2377);
                    }

                    @Override
                    public void error(DownloadTask task, Throwable e, int responseCode) {
                        AppMethodBeat.i(2378);
                        if (needProgress) {
                            mHandler.post(() -> {
                                AppMethodBeat.i(2373);
                                AppUpdateNotificationMgr.getInstance().cancelNotification(10000);
                                AppMethodBeat.o(2373);
                            });
                        }
                        // The error event reuses the source with a suffix, e.g. source "home" is
                        // reported as "home_download_error".
                        StatServiceUtil.trackEvent(new String[]{"apk_download_error", "function",statName, "source", source + "_download_error"});
                        AppMethodBeat.o(2378);

                    }

                    @Override
                    public void paused(DownloadTask task, int soFarBytes, int totalBytes) {

                    }
                }).startTask();

        AppMethodBeat.o(2384);

    }

    public boolean hasInstallApp(String packageName) {
        AppMethodBeat.i(2385);
        // Package names are copied from the installed-package list queried with no extra flags; a
        // null list leaves the name list empty, so the result is false.
        List<PackageInfo> packageInfos = PluginApp.getInstance().getPackageManager().getInstalledPackages(0);
        List<String> packageNames = new ArrayList<String>();

        if (packageInfos != null) {
            for (int i = 0; i < packageInfos.size(); i++) {
                packageNames.add(packageInfos.get(i).packageName);
            }
        }
        boolean flag;
        flag = packageNames.contains(packageName);//判断是否存在此应用

        AppMethodBeat.o(2385);
        return flag;
    }

    public void openAppMarket(String packageName) {
        AppMethodBeat.i(2386);
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse("market://details?id=" + packageName));
            // A null current activity, or no app handling the market scheme, makes this line
            // throw, and the catch logs it instead of propagating.
            BaseYMTApp.getApp().getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        AppMethodBeat.o(2386);
    }

    public void downLoadSuccess(Map<String, Object> params) {
        AppMethodBeat.i(2387);
        try {
            final String path = (String) params.get("path");
            final String md5 = (String) params.get("md5");
            final String source = (String) params.get("source");
            // The stat event is tracked before is_install is unboxed, so it is recorded even when
            // that key is missing and the unboxing throws into the catch below.
            StatServiceUtil.trackEvent(new String[]{"zhuayu_download", "function","download_apk_success", "source", source});
            boolean installApk = (boolean) params.get("is_install");
            // An empty or null path skips the save, install and popup entirely.
            if (!TextUtils.isEmpty(path)) {
                ApkDownLoadEntity apkDownLoadEntity = new ApkDownLoadEntity();
                // A null or empty md5 is stored as an empty string.
                if (!TextUtils.isEmpty(md5)) {
                    apkDownLoadEntity.md5 = md5;
                } else {
                    apkDownLoadEntity.md5 = "";
                }
                apkDownLoadEntity.path = path;
                // The record is saved to preferences before installing or showing the popup, so it
                // persists even if those steps fail.
                YmtPluginPrefrences.getInstance().saveDownLoadApk(JsonHelper.toJson(apkDownLoadEntity));
                if (!installApk) {
                    getDownLoadPop(path, md5, source);
                } else {
                    ApkUtils.installApk(BaseYMTApp.getContext(), path);
                }
            }
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        AppMethodBeat.o(2387);
    }

    public void getDownLoadPop(final String path, final String md5, final String source) {
        AppMethodBeat.i(2388);
        // The flag is set before the request and cleared only in completedResponse, so further
        // calls return at once until the response arrives.
        if (show_download_poup) {
            AppMethodBeat.o(2388);
            return;
        }
        show_download_poup = true;
        StatServiceUtil.trackEvent(new String[]{"zhuayu_download", "function","get_download_pop", "source", source});
        API.fetch(new UserInfoApi.getDownLoadPopupRequest(path, md5, source), new APICallback<UserInfoApi.getDownLoadPopupResponse>() {
            @Override
            public void completedResponse(IAPIRequest iapiRequest, UserInfoApi.getDownLoadPopupResponse response) {
                show_download_poup = false;
            }
        }, "");

        AppMethodBeat.o(2388);
    }
}
