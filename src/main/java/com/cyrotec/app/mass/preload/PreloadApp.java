/*
 * Application subclass for the preload module. onCreate sets up global services in a fixed order,
 * and the rest of the class reacts to bus events, activity changes, memory pressure and server
 * config updates. Bus events arrive through PreloadApp$$EventBinder, which routes each tag to a
 * @Receive method here. Shared mutable state is the static preloadApp instance plus instance flags
 * (firstForeground, foregroundStartTime, backgrounded, firstMainActivity). These flags turn the
 * stream of foreground, background and activity events into one-time or per-transition actions. A
 * version-code change, a plugin-set version change and a completed plugin update each zero the
 * same stored page-structure version keys.
 */
package com.cyrotec.app.mass.preload;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.tencent.mars.xlog.Log;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.image.ImageConstants;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.lib.update.manager.AppUpdateManager;
import com.cyrotec.app.log.uplog.LogEntity;
import com.cyrotec.app.log.uplog.UpLogManager;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.manager.MemoryManager;
import com.cyrotec.app.mass.manager.UpdateConfigDataManager;
import com.cyrotec.app.mass.manager.UserAccountManager;
import com.cyrotec.app.mass.preload.database.dao.FileObverserDao;
import com.cyrotec.app.mass.preload.database.interfaces.IFileObverserDao;
import com.cyrotec.app.mass.preload.manager.ApiResponseHandler;
import com.cyrotec.app.mass.preload.manager.RxExecptionParser;
import com.cyrotec.app.mass.preload.manager.StorageSizeManager;
import com.cyrotec.app.mass.preload.manager.UserGuideManager;
import com.cyrotec.app.persistence.StorageManager;
import com.cyrotec.app.plugin.common.YmtPluginActivity;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.dao.SubPollingMsgDao;
import com.cyrotec.app.plugin.common.entity.UpdateConfigVersionEntity;
import com.cyrotec.app.plugin.common.manager.ClientConfigManager;
import com.cyrotec.app.plugin.common.manager.LocalLogUploader;
import com.cyrotec.app.plugin.common.manager.LoginTestConfManager;
import com.cyrotec.app.plugin.common.manager.UniversalConfigManager;
import com.cyrotec.app.plugin.common.manager.UnreadMessageManager;
import com.cyrotec.app.plugin.common.manager.WeexUpdater;
import com.cyrotec.app.plugin.common.manager.YMTImageDownloader;
import com.cyrotec.app.plugin.common.manager.YmtTagsConfigManager;
import com.cyrotec.app.plugin.common.util.UnitManager;
import com.cyrotec.app.push.dao.IPollingMsgDao;
import com.cyrotec.app.rxbus.Receive;
import com.cyrotec.app.stat.TrafficStatsUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.tools.classmodifier.ThreadMonitor;
import com.cyrotec.app.util.ImplFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

@NBSInstrumented
public class PreloadApp extends YmtPluginApp {
    /**
     * Keys in UpdateConfigDataManager's preferences; resetConfigOnVersionChange,
     * onPluginSetVersionChange and onPluginUpdateComplete write 0 under each of them.
     */
    public static String buyerMainPageStructVersionKey = "buyer_main_page_struct_version";
    public static String sellerMainPageStructVersionKey = "seller_main_page_struct_version";
    public static final String PROMOTION_MAIN_VERSION_KEY = "PROMOTION_MAIN_Version";
    /**
     * Makes the first foreground event skip the Weex config refresh, because onCreate has already
     * requested one with a null argument.
     */
    private boolean firstForeground = true;
    /**
     * Wall-clock millis of the latest foreground event. 0 means no open foreground span, so a
     * background event with no earlier foreground reports nothing.
     */
    private long foregroundStartTime = 0L;

    /**
     * Set by onCreate and setPreloadApp; null until one of them runs.
     */
    private static PreloadApp preloadApp;

    /**
     * Returns the stored instance and does no setup itself; the result is null before onCreate or
     * setPreloadApp.
     */
    public static PreloadApp initServices() {
        return preloadApp;
    }

    /**
     * Order matters here. The instance is stored right after super.onCreate, so later steps can
     * reach it through initServices. The DAO bindings are registered before anything looks them
     * up. The version check runs before the Weex config request and the manager initialisation, so
     * a new version code has its config versions zeroed before those steps read them.
     */
    @Override
    public void onCreate() {
        AppMethodBeat.i(6644);
        NBSAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        PreloadApp.preloadApp = this;
        RxExecptionParser.setupRxErrorHandler();

        API.setResponseHandler(new ApiResponseHandler());

        registerFileObserverDao();

        BackgroundTask.init();

        checkAppVersionChanged();

        WeexUpdater.getInstance().updateWeexConfig(null);

        //处理登陆提示算法
        PreloadPreferences.getInstance().getSharedPreferences().edit().putLong("login_tips_date", 0).apply();

        UserGuideManager.getInstance().init();


        //全局监听未读消息委托
        UnreadMessageManager.getInstance().init(this);

        // 预先加载单位
        UnitManager.getUnitManager().initUnitMap();


        // Runs last, after every other manager in onCreate has been initialised.
        runConfigCheck();

        NBSAppInstrumentation.applicationCreateEndIns();
        AppMethodBeat.o(6644);
    }

    /**
     * Copies five flags from the matrix_trigger config into AppPreferences. A flag is true only
     * when its field equals 1, and optInt gives 0 for a missing field. For example,
     * {"init":1,"io":2} stores init true and io, evilMethod, sqlite and trace false. If the config
     * object is absent, nothing is written and the values stored earlier remain.
     */
    private void runConfigCheck() {
        AppMethodBeat.i(6645);
        JSONObject trigger = UniversalConfigManager.getInstance().getYmtConfigJsonObj("matrix_trigger");

        LogUtil.logValues(new Object[]{"matrix_trigger config exist", trigger != null});
        if (trigger != null) {
            boolean init = isTriggerEnabled(trigger.optInt("init"));
            boolean evilMethod = isTriggerEnabled(trigger.optInt("evilMethod"));
            boolean io = isTriggerEnabled(trigger.optInt("io"));
            boolean sqlite = isTriggerEnabled(trigger.optInt("sqlite"));
            boolean trace = isTriggerEnabled(trigger.optInt("trace"));
            // trace is stored below, although this log line does not include it.
            LogUtil.logValues(new Object[]{"init", init, "evilMethod", evilMethod, "io", io, "sqlite", sqlite});

            SharedPreferences.Editor editor = AppPreferences.getInstance().getPreferences().edit();
            editor.putBoolean("matrix_trigger_init", init);
            editor.putBoolean("matrix_trigger_evilMethod", evilMethod);
            editor.putBoolean("matrix_trigger_io", io);
            editor.putBoolean("matrix_trigger_sqlite", sqlite);
            editor.putBoolean("matrix_trigger_trace", trace);
            // apply() writes to disk asynchronously, but readers in this process see the new
            // values at once.
            editor.apply();
        }

        AppMethodBeat.o(6645);
    }

    private boolean isTriggerEnabled(int config) {
        return config == 1;
    }

    /**
     * Compares the version code stored in PreloadPreferences with the running one. On any
     * mismatch, upgrade or downgrade, it resets config and then stores the new code, so the reset
     * happens once per change. Exceptions are logged and swallowed so that startup continues.
     */
    private void checkAppVersionChanged() {
        AppMethodBeat.i(6646);
        try {
            int lastMainFcode = PreloadPreferences.getInstance().getLastMainFcode();
            if (lastMainFcode !=
                    BaseYMTApp.getApp().getAppInfo().getVersionCode()) {
                resetConfigOnVersionChange(lastMainFcode,
                        BaseYMTApp.getApp().getAppInfo().getVersionCode());
                // Stored only after the reset has returned. If the reset throws, the old code
                // stays, and the next launch sees the mismatch and resets again.
                PreloadPreferences.getInstance().setLastMainFcode(BaseYMTApp.getApp().getAppInfo().getVersionCode());
            }
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        AppMethodBeat.o(6646);
    }

    /**
     * Resets the universal config version and zeroes the three page-structure keys with
     * synchronous commit() calls. It also empties the business-circle and live-channel lists. The
     * two plugin handlers below do the same, except that they leave the live-channel list
     * untouched.
     */
    private void resetConfigOnVersionChange(int old, int newVer) {
        AppMethodBeat.i(6647);
        UniversalConfigManager.getInstance().resetConfigVersion();
        UpdateConfigDataManager.getInstance().getPreferences().edit().putLong(buyerMainPageStructVersionKey, 0l).commit();
        UpdateConfigDataManager.getInstance().getPreferences().edit().putLong(sellerMainPageStructVersionKey, 0l).commit();
        UpdateConfigDataManager.getInstance().getPreferences().edit().putLong(PROMOTION_MAIN_VERSION_KEY, 0l).commit();
        YmtPluginApp.getPluginPrefrs().setBusinessCircleTad(new ArrayList<>());
        YmtPluginApp.getPluginPrefrs().setLiveChannelTad(new ArrayList<>());

        AppMethodBeat.o(6647);
    }


    /**
     * Lets the MainActivity-only work in onActivityChanged run once per process lifetime.
     */
    boolean firstMainActivity = true;

    private void emptyHook() {
    }

    /**
     * Set on a background event and cleared by the next foreground event. Only a foreground that
     * follows a background runs the update and phone checks, so the first foreground after launch
     * does not.
     */
    public boolean backgrounded;

    /**
     * The superclass and UserGuideManager see every activity. Only the first MainActivity
     * schedules the storage check and the app update check. The match is by simple class name, so
     * a class named MainActivity in any package counts.
     */
    @Override
    @Receive(tag = "activity_chandged_event", thread = 1)
    protected void onActivityChanged(final Activity activity) {
        AppMethodBeat.i(6648);
        super.onActivityChanged(activity);
        UserGuideManager.getInstance().onActivityChanged(activity);
        if ("MainActivity".equals(activity.getClass().getSimpleName())) {
            if (!firstMainActivity) {
                // The early return must close the trace opened above with its own o() call.
                AppMethodBeat.o(6648);
                return;
            }

            firstMainActivity = false;
            this.scheduleStorageSizeCheck(activity);
            Log.e("mainactivity", "onActivityChanged");
            checkAppUpdate();
        }
        AppMethodBeat.o(6648);
    }

    /**
     * Acts only when the file-observer flag, set by onConfigUpdate, is on. The one-second delay
     * uses RxJava's default computation scheduler, so StorageSizeManager.init runs on that thread
     * and not on the caller's.
     */
    private void scheduleStorageSizeCheck(final Activity activity) {
        AppMethodBeat.i(6650);
        if (PreloadPreferences.getInstance().isFileObverserOpen()) {
            //监控采集文件夹
            Observable.just(activity).delay(1, TimeUnit.SECONDS).subscribe(new Action1<Activity>() {
                @Override
                public void call(Activity o) {
                    AppMethodBeat.i(6348);
                    ThreadMonitor.preRunAction("com/cyrotec/app/mass/preload/PreloadApp$$Lambda$1", "rx");
                    StorageSizeManager.getInstance().init(PreloadApp.this, R.raw.storage_size);
                    AppMethodBeat.o(6348);
                }
            });
        }
        AppMethodBeat.o(6650);
    }

    /**
     * Binds the two DAO interfaces to their implementations in ImplFactory; onCreate calls this
     * early so later lookups resolve.
     */
    private void registerFileObserverDao() {
        AppMethodBeat.i(6651);
        LogUtil.trace("testImplFactory");
        ImplFactory.register(IFileObverserDao.class, FileObverserDao.class);
        ImplFactory.register(IPollingMsgDao.class, SubPollingMsgDao.class);
        AppMethodBeat.o(6651);
    }

    /**
     * A String switch compares with equals, so a null tag throws NullPointerException, and an
     * unlisted tag does nothing.
     */
    @Receive(tag = {"AppActivityManagerAppBackgroundedEvent", "AppActivityManagerAppForegroundedEvent", "logout"})
    public void onEvent(String tag) {
        AppMethodBeat.i(6652);
        switch (tag) {
            case "AppActivityManagerAppBackgroundedEvent":
                LogUtil.logTag("foregroundOrback", "APP_BACKGROUNDED_EVENT");
                // Reports only when a foreground start was recorded, then clears it, so a second
                // background event in a row reports nothing. For example, a foreground at 1000 and
                // a background at 61000 give duration 60000 with start 1000.
                if (foregroundStartTime > 0) {
                    long duration = System.currentTimeMillis() - foregroundStartTime;
                    reportForegroundDuration(duration, foregroundStartTime);
                    foregroundStartTime = 0;
                }
                backgrounded = true;
                // Runs on every background event, whether or not a duration was reported.
                LocalLogUploader.getInstance().execIncrementalUpload(null);
                break;
            case "logout":
                // Logout clears the stored cookie by saving an empty string.
                PreloadPreferences.getInstance().saveCookie("");
                break;
            case "AppActivityManagerAppForegroundedEvent":
                LogUtil.logTag("foregroundOrback", "APP_FOREGROUNDED_EVENT");
                // Overwrites any earlier start, so with two foreground events in a row only the
                // later time counts.
                foregroundStartTime = System.currentTimeMillis();

                if (firstForeground) {
                    firstForeground = false;
                } else {
                    WeexUpdater.getInstance().updateWeexConfig(new Object());
                }

                if (backgrounded) {
                    backgrounded = false;
                    LogUtil.logTag("foregroundOrback", "APP_FOREGROUNDED_EVENT2");

                    // When the user is not logged in, the update check is posted to the app
                    // handler 5000 ms later; when logged in, it runs at once on the current
                    // thread. Login state is read again for the phone check below.
                    if (!UserAccountManager.getInstance().isLoggedIn()) {
                        BaseYMTApp.getApp().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppMethodBeat.i(6672);
                                PreloadApp.this.updateApkOrPlugin();
                                AppMethodBeat.o(6672);
                            }
                        }, 5000);
                    } else {
                        updateApkOrPlugin();
                    }

                    // Runs for every background-to-foreground transition, whatever the login
                    // state.
                    TrafficStatsUtil.getInstance().CheckAndCreateUpLog();

                    LogUtil.error("YMTApp onEvent APP_FOREGROUNDED_EVENT back to front YmtPluginApp " + this.getClass().getName());
                    if (!UserAccountManager.getInstance().isLoggedIn()) {
                        BaseYMTApp.getApp().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppMethodBeat.i(6377);
                                PreloadApp.this.checkUserPhoneIsValid();
                                AppMethodBeat.o(6377);
                            }
                        }, 5000);
                    } else {
                        checkUserPhoneIsValid();
                    }
                }
                break;
        }
        AppMethodBeat.o(6652);
    }

    /**
     * Durations of zero or less, such as equal timestamps or a clock set back, are dropped without
     * logging.
     */
    private void reportForegroundDuration(long duration, long startTime) {
        AppMethodBeat.i(6653);
        if (duration <= 0) {
            AppMethodBeat.o(6653);
            return;
        }

        LogEntity logEntity = buildForegroundLogEntity(duration, startTime);
        if (logEntity != null) {
            LogUtil.logTag("foreground", logEntity.getPayload());
            BaseYMTApp.getApp();
            UpLogManager.getInstance().addLog(logEntity);
        }
        AppMethodBeat.o(6653);
    }

    /**
     * Builds the JSON payload by string concatenation. For example, duration 60000 and start 1000
     * give {"duration":60000,"start":1000}. The entity is tagged foreground and stamped with the
     * current time, not the start time.
     */
    public static LogEntity buildForegroundLogEntity(long duration, long startTime) {
        AppMethodBeat.i(31367);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("{")
                .append("\"duration\":").append(duration)
                .append(",\"start\":").append(startTime)
                .append("}");
        String payloadString = stringBuilder.toString();

        LogEntity uplog = new LogEntity("foreground", payloadString, System.currentTimeMillis());
        AppMethodBeat.o(31367);
        return uplog;
    }

    private void fetchLoginTestConf() {
        AppMethodBeat.i(6655);
        LoginTestConfManager.fetchLoginTestConf();
        AppMethodBeat.o(6655);
    }

    /**
     * Reached from onEvent, directly or through the delayed Runnable. It fetches the login test
     * config and then checks for an app update.
     */
    final void updateApkOrPlugin() {
        AppMethodBeat.i(6656);
        Log.e("weex_page", "updateApkOrPlugin");
        fetchLoginTestConf();

        checkAppUpdate();
        AppMethodBeat.o(6656);
    }

    /**
     * Both image caches, Glide and ImageLoader, are cleared only for these four levels. Other
     * levels, such as UI_HIDDEN or RUNNING_MODERATE, get only the superclass handling.
     */
    @Override
    public void onTrimMemory(int level) {
        AppMethodBeat.i(6657);
        super.onTrimMemory(level);
        switch (level) {
            case TRIM_MEMORY_RUNNING_LOW:
            case TRIM_MEMORY_RUNNING_CRITICAL:
            case TRIM_MEMORY_BACKGROUND:
            case TRIM_MEMORY_COMPLETE:
                Log.w("onTrimMemory", "level " + level + ",clear img memory cache");
                Glide.get(this).trimMemory(level);
                ImageLoader.getInstance().clearMemoryCache();
                break;
        }
        AppMethodBeat.o(6657);
    }

    /**
     * 需要修改全局配置，例如插件版本号，需要刷新全局配置。
     *
     * @param version
     */
    @Receive(tag = "plugin_set_version_change")
    public void onPluginSetVersionChange(Integer version) {
        // Same reset as resetConfigOnVersionChange, except that the live-channel list is left as
        // it is.
        AppMethodBeat.i(6658);
        UniversalConfigManager.getInstance().resetConfigVersion();
        UpdateConfigDataManager.getInstance().getPreferences().edit().putLong(buyerMainPageStructVersionKey, 0l).commit();
        UpdateConfigDataManager.getInstance().getPreferences().edit().putLong(sellerMainPageStructVersionKey, 0l).commit();
        UpdateConfigDataManager.getInstance().getPreferences().edit().putLong(PROMOTION_MAIN_VERSION_KEY, 0l).commit();
        YmtPluginApp.getPluginPrefrs().setBusinessCircleTad(new ArrayList<>());
        AppMethodBeat.o(6658);
    }

    /**
     * After the shared reset, the process is killed through killSelf if the app is not in the
     * foreground. In the foreground it keeps running with the reset values.
     */
    @Receive(tag = "plugin_update_complete")
    public void onPluginUpdateComplete(String message) {
        AppMethodBeat.i(6659);

        UniversalConfigManager.getInstance().resetConfigVersion();
        UpdateConfigDataManager.getInstance().getPreferences().edit().putLong(buyerMainPageStructVersionKey, 0l).commit();
        UpdateConfigDataManager.getInstance().getPreferences().edit().putLong(sellerMainPageStructVersionKey, 0l).commit();
        UpdateConfigDataManager.getInstance().getPreferences().edit().putLong(PROMOTION_MAIN_VERSION_KEY, 0l).commit();
        YmtPluginApp.getPluginPrefrs().setBusinessCircleTad(new ArrayList<>());
        AppUpdateManager.getInstance().logTest("\u63d2\u4ef6\u66f4\u65b0\u540e\uff0c\u914d\u7f6e\u91cd\u7f6e\u5b8c\u6210");

        if (!BaseYMTApp.getApp().isAppOnForeground()) {
            AppUpdateManager.getInstance().logTest("\u63d2\u4ef6\u66f4\u65b0\u540e\uff0c\u81ea\u6740");
            YmtPluginActivity.killSelf();
        }
        AppMethodBeat.o(6659);
    }

    /**
     * Saving the tags runs on the io scheduler, so it may finish after this method returns; the
     * steps after it run synchronously. A nonzero close_file_obverser stops observing and turns
     * the flag off, and 0 turns it on. scheduleStorageSizeCheck reads that flag the first time a
     * MainActivity appears.
     */
    @Override
    protected void onConfigUpdate(UpdateConfigVersionEntity updateConfigEntity) {
        AppMethodBeat.i(6660);
        Observable.just(updateConfigEntity.ymt_tags_config_version).
                subscribeOn(Schedulers.io()).subscribe(new Action1<Long>() {
            @Override
            public void call(Long tagsConfigVersion) {
                AppMethodBeat.i(6380);
                ThreadMonitor.preRunAction("com/cyrotec/app/mass/preload/PreloadApp$$Lambda$2", "rx");
                YmtTagsConfigManager.getInstance().saveYmtTags(tagsConfigVersion);
                AppMethodBeat.o(6380);
            }
        });

        if (updateConfigEntity.close_file_obverser != 0) {
            StorageSizeManager.getInstance().stopObserving();
            PreloadPreferences.getInstance().setFileObverserOpen(false);
        } else {
            PreloadPreferences.getInstance().setFileObverserOpen(true);
        }

        UniversalConfigManager.getInstance().universalConfigUpdate(updateConfigEntity.universal_config_version);
        AppMethodBeat.o(6660);
    }


    /**
     * Marks the check as not started by a manual click, then registers two callbacks. Deferring
     * the update exits the current activity only when the host version is compatible. Confirming
     * shows installDialog only when the host is not compatible and the dialog exists.
     */
    private void checkAppUpdate() {
        AppMethodBeat.i(6661);
        AppUpdateManager.getInstance().setHandClickUpdate(false);
        AppUpdateManager.getInstance().checkUpdate(new AppUpdateManager.updateApkDialogLinsener() {

            @Override
            public void onUpdateDeferred() {
                AppMethodBeat.i(6637);
                boolean hostCompatible = isHostVersionCompatible();
                if (hostCompatible) {
                    YmtPluginActivity activity = (YmtPluginActivity) (BaseYMTApp.getApp().getCurrentActivity());
                    activity.exit();
                }
                AppMethodBeat.o(6637);
            }

            @Override
            public void onUpdateConfirmed() {
                AppMethodBeat.i(6638);
                boolean hostCompatible = isHostVersionCompatible();
                if (!hostCompatible) {
                    if (AppUpdateManager.getInstance().installDialog != null) {
                        AppUpdateManager.getInstance().installDialog.show();
                    }
                }
                AppMethodBeat.o(6638);
            }
        });

        AppMethodBeat.o(6661);
    }

    /**
     * Returns false when the configured update host version is 0. Otherwise it returns true when
     * the running version code is at most that value. For example, configured 120 with running 118
     * gives true, and running 121 gives false.
     */
    final boolean isHostVersionCompatible() {
        AppMethodBeat.i(6662);
        int update_host_version = ClientConfigManager.getInstance().getUpdateHostVersion();
        if (update_host_version == 0) {
            AppMethodBeat.o(6662);
            return false;
        }

        int currentHostVersion = BaseYMTApp.getApp().getAppInfo().getVersionCode();
        if (currentHostVersion <= ClientConfigManager.getInstance().getUpdateHostVersion()) {
            AppMethodBeat.o(6662);
            return true;
        } else {
            AppMethodBeat.o(6662);
            return false;
        }
    }

    /**
     * Configures ImageLoader with RGB_565 bitmaps, EXACTLY scaling, and memory and disk caching on
     * by default. The memory cache is capped at one fifth of MemoryManager.getMaxMemory(),
     * truncated by the int cast; for example, 268435456 gives 53687091. The disk cache has no size
     * limit and lives in the image cache folder under the storage dir.
     */
    @Override
    public void initImageLoader() {
        AppMethodBeat.i(6663);
        LogUtil.info("\u521d\u59cb\u5316\u56fe\u7247\u52a0\u8f7d\u5e93\u914d\u7f6e");
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCache(new UsingFreqLimitedMemoryCache((int) (MemoryManager
                        .getMaxMemory() / 5)))
                .diskCache(new UnlimitedDiskCache(new File(com.cyrotec.app.persistence.StorageManager
                        .getInstance().getStorageDir(), ImageConstants.IMAGE_CACHE_DIR)))
                .defaultDisplayImageOptions(displayImageOptions)
                .imageDownloader(new YMTImageDownloader(getContext())).build();
        ImageLoader.getInstance().init(config);
        AppMethodBeat.o(6663);
    }

    /**
     * Sets both this class's instance and the base class's instance. onCreate sets only preloadApp.
     */
    public static void setPreloadApp(PreloadApp p) {
        AppMethodBeat.i(6664);
        PreloadApp.preloadApp = p;
        YmtPluginApp.setInstance(p);
        AppMethodBeat.o(6664);
    }

    /**
     * The instrumentation begin and end calls wrap only super.attachBaseContext, so the measured
     * span covers just the base attach.
     */
    @Override
    protected void attachBaseContext(Context base) {
        AppMethodBeat.i(6669);
        NBSAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        NBSAppInstrumentation.attachBaseContextEndIns();
        AppMethodBeat.o(6669);
    }
}
