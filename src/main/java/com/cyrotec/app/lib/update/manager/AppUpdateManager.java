/*
 * Runs in-app updating of the host APK and of plugins. checkUpdate starts a lazy-plugin request
 * and posts an update request; its callback feeds handleUpdateResponse, which either reuses a
 * cached APK whose MD5 matches, or starts a patch or full download, or only shows a dialog.
 * Downloads go through YmtDownLoad with listener objects built around this singleton, which call
 * back into applyDeltaPatch, applyPluginAllPatch or applyPluginDelta. Each verification, patch or
 * install outcome is reported through sendUpdateAck. Flags and fields such as pendingInstall,
 * handClickUpdate, currentUrl and mUpdateResponse are shared with those listener, dialog and task
 * classes, and install prompting always goes through doHintInstallApk.
 */
package com.cyrotec.app.lib.update.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.dynamicload.entity.LazyPlugin;
import com.cyrotec.app.dynamicload.interfaces.IOnActivityNotFoundListener;
import com.cyrotec.app.image.ImageConstants;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.APIProcessListener;
import com.cyrotec.app.lib.download.DownloadListener;
import com.cyrotec.app.lib.download.DownloadTask;
import com.cyrotec.app.lib.download.YmtDownLoad;
import com.cyrotec.app.lib.download.manager.FileDownloadExecutors;
import com.cyrotec.app.lib.update.api.UpdateAPI;
import com.cyrotec.app.lib.update.apiEntity.UpdateDeviceInfoEntity;
import com.cyrotec.app.lib.update.apiEntity.UpdateMessageEntity;
import com.cyrotec.app.lib.update.apiEntity.UpdatePackageInfoEntity;
import com.cyrotec.app.lib.update.util.DeltaUpdateUtil;
import com.cyrotec.app.lib.update.view.DownLoadApkDialog;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.manager.MemoryManager;
import com.cyrotec.app.mass.util.FileUtil;
import com.cyrotec.app.mass.util.ZipUtil;
import com.cyrotec.app.mass.util.ZpathMD5Util;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.ApkUtils;
import com.cyrotec.app.util.NetUtil;
import com.cyrotec.app.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

/**
 * 升级接口相关处理
 */
public class AppUpdateManager {
    /**
     * Lazily created by getInstance and cleared by releaseInstance, so the next getInstance builds
     * a fresh manager with all flags back at their defaults.
     */
    private static AppUpdateManager instance;
    /**
     * Preference key holding the server MD5 of the last host patch that was applied successfully;
     * the next key holds the MD5 of the APK that patch produced. handleUpdateResponse uses the
     * pair to recognise a cached APK built from the same patch.
     */
    private static final String LAST_PATCH_MD5_KEY = "lastpatchmd5";
    private static final String LAST_PATCH_SUCCESS_MD5_KEY = "lastpatchsuccessmd5";
    public static final String PLUGIN_UPDATE_COMPLETE = "plugin_update_complete";
    public static final String KEY_PLUGIN_DIR = "key_plugin_dir";
    /**
     * In this class the URL is never fetched; only the MD5 of its bytes is used to name the cached
     * host APK, both in hostApkFile and in checkAPKDownloaded.
     */
    public static final String YMT_VENDOR_URL = "http://s2.example/vendor_stable.apk";
    /**
     * Update-type tags: UPDATE_NORMAL for a first full download, UPDATE_ERROR for a full download
     * started after a patch or verification failure. The tag is stored in updateTag and passed to
     * resolveDownloadUrl.
     */
    private static final String UPDATE_NORMAL = "update_normal";
    private static final String UPDATE_ERROR = "update_error";
    private static final String SITE_JSON_FILE_NAME = "site.json";
    private static final String PACKAGES_DIR_NAME = "packages";
    private static final String VERSION_KEY = "version";
    private static final String PLUGIN_DIR_NAME = "plugin";
    private static final String PLUGIN_SITE_JSON_PATH = PLUGIN_DIR_NAME + "/" + SITE_JSON_FILE_NAME;
    private static final String MIN_HOST_KEY = "minHost";
    private static final String MAX_HOST_KEY = "maxHost";
    private static final String VERSION_NAME_KEY = "versionName";
    private static final int MAX_PLUGIN_SIZE_BYTES = 50 * 1024 * 1024;
    private static final Object LOCK = new Object();
    /**
     * Save path handed to plugin downloads; it is deleted before each full or patch plugin
     * download starts.
     */
    private final String pluginUpdateDirPath = ImageConstants.CACHE_PATH + "pluginUpdate";
    /**
     * Download target for the host patch file; startPatchDownload deletes it before each forced
     * re-download to the same path.
     */
    private final String hostPatchPath = ImageConstants.CACHE_PATH + "mhostpatch";
    private JSONObject siteConfig;
    Context context;
    /**
     * Main-looper handler used for toasts, notifications and the delayed dialog and install-hint
     * retries, so worker-thread callers can request UI work.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    public UpdateAPI.UpdateResponse mUpdateResponse;
    /**
     * Replaced in checkUpdate only when a non-null listener is passed, so a later
     * checkUpdate(null) keeps the earlier listener.
     */
    updateApkDialogLinsener updateListener;
    /**
     * The single location of the host APK, whether it came from a full download or from applying a
     * patch. Its name uses the same formula as checkAPKDownloaded, so both methods look at the
     * same file.
     */
    final File hostApkFile = new File(ImageConstants.CACHE_PATH, ZpathMD5Util.md5(YMT_VENDOR_URL.getBytes()) + ".apk");
    public DownLoadApkDialog installDialog;
    DownLoadApkDialog downloadDialog;
    /**
     * Set true by handleUpdateResponse when a fresh download is needed and false when a cached APK
     * is reused. doHintInstallApk installs without a dialog only when this flag and
     * handClickUpdate are both true.
     */
    boolean pendingInstall = false;
    /**
     * Receives the user's decision about the update. In this class onUpdateConfirmed is invoked
     * after a direct install in doHintInstallApk.
     */
    public interface updateApkDialogLinsener{
        void onUpdateConfirmed();
        void onUpdateDeferred();
    }
    /**
     * While true, checkUpdate ignores automatic calls. openCheckUpdate resets it.
     */
    boolean checkingUpdate;
    /**
     * Marks a user-initiated update. It bypasses the checkingUpdate guard and starts the download
     * whatever the network type. It passes setWifiRequired(false) to host downloads and makes
     * doHintInstallApk install directly.
     */
    boolean handClickUpdate = false;
    boolean updateAvailable;
    private boolean hostUpdateAvailable;
    boolean downloading;
    boolean hostApkDownloaded;
    private boolean checkedOnce, fullDownloadFinished;
    /**
     * Besides giving the base path for the "_alltemp" and "_difftemp" temporary paths, this object
     * is the monitor applyPluginDelta holds while a plugin patch is applied.
     */
    final File pluginDir = new File(PluginManager.getInstance().getPluginDirPath());
    /**
     * Status strings placed in UpdateMessageEntity for failed acks; an empty string is used on
     * success.
     */
    String downloadFailStatus = "download_fail";
    String patchFailStatus = "patch_fail";
    private String copyFailStatus = "copy_fail";
    String md5FailStatus = "md5_fail";
    /**
     * patchStartTime is passed as the start time of every ack entity built in this class.
     */
    long downloadStartTime, downloadEndTime, patchStartTime;
    /**
     * Sent together with currentUrl as the package info of every ack.
     */
    long packageSize;
    /**
     * Status codes for sendUpdateAck: 0 on success, -1 on failure.
     */
    int statusSuccess = 0;
    int statusFailure = -1;
    boolean pluginUpdateComplete = false;
    /**
     * Sent as reference_logid with every ack request.
     */
    String referenceLogId;
    /** The update type of the last full download (update_normal / update_error). */
    String updateTag;
    /**
     * Overwritten each time a host, plugin or lazy-plugin download starts. sendUpdateAck reports
     * whichever URL was set most recently.
     */
    private String currentUrl;
    /**
     * A single-thread pool, so lazy plugin downloads started by downloadLazyPlugin run one after
     * another.
     */
    private ThreadPoolExecutor lazyDownloadExecutor = FileDownloadExecutors.newDefaultThreadPool(1, "lazy_down");

    /**
     * debugMode is assigned by a task posted to the main looper. Until that task runs the field
     * stays false, so earlier toasts are suppressed.
     */
    private AppUpdateManager() {
        context = BaseYMTApp.getContext();
        mainHandler.post(() -> debugMode = BaseYMTApp.getApp().isDebug());
    }

    public static AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }

    static void releaseInstance() {
        instance = null;
    }

    private final List<IOnActivityNotFoundListener> activityNotFoundListeners = new ArrayList<>();
    boolean debugMode;
    /**
     * 请求升级接口，判断是否更新
     * @param linsener 可能需要弹窗，点击安装用
     */
    public void checkUpdate(updateApkDialogLinsener linsener) {
        // A repeat automatic check during a running check returns here. A user-initiated check
        // always proceeds.
        if (checkingUpdate && !handClickUpdate) {
            return;
        }
        checkingUpdate = true;
        logTest("检查更新");
        if(debugMode){
            logTest("后下载插件更新");
        }
        // The lazy-plugin request is issued on every call that passes the guard, independent of
        // whether the host needs an update.
        requestLazyPluginUpdate();
        if (linsener != null) {
            this.updateListener = linsener;
        }
        // makeUpdateRequest returns null when reading the package info or plugin site config
        // throws; the result is passed to API.fetch as it is.
        API.fetch(makeUpdateRequest(), new UpdateCheckCallback(this), "");
    }

    /**
     * Shows a toast (debug mode only) and writes a verbose log line (debug builds only).
     */
    public void logTest(String msg) {
        showTestToast(msg);
        updateLog(msg);
    }

    /**
     * Checks the app's debug flag directly rather than the debugMode field, so static callers can
     * use it before the field is set.
     */
    public static void updateLog(String msg) {
        if (BaseYMTApp.getApp().isDebug()) {
            Log.v("appium_log_update_app", msg);
        }
    }

    void logError(String msg) {
        showTestToast(msg);
        updateErrLog(msg);
    }

    public static void updateErrLog(String msg) {
        if (BaseYMTApp.getApp().isDebug()) {
            Log.e("appium_log_update_app", msg);
        }
    }

    /**
     * 处理升级接口
     * 判断是否需要更新，及更新方式
     */
    void handleUpdateResponse(UpdateAPI.UpdateResponse updateResponse) {
        // A response counts as a delta update exactly when it carries a non-empty host patch URL.
        updateResponse.setIs_delta(!TextUtils.isEmpty(updateResponse.getHost_patch_url()));
        mUpdateResponse = updateResponse;
        // Any response that reaches here is treated as a host update, so hasHostUpdate returns
        // true from now until openCheckUpdate.
        hostUpdateAvailable = true;
        try {
            // First reuse case: the whole-file MD5 equals the server's host_md5, meaning a full
            // download finished earlier. Second case: the file MD5 equals the stored post-patch
            // MD5 and the stored patch MD5 equals this response's patch MD5. For example, if a
            // patch with MD5 P once produced an APK with MD5 Q, a cached file hashing to Q is
            // reused when the server offers P again.
            if (hostApkFile.exists()) {
                String md5 = ZpathMD5Util.fileMd5(hostApkFile); //这个方法是 apk整个文件的md5
                if (md5.equals(updateResponse.getHost_md5())) {
                    //已经下载apk，不需要下载
                    setLastPatchSuccessMd5(md5);
                    logTest("已有更新不需要下载");
                    // getPackageArchiveInfo returns null for an archive it cannot parse. The
                    // resulting NullPointerException, like an IOException from hashing, is caught
                    // below, and the code falls through to a new download. A package-name mismatch
                    // also falls through.
                    PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(hostApkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    if (context.getPackageName().equals(packageInfo.packageName)) {
                        pendingInstall = false;
                        doHintInstallApk();
                        return;
                    }
                } else if(md5.equals(getLastPatchSuccessMd5()) &&
                        !TextUtils.isEmpty(getLastPatchMd5()) &&
                        getLastPatchMd5().equals(updateResponse.getHost_patch_md5())){
                    setLastPatchSuccessMd5(md5);
                    logTest("已有更新不需要下载");
                    PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(hostApkFile.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
                    if (context.getPackageName().equals(packageInfo.packageName)) {
                        pendingInstall = false;
                        doHintInstallApk();
                        return;
                    }
                }
            }
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        // No reusable APK was found, so the install must wait for a fresh download.
        pendingInstall = true;
        // The download starts right away when the user asked for it or the network type is 4.
        // Otherwise only the update dialog is shown, and its confirm listener decides what happens
        // next.
        if (handClickUpdate || NetUtil.getNetworkType(context) == 4) {
            if (updateResponse.isDelta()) {
                logTest("差分下载更新开始");
                startPatchDownload(updateResponse);
            } else {
                logTest("全量下载更新开始");
                startFullDownload(updateResponse, UPDATE_NORMAL);
            }
        } else {
            logTest("移动网络弹框提醒，不下载");
            showUpdateDialog(updateResponse);
        }
    }


    /**
     * Returns -1 when there is no usable activity: it is null, its window is inactive, or on API
     * 17 and later it is destroyed. Returns 0 when the front activity is the launch activity or
     * one named IntroduceActivity, and 1 otherwise.
     */
    public int isCanShowDialog() {
        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        if (activity != null &&
                activity.getWindow().isActive() &&
                (android.os.Build.VERSION.SDK_INT <= 16 || !activity.isDestroyed())) {//Android4.2以后才有isDestroyed()
            if (activity.getClass() == BaseYMTApp.getApp().getLaunchActivity() || "IntroduceActivity".equals(activity.getClass().getSimpleName())) {
                return 0;
            }
            return 1;
        }
        return -1;
    }

    /**
     * 是否显示升级提示框
     *
     * @param response
     */
    final void showUpdateDialog(UpdateAPI.UpdateResponse response) {
        //先检测activity是否可以show dialog
        if (isCanShowDialog() == 0) {//当前是启动页，延迟后再弹出dialog
            // Retries after 1000 ms through ShowUpdateDialogTask, so the dialog keeps being
            // postponed while a launch or intro screen is in front. With -1 the dialog is dropped.
            mainHandler.postDelayed(ShowUpdateDialogTask.create(this, response), 1000);
            return;
        } else if (isCanShowDialog() == -1) {
            return;
        }

        // The dialog is bound to the current activity. Its confirm and cancel listeners hold this
        // manager, and the confirm listener also holds the response so it can start the download.
        downloadDialog = new DownLoadApkDialog(BaseYMTApp.getApp().getCurrentActivity());
        downloadDialog.setTitle("新版本来了!");

        downloadDialog.setVersion(response.getHost_version_name());
        downloadDialog.setFileSize(response.getHost_size());
        downloadDialog.setContent(response.getHost_release_note());
        downloadDialog.setConfirmButton("去升级嘛", new UpdateDialogConfirmListener(this, response));
        downloadDialog.setCancelListener("我知道了", new UpdateDialogCancelListener(this));
    }


    final void startPatchDownload(UpdateAPI.UpdateResponse response) {
        // A second patch download is refused with a toast while one is flagged as running.
        if (downloading) {
            ToastUtil.show("正在进行下载，请稍后");
            return;
        }

        final File patchPath = new File(hostPatchPath);
        if (patchPath.exists()) {
            patchPath.delete();
        }
        currentUrl = response.getHost_patch_url();
        // Progress is reported at most once every 1000 ms, with up to 3 automatic retries and a
        // forced re-download. The downloader checks the result against the server patch MD5, and
        // PatchDownloadListener receives the outcome.
        YmtDownLoad.getInstance()
                .create(response.getHost_patch_url(), 1)
                .setPath(patchPath.getPath()).setCallbackProgressMinInterval(1000)
                .setAutoRetryTimes(3).setForceReDownload(true).setWifiRequired(!handClickUpdate)
                .setmFileMd5(response.getHost_patch_md5())
                .setListener(new PatchDownloadListener(this, response, patchPath)).startTask();
    }

    /**
     * Synchronized on the manager. It copies the installed APK to the cache as the patch base,
     * applies the patch into a temporary newapk file, moves that file to hostApkFile, records the
     * MD5 pair, acks success and schedules the install hint. A patch failure or failed move acks
     * failure, deletes newapk and falls back to a full download tagged UPDATE_ERROR.
     */
    synchronized void applyDeltaPatch(File file, UpdateAPI.UpdateResponse updateResponse) {
        final String mapkoldPath = ImageConstants.CACHE_PATH + "oldapk";
        // The currently installed APK (sourceDir) is the old file that the patch is applied
        // against.
        FileUtil.copyFile(context.getApplicationInfo().sourceDir, mapkoldPath, true);

        final File newApk = new File(ImageConstants.CACHE_PATH + "newapk");
        // The ack duration covers only patch application. For example, a start at 1000 ms and an
        // end at 4500 ms report 3500.
        long downStartTime = System.currentTimeMillis();
        long downendTime;
        try {
            DeltaUpdateUtil.applyDeltaPatch(mapkoldPath, newApk.getAbsolutePath(), file.getAbsolutePath());
            downendTime = System.currentTimeMillis();
        } catch (Throwable e) {
            LocalLog.log(e);
            e.printStackTrace();
            UpdateMessageEntity entity = new UpdateMessageEntity(patchFailStatus,
                    patchStartTime,
                    0);
            sendUpdateAck(statusFailure, entity);
            Trace.log("apkDeltaUpdate patch fail", e.getMessage());
            logError("差分失败,走全量" + e.getMessage());
            if (newApk.exists()) newApk.delete();
            startFullDownload(updateResponse, UPDATE_ERROR);
            return;
        }
        boolean renameflag;
        // The target is cleared so that, after the rename or copy, only the newly built APK is at
        // that path.
        if (hostApkFile.exists()) hostApkFile.delete();

        //重命名newapk - > hostapk
        renameflag = newApk.renameTo(hostApkFile);
        // If the rename fails, a copy is tried before the move is treated as a failure.
        if (!renameflag) {
            renameflag = FileUtil.copyFile(newApk.getAbsolutePath(), hostApkFile.getAbsolutePath(), true);
        }
        //拷贝失败处理
        if (!renameflag) {

            UpdateMessageEntity entity = new UpdateMessageEntity(copyFailStatus,
                    patchStartTime,
                    downendTime - downStartTime);
            sendUpdateAck(statusFailure, entity);
            Trace.log("apkDeltaUpdate copy fail", "apkDeltaUpdate copy fail");
            logError("apkDeltaUpdate copy fail");
            if (newApk.exists()) newApk.delete();
            startFullDownload(updateResponse, UPDATE_ERROR);
            return;
        }
        if (newApk.exists()) newApk.delete();

        // Storing both MD5s enables the second reuse case in handleUpdateResponse on a later
        // check. A failure here is only logged.
        try {
            setLastPatchMd5(updateResponse.getHost_patch_md5());
            setLastPatchSuccessMd5(ZpathMD5Util.fileMd5(hostApkFile));
        }catch(Exception e){
            LocalLog.log(e);
        }
        // Makes isDownloadHostApk report that an installable APK is ready.
        hostApkDownloaded = true;

        UpdateMessageEntity entity = new UpdateMessageEntity("",
                patchStartTime,
                downendTime - downStartTime);
        sendUpdateAck(statusSuccess, entity);

        // The completion notification is posted only for user-initiated updates or when the
        // network type is not 4.
        if (handClickUpdate || NetUtil.getNetworkType(context) != 4) {
            mainHandler.post(() -> AppUpdateNotificationMgr.getInstance().updateNotification(100, "示例应用新版本下载",
                    "下载已完成请点击安装", 0, 0, "com.cyrotec.app.mass.ACTION_APK_DOWNLOAD_SUCCESS"));
        }
        // The install hint is always scheduled 1000 ms later on the main thread after a successful
        // patch.
        mainHandler.postDelayed(HintInstallApkTask.create(this), 1000);

    }

    /**
     * 全量下载更新apk
     *
     * @param response
     */
    void startFullDownload(UpdateAPI.UpdateResponse response, String updateType) {
        // Unlike startPatchDownload, this returns silently while a download is flagged as running.
        // The URL comes from the response argument, but the expected MD5 comes from
        // mUpdateResponse.
        if (downloading) {
            return;
        }

        if (hostApkFile.exists()) {
            hostApkFile.delete();
        }

        updateTag = updateType;
        // resolveDownloadUrl returns the URL as it is, so updateType only affects updateTag here.
        final String url = resolveDownloadUrl(response.getHost_url(), updateType);
        currentUrl = url;

        YmtDownLoad.getInstance()
                .create(url, 1)
                .setPath(hostApkFile.getAbsolutePath()).setCallbackProgressMinInterval(1000)
                .setmFileMd5(mUpdateResponse.getHost_md5())
                .setAutoRetryTimes(3).setForceReDownload(true).setWifiRequired(!handClickUpdate)
                .setListener(new ApkDownloadListener(this, response))
                .startTask();
    }

    public void doUpdatePlugin(UpdateAPI.UpdateResponse response){
        // Callers off the main thread wait 3 seconds before the plugin download starts. Threads
        // are compared by name.
        if (!Thread.currentThread().getName().equals(Looper.getMainLooper().getThread().getName())) {
            SystemClock.sleep(1000 * 3);
        }
        if (!TextUtils.isEmpty(response.getPlugin_patch_url())) {
            logTest("插件差分下载开始");
            startPluginPatchDownload(response);
        } else {
            logTest("插件全量下载开始");
            startPluginFullDownload(response, UPDATE_NORMAL);
        }
    }

    /**
     * 全量下载更新插件
     *
     * @param response
     */
    final void startPluginFullDownload(final UpdateAPI.UpdateResponse response, String updateType) {
        // The temporary path is the plugin directory path plus "_alltemp". For example,
        // ".../plugins" gives ".../plugins_alltemp".
        final File pluginUpdateDir = new File(pluginUpdateDirPath);
        if (pluginUpdateDir.exists()) {
            pluginUpdateDir.delete();
        }
        final File pluginUpdateTmpAll = new File(pluginDir.getAbsolutePath() + "_alltemp");
        downloadPluginAll(response.getPlugin_url(), response, pluginUpdateDir, pluginUpdateTmpAll, updateType);
    }


    /**
     * 差分下载更新插件
     *
     * @param response
     */
    private void startPluginPatchDownload(final UpdateAPI.UpdateResponse response) {
        final File pluginUpdateDir = new File(pluginUpdateDirPath);
        if (pluginUpdateDir.exists()) {
            pluginUpdateDir.delete();
        }
        final File pluginUpdateTmpDelta = new File(pluginDir.getAbsolutePath() + "_difftemp");
        downloadPluginDelta(response.getPlugin_patch_url(), response, pluginUpdateDir, pluginUpdateTmpDelta);
    }

    /**
     * dowload 全量插件包
     *
     * @param url
     */
    private void downloadPluginAll(String url, final UpdateAPI.UpdateResponse response, final File saveFile, final File tmpDir, String updateType) {
        logTest("插件全量更新下载开始");
        // An empty URL ends the full plugin update silently.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The free-space check runs only in debug mode and aborts below 10 MiB (10,485,760 bytes).
        if (debugMode && (MemoryManager.getAvailableStorage() < 1024 * 1024 * 10)) {
            Trace.log("pluginUpdateAll memory lack", MemoryManager.getAvailableStorage() + "bytes");
            logError("存储空间不足");
            return;
        }
        final String pluginUrl = resolveDownloadUrl(url, updateType);
        currentUrl = pluginUrl;
        // Unlike the host downloads, no retry count or Wi-Fi requirement is set. The listener
        // receives the resolved URL, the response, the temporary path and the save path.
        YmtDownLoad.getInstance()
                .create(pluginUrl, 1)
                .setPath(saveFile.getAbsolutePath()).setCallbackProgressMinInterval(1000)
                .setmFileMd5(response.getPlugin_md5())
                .setForceReDownload(true).setListener(new PluginFullDownloadListener(this, pluginUrl, response, tmpDir, saveFile)).startTask();

    }

    /**
     * Synchronized on the manager. It verifies the archive's MD5 against plugin_md5; a null MD5
     * from an IOException counts as a mismatch. A mismatch acks failure and stops without a retry.
     * Otherwise the archive is unzipped into pluginUpdateDir and the result is installed.
     */
    final synchronized void applyPluginAllPatch(String downLoadUrl, final UpdateAPI.UpdateResponse response, final File pluginUpdateDir, final File pluginAllTmp) {
        String downLoadMd5 = null;
        try {
            downLoadMd5 = ZpathMD5Util.fileMd5(pluginAllTmp);
        } catch (IOException e) {
            LocalLog.log(e);
            Trace.log("pluginUpdateAll md5 fetch fail", e.getMessage());
            logError("pluginUpdateAll md5 fetch fail:" + e.getMessage());
            e.printStackTrace();
        }
        if (downLoadMd5 == null || !downLoadMd5.equals(response.getPlugin_md5())) {
            UpdateMessageEntity entity = new UpdateMessageEntity(md5FailStatus + ":{'down_md5':" + downLoadMd5 + ", 'res_md5:'" + response.getPlugin_md5(),
                    patchStartTime,
                    0);
            sendUpdateAck(statusFailure, entity);
            Trace.log("pluginUpdateAll md5 fail", md5FailStatus + ":{'down_md5':" + downLoadMd5 + ", 'res_md5:'" + response.getPlugin_md5());
            logError("pluginUpdateAll md5 fail：" + md5FailStatus + ":{'down_md5':" + downLoadMd5 + ", 'res_md5:'" + response.getPlugin_md5());
            return;
        }

        try {
            ZipUtil.unzip(pluginAllTmp.getAbsolutePath(), pluginUpdateDir.getAbsolutePath());
        } catch (Exception e) {//解压异常,上报失败
            LocalLog.log(e);
            e.printStackTrace();
            if(BaseYMTApp.getApp().isDebug()){
                // Debug builds rethrow unzip failures so they surface at once; release builds ack
                // a patch failure and stop.
                throw new RuntimeException(e);
            }
            UpdateMessageEntity entity = new UpdateMessageEntity(patchFailStatus,
                    patchStartTime,
                    0);
            sendUpdateAck(statusFailure, entity);
            return;
        }

        File unzipPluginRootFile = new File(pluginUpdateDir, PLUGIN_DIR_NAME);//插件记录在plugin目录
        // Archives may wrap the plugins in a top-level "plugin" folder; that folder is installed
        // when it exists, otherwise the whole unzip directory is.
        installPluginFiles(unzipPluginRootFile.exists() ? unzipPluginRootFile : pluginUpdateDir, false);

        UpdateMessageEntity entity = new UpdateMessageEntity("",
                patchStartTime,
                0);
        // A full plugin install reports a duration of 0.
        sendUpdateAck(statusSuccess, entity);
    }

    /**
     * 安装更新后的插件，并删除其临时目录
     *
     * @param pluginUpdateDir
     */
    private void installPluginFiles(final File pluginUpdateDir, boolean lazyPlugin) {
        // After PluginManager takes the files, the directory is deleted. When it is the "plugin"
        // subfolder, its parent is deleted instead, so the whole unpacked tree goes.
        PluginManager.getInstance().updatePlugins(pluginUpdateDir);
        FileUtil.deleteFile(PLUGIN_DIR_NAME.equals(pluginUpdateDir.getName()) ? pluginUpdateDir.getParentFile() : pluginUpdateDir);
        onPluginUpdateComplete();
    }

    /**
     * Posts PLUGIN_UPDATE_COMPLETE with an empty payload so listeners reload configuration, then
     * sets the flag read by isPluginUpdateComplete.
     */
    void onPluginUpdateComplete(){
        logTest("插件更新完成，发送事件更新配置");
        RxEvents.getInstance().post(PLUGIN_UPDATE_COMPLETE, "");
        pluginUpdateComplete = true;
    }


    /**
     * On success the package map is processed on a new thread. Entries already installed at the
     * listed version are skipped. The rest are downloaded, kept only if the MD5 check passes, and
     * installed through PluginManager.installFile. A failure only writes a trace log.
     */
    void requestLazyPluginUpdate() {
        API.fetch(new UpdateAPI.LazyPluginUpdateRequest(), new APIProcessListener<UpdateAPI.LazyPluginUpdateResponse>() {
            @Override
            public void onSuccess(UpdateAPI.LazyPluginUpdateResponse lazyPluginUpdateResponse) {
                // Observable.just(null) only serves as a trigger that moves the chain onto a new
                // thread.
                Observable.just(null).subscribeOn(Schedulers.newThread()).flatMap(o -> {
                    return Observable.from(lazyPluginUpdateResponse.getPackages().entrySet());
                }).filter(entry -> {
                    // A plugin is downloaded only when PluginManager does not report this package
                    // at this exact version as installed.
                    if (PluginManager.getInstance().hasInstalled(entry.getKey(), entry.getValue().version)) {
                        return false;
                    }
                    return true;
                }).flatMap(entry ->
                        downloadLazyPlugin(entry)
                ).filter(lazyPlugin -> {
                    // Plugins whose downloaded file does not hash to the expected MD5 are dropped
                    // here and never installed.
                    return verifyLazyPlugin(lazyPlugin);
                }).flatMap(lazyPlugin -> {
                    return PluginManager.getInstance().installFile(lazyPlugin.local);
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(map -> {
                }, v -> {
                    // Under RxJava rules an error anywhere ends the whole chain, so plugins still
                    // pending in the same response are not processed.
                    Trace.log("! lazy plugin install error.", v.getMessage());
                });

            }

            @Override
            public void onFailure(int status, String message) {
                Trace.log("! REQ plugin list fail", status + ": " + message);
            }

            @Override
            public boolean onStart() {
                return false;
            }
        }, "");
    }

    /**
     * 校验下载后的插件md5
     *
     * @param lazyPlugin
     * @return
     */
    boolean verifyLazyPlugin(LazyPlugin lazyPlugin) {
        // Hashes the downloaded file and compares it with the expected MD5, sending a success or
        // failure ack for each plugin. An IOException while hashing returns false without an ack.
        try {
            String downLoadMd5 = ZpathMD5Util.fileMd5(new File(lazyPlugin.local));
            boolean verify = downLoadMd5.equals(lazyPlugin.md5);
            if (!verify) {
                UpdateMessageEntity entity = new UpdateMessageEntity(md5FailStatus + ":{'down_md5':" + downLoadMd5 + ", 'res_md5:'" + lazyPlugin.md5,
                        patchStartTime,
                        0);
                Trace.log("lazyPluginUpdate md5 fail", md5FailStatus + ":{'down_md5':" + downLoadMd5 + ", 'res_md5:'" + lazyPlugin.md5);
                sendUpdateAck(statusFailure, entity);
            } else {
                UpdateMessageEntity entity = new UpdateMessageEntity("",
                        patchStartTime,
                        0);
                sendUpdateAck(statusSuccess, entity);
                return verify;
            }
            return verify;
        } catch (IOException e) {
            LocalLog.log(e);
            Trace.log("lazyPluginUpdate md5 fetch fail", "");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Fills in packageName from the map key and derives the local path from the MD5 of the URL, so
     * the same URL always maps to the same cache file. The returned subject is handed to
     * LazyPluginDownloadListener, which delivers the result to the stream. Tasks run on the
     * single-thread lazy executor.
     */
    Observable<LazyPlugin> downloadLazyPlugin(Map.Entry<String, LazyPlugin> entry) {
        PublishSubject<LazyPlugin> subject = PublishSubject.create();
        final LazyPlugin lazyPlugin = entry.getValue();
        lazyPlugin.packageName = entry.getKey();
        lazyPlugin.local = ImageConstants.CACHE_PATH + ZpathMD5Util.md5(lazyPlugin.url.getBytes()) + ".apk";
        currentUrl = lazyPlugin.url;
        YmtDownLoad.getInstance()
                .create(lazyPlugin.url, 1)
                .setPath(lazyPlugin.local).setCallbackProgressMinInterval(1000)
                .setForceReDownload(true)
                .setmFileMd5(lazyPlugin.md5)
                .setListener(new LazyPluginDownloadListener(this, subject, lazyPlugin)).startTask(lazyDownloadExecutor);
        return subject;
    }

    public boolean isPluginUpdateComplete() {
        return pluginUpdateComplete;
    }

    /**
     * 差分下载插件
     *
     * @param downLoadUrl
     */
    private void downloadPluginDelta(String downLoadUrl, final UpdateAPI.UpdateResponse response, final File pluginUpdateDir, final File pluginUpdateTMP) {
        logTest("插件差分更新下载。。。");
        // Has the same empty-URL and debug-only 10 MiB storage guards as downloadPluginAll. The
        // patch is saved at pluginUpdateDir's path.
        if (TextUtils.isEmpty(downLoadUrl)) {
            return;
        }
        if (debugMode && (MemoryManager.getAvailableStorage() < 1024 * 1024 * 10)) {
            logTest("存储空间不足");
            Trace.log("pluginDeltaUpdate memory lack", "pluginUpdate memory lack");
            return;
        }
        currentUrl = downLoadUrl;
        YmtDownLoad.getInstance()
                .create(downLoadUrl, 1)
                .setPath(pluginUpdateDir.getAbsolutePath()).setCallbackProgressMinInterval(1000)
                .setForceReDownload(true)
                .setmFileMd5(response.getPlugin_patch_md5())
                .setListener(new PluginPatchDownloadListener(this, downLoadUrl, response, pluginUpdateTMP, pluginUpdateDir)).startTask();
    }

    /**
     * The synchronized modifier covers only scheduling; the work runs later on a new thread. The
     * inner lock on pluginDir serialises patch application. An MD5 mismatch or patch error acks
     * failure and falls back to a full plugin download tagged UPDATE_ERROR. An empty result acks
     * failure without a fallback.
     */
    final synchronized void applyPluginDelta(String downLoadUrl, final UpdateAPI.UpdateResponse response, final File targetDir, final File patchFile) {
        Observable.just(null).subscribeOn(Schedulers.newThread()).doOnNext(map -> {
            String downLoadMd5 = null;
            try {
                downLoadMd5 = ZpathMD5Util.fileMd5(patchFile);
            } catch (IOException e) {
                LocalLog.log(e);
                Trace.log("pluginDeltaUpdate md5 fetch fail", e.getMessage());
                logError("pluginDeltaUpdate md5 fetch fail:" + e.getMessage());
                e.printStackTrace();
            }
            if (downLoadMd5 == null || !downLoadMd5.equals(response.getPlugin_patch_md5())) {
                UpdateMessageEntity entity = new UpdateMessageEntity(md5FailStatus + ":{'down_md5':" + downLoadMd5 + ", 'res_md5:'" + response.getPlugin_patch_md5(),
                        patchStartTime,
                        0);
                sendUpdateAck(statusFailure, entity);
                Trace.log("pluginDeltaUpdate md5 fail", md5FailStatus + ":{'down_md5':" + downLoadMd5 + ", 'res_md5:'" + response.getPlugin_patch_md5());
                logError("pluginDeltaUpdate md5 fail:" + md5FailStatus + ":{'down_md5':" + downLoadMd5 + ", 'res_md5:'" + response.getPlugin_patch_md5());
                //校验失败，则全量重新下载
                startPluginFullDownload(response, UPDATE_ERROR);
                return;
            }

            long downStartTime;
            long downendTime;
            try {
                synchronized (pluginDir) {
                    downStartTime = System.currentTimeMillis();
                    // The patch is applied against PluginManager's plugin source path, and its
                    // output goes into targetDir.
                    DeltaUpdateUtil.applyPluginPatch(PluginManager.getInstance().getPluginSourcePath(), targetDir.getAbsolutePath(), patchFile.getAbsolutePath());
                    downendTime = System.currentTimeMillis();
                }
            } catch (Throwable e) {
                LocalLog.log(e);
                e.printStackTrace();
                UpdateMessageEntity entity = new UpdateMessageEntity(patchFailStatus,
                        patchStartTime,
                        0);
                sendUpdateAck(statusFailure, entity);
                Trace.log("pluginDeltaUpdate patch fail", e.getMessage());
                logError("pluginDeltaUpdate patch fail:" + e.getMessage());
                //如果增量合成不成功，则全量重新下载
                startPluginFullDownload(response, UPDATE_ERROR);
                return;
            }

            File pluginRoot = targetDir;
            // listFiles returns null when the path is not a readable directory. That case and an
            // empty directory both end in the failure ack below.
            if (pluginRoot != null && pluginRoot.listFiles() != null && pluginRoot.listFiles().length > 0) {
                //合成结果只有一个目录时，进入该目录
                if (pluginRoot.listFiles().length == 1) {
                    // For example, if targetDir holds only "out", which holds "plugin", then
                    // targetDir/out/plugin is installed and installPluginFiles afterwards deletes
                    // targetDir/out.
                    pluginRoot = pluginRoot.listFiles()[0];
                }
                File unzipPluginRootFile = new File(pluginRoot, PLUGIN_DIR_NAME);
                installPluginFiles(unzipPluginRootFile.exists() ? unzipPluginRootFile : pluginRoot, true);
                UpdateMessageEntity entity = new UpdateMessageEntity("",
                        patchStartTime,
                        downendTime - downStartTime);
                sendUpdateAck(statusSuccess, entity);
            } else {
                UpdateMessageEntity entity = new UpdateMessageEntity(patchFailStatus,
                        patchStartTime,
                        0);
                sendUpdateAck(statusFailure, entity);
            }

        }).observeOn(AndroidSchedulers.mainThread()).subscribe();
    }

    /**
     * Returns origin as it is; updateType does not affect the result.
     */
    private String resolveDownloadUrl(String origin, String updateType){
        return origin;
    }

    /**
     * Needs mUpdateResponse to be set. The cached APK must exist and its MD5 must equal the host
     * APK MD5 stored in AppPreferences; otherwise checkUpdate is run again, and the checkingUpdate
     * guard may make it return early. With a usable activity it either installs directly
     * (user-initiated and pending) or builds the install dialog.
     */
    public void doHintInstallApk() {
        logTest("安装包准备好了，开始安装");
        if (mUpdateResponse == null)
            return;
        try {
            if (!hostApkFile.exists() || !ZpathMD5Util.fileMd5(hostApkFile).equals(AppPreferences.getInstance().getHostApkMd5())) {
                checkUpdate(updateListener);
                return;//如果没有apk，或者md5与md5缓存不同，都属于下载未完成
            }
        } catch (Exception e) {
            LocalLog.log(e);
            UpdateMessageEntity entity = new UpdateMessageEntity(md5FailStatus,
                    patchStartTime,
                    0);
            sendUpdateAck(statusFailure, entity);
            checkUpdate(updateListener);
            logTest("安装失败");
            Trace.log("apkUpdate install fail", e.getMessage());
            return;
        }
        if (getDialogActivity() == null) {
            return;
        }
        // Both flags are cleared before installing, so a later automatic hint shows the dialog
        // instead of installing again.
        if (handClickUpdate && pendingInstall) {
            //用户点击更新，下载完直接安装，不弹框提醒
            logTest("手动点击更新，直接安装");
            pendingInstall = false;
            handClickUpdate = false;
            ApkUtils.installApk(context, hostApkFile.getAbsolutePath());
            if(updateListener != null){
                updateListener.onUpdateConfirmed();
            }
        } else {
            //非用户点击下载
            logTest("自动下载，弹框提醒安装");
            installDialog = new DownLoadApkDialog(BaseYMTApp.getApp().getCurrentActivity());
            installDialog.setTitle("发现新版本!");
            installDialog.setVersion(mUpdateResponse.getHost_version_name());
            installDialog.setContent(mUpdateResponse.getHost_release_note());
            installDialog.setFileSize(mUpdateResponse.getHost_size());

            installDialog.setConfirmButton("立即更新", new InstallDialogConfirmListener(this));
            installDialog.setCancelListener("取消", new InstallDialogCancelListener(this));
        }
    }

    /**
     * Applies the same activity tests as isCanShowDialog, with one side effect: on a launch or
     * intro screen it reposts HintInstallApkTask after 1000 ms. In that way doHintInstallApk keeps
     * retrying until a normal activity is in front.
     */
    @Nullable
    private Activity getDialogActivity() {

        Activity activity = BaseYMTApp.getApp().getCurrentActivity();
        if (activity == null ||
                !activity.getWindow().isActive() ||
                (android.os.Build.VERSION.SDK_INT > 16 && activity.isDestroyed())) {//Android4.2以后才有isDestroyed()
            return null;
        }


        //当前是启动页，延迟后重新提示安装
        if (activity.getClass() == BaseYMTApp.getApp().getLaunchActivity() || "IntroduceActivity".equals(activity.getClass().getSimpleName())) {
            mainHandler.postDelayed(HintInstallApkTask.create(this), 1000);
            return null;
        }
        return activity;
    }


    public UpdateAPI.UpdateRequest makeUpdateRequest() {

        UpdateAPI.UpdateRequest request = null;
        try {
            // The request carries the installed versionCode and the plugin site config version.
            // Any exception leaves the result null.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            int appVersionCode = packageInfo.versionCode;
            int pluginVersionCode;

            pluginVersionCode = PluginManager.getInstance().getSiteConfig().version;
            request = new UpdateAPI.UpdateRequest(appVersionCode, pluginVersionCode);
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }

        return request;
    }

    public void showTestToast(String msg) {
        // Toasts appear only in debug mode and are posted to the main thread, so download threads
        // can call this.
        if (!debugMode) return;
        mainHandler.post(new ShowToastTask(this, msg));
    }

    //更新检测 开始下载   已下载
    public void updateDownLoadApk() {
        // Restarts the download from the cached response, choosing patch or full download by its
        // delta flag.
        if (mUpdateResponse == null) {
            return;
        }
        if (mUpdateResponse.isDelta()) {
            startPatchDownload(mUpdateResponse);
        } else {
            startFullDownload(mUpdateResponse, UPDATE_NORMAL);
        }
    }

    //用户点击升级
    public void doInstallApk() {
        if (installDialog != null) {
            installDialog.dismiss();
        }
        // Installs the cached APK right away without checking its MD5 first.
        if (context != null)
            ApkUtils.installApk(context, hostApkFile.getAbsolutePath());
    }

    /**
     * 打开检测更新
     */
    public void openCheckUpdate() {
        // Resets the flags so the next checkUpdate runs in full. pendingInstall and
        // mUpdateResponse are left as they are.
        checkingUpdate = false;
        handClickUpdate = false;
        hostUpdateAvailable = false;
        hostApkDownloaded = false;
    }

    /**
     * 更新检测 已下载
     *
     * @return
     */
    public boolean isDownloadHostApk() {
        return hostApkDownloaded;
    }

    //更新检测 有更新
    public boolean hasHostUpdate() {
        return hostUpdateAvailable;
    }

    //更新检测 有更新
    public boolean hasUpdate() {
        return updateAvailable;
    }

    public void setHandClickUpdate(boolean isHandClickUpdate) {
        handClickUpdate = isHandClickUpdate;
    }

    void sendUpdateAck(int status, UpdateMessageEntity message) {
        // Each ack carries the status, network status, available storage, currentUrl with
        // packageSize, referenceLogId and the message. It is called from worker threads as well as
        // from the main thread.
        UpdateAPI.UpdateAckRequest request = new UpdateAPI.UpdateAckRequest();
        request.status = status;

        UpdateDeviceInfoEntity deviceInfo = new UpdateDeviceInfoEntity();
        UpdatePackageInfoEntity packageInfo = new UpdatePackageInfoEntity(currentUrl, packageSize);

        deviceInfo.net_status = NetUtil.getNetworkStatus(context);
        deviceInfo.storage_space = MemoryManager.getAvailableStorage();

        request.device_info = deviceInfo;
        request.reference_logid = referenceLogId;
        request.message = message;
        request.package_info = packageInfo;

        API.fetch(request, new UpdateAckCallback(this), "");
    }

    /**
     * 重定向到应用市场
     */
    public void openAppMarket() {
        try {
            // If the market intent throws, for example because no activity handles market links or
            // no current activity exists, the update falls back to downloading the APK directly.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + BaseYMTApp.getContext().getPackageName()));
            BaseYMTApp.getApp().getCurrentActivity().startActivity(intent);
        } catch (Exception e) {
            LocalLog.log(e);
            updateDownLoadApk();
            e.printStackTrace();
        }
    }

    /**
     * 检查apk是否已经下载
     */
    public static boolean checkAPKDownloaded() {
        // Same path formula as hostApkFile. A non-empty file counts as downloaded only if it was
        // modified within the last 24 hours (86,400,000 ms). An older file is deleted, so a file
        // modified 25 hours ago returns false.
        File apkFile = new File(ImageConstants.CACHE_PATH, ZpathMD5Util.md5(AppUpdateManager.YMT_VENDOR_URL.getBytes()) + ".apk");
        if (apkFile.exists() && apkFile.length() > 0) {
            if (System.currentTimeMillis() - apkFile.lastModified() > 24 * 60 * 60 * 1000) {//只要安装包超过24小时，认为下载无效。
                apkFile.delete();
            } else {
                return true;
            }
        }
        return false;
    }

    public void setLastPatchMd5(String lastPatchMd5) {
        // commit writes synchronously; its boolean result is not checked.
        AppPreferences.getInstance().getUpdatePrefs().edit().putString(LAST_PATCH_MD5_KEY, lastPatchMd5).commit();
    }

    public String getLastPatchMd5() {
        // Returns an empty string when no patch has been recorded.
        return AppPreferences.getInstance().getUpdatePrefs().getString(LAST_PATCH_MD5_KEY, "");
    }

    public void setLastPatchSuccessMd5(String lastPatchSuccessMd5) {
        // Records the MD5 of the APK produced by a patch, or of a cached APK that was reused, for
        // the reuse check in handleUpdateResponse.
        AppPreferences.getInstance().getUpdatePrefs().edit().putString(LAST_PATCH_SUCCESS_MD5_KEY, lastPatchSuccessMd5).commit();
    }

    public String getLastPatchSuccessMd5() {
        return AppPreferences.getInstance().getUpdatePrefs().getString(LAST_PATCH_SUCCESS_MD5_KEY, "");
    }
}
