/*
 * Plugin-side Application that does one-time process setup on the first onCreate, tracked in
 * static flags, then sets up per-instance state: an inflater bound to this context, an RxEvents
 * binding and a config-update watcher. Activity switches reported by YMTSupportApp are posted as
 * ACTIVITY_CHANDGED_EVENT and come back through the event binding to onActivityChangedEvent, which
 * calls the overridable onActivityChanged. Config updates reach onUpdateData and are passed to the
 * overridable onConfigUpdate on the main thread through the shared main-looper Handler. Inflater
 * requests are routed through getLayouInflater so inflated views see this plugin context, while
 * getPackageName reports the host app's package.
 */
package com.cyrotec.app.plugin.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.pluginConnector.PluginApp;
import com.cyrotec.app.image.ImageConstants;
import com.cyrotec.app.internet.API;
import com.cyrotec.app.internet.api.APICallback;
import com.cyrotec.app.internet.api.IAPIRequest;
import com.cyrotec.app.internet.api.IAPIResponse;
import com.cyrotec.app.internet.stag.IStagPage;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.mass.YMTSupportApp;
import com.cyrotec.app.mass.manager.MemoryManager;
import com.cyrotec.app.mass.manager.UpdateConfigDataManager;
import com.cyrotec.app.mass.manager.UserInfoManager;
import com.cyrotec.app.persistence.StorageManager;
import com.cyrotec.app.plugin.common.api.UserInfoApi;
import com.cyrotec.app.plugin.common.controller.InstantPopNotificationHandler;
import com.cyrotec.app.plugin.common.entity.UpdateConfigVersionEntity;
import com.cyrotec.app.plugin.common.manager.CallTransferManager;
import com.cyrotec.app.plugin.common.manager.ClientConfigManager;
import com.cyrotec.app.plugin.common.manager.CrashFixController;
import com.cyrotec.app.plugin.common.manager.LocalLogUploader;
import com.cyrotec.app.plugin.common.manager.PageConfigManager;
import com.cyrotec.app.plugin.common.manager.PopupViewManager;
import com.cyrotec.app.plugin.common.manager.TradingEvaluationManager;
import com.cyrotec.app.plugin.common.manager.UniversalConfigManager;
import com.cyrotec.app.plugin.common.manager.WeexUpdater;
import com.cyrotec.app.plugin.common.manager.YMTImageDownloader;
import com.cyrotec.app.plugin.common.okhttpGlide.OkHttpUrlLoader;
import com.cyrotec.app.router.YMTIntent;
import com.cyrotec.app.rxbus.Receive;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.stat.StatServiceUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * 针对Plugin实现部分功能
 */
public class YmtPluginApp extends PluginApp implements UpdateConfigDataManager.IOnUpdateDataWatcher {
    public static final String ACTION_REFRESH_RED = "com.cyrotec.app.mass.ymt_main_REFRESH_RED";
    public static final String ACTION_GET_DYNAMIC_CHANNEL = "com.cyrotec.app.mass.ymt_main_GET_DYNAMIC_CHANNEL";

    /**
     * Passed to SpeechUtility.createUtility in onCreate, only when no utility exists yet.
     */
    public static final String XF_APP_ID = "appid=YOUR_XF_APP_ID";

    public static final int SHOW_COMMON_POPUP = 1001;

    /**
     * Set by onCreate and setInstance; null until one of them runs.
     */
    private static YmtPluginApp instance = null;

    private static YmtPluginPrefrences prefs = null;

    public static YmtPluginApp getInstance() {
        return instance;
    }

    /**
     * Updates both this class's static and PluginApp.mInstance, whereas onCreate assigns only this
     * class's field.
     */
    public static void setInstance(YmtPluginApp instance) {
        YmtPluginApp.instance = instance;
        PluginApp.mInstance = instance;
    }

    private static boolean hasStartedUp = false;
    private LayoutInflater inflater;

    /**
     * Returns the cached inflater once it exists, without redoing the reflection; otherwise
     * getLayouInflater creates it and binds it to this context.
     */
    public LayoutInflater getInflater() {
        return inflater == null ? getLayouInflater() : inflater;
    }

    /**
     * Bound to the main looper, so runnables posted here, such as the one from onUpdateData, run
     * on the main thread.
     */
    protected static final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so it outlives any one instance: initServices runs only on the first onCreate in the
     * process.
     */
    private static boolean firstLaunch = true;//标示Plugin App是否第一次被启动
    /**
     * Also static, so runConfigCheck runs at most once, on the second onCreate in the process.
     */
    private static boolean configChecked = false;//配置文件是否校验过
    public static boolean IS_CHECK_CONFIG = false;

    @Override
    public void onCreate() {
        instance = this;

        // 初始化图片加载库配置
        if (!ImageLoader.getInstance().isInited()) {
            new AsyncTask() {
                @Override
                @Nullable
                protected Object doInBackground(Object[] params) {
                    initImageLoader(); //图片加载器在子线程初始化
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // For example, the first onCreate runs initServices, the second runs runConfigCheck, and
        // the third and later run neither.
        if (firstLaunch) {
            initServices();
            firstLaunch = false;
        } else if (!configChecked) {
            runConfigCheck();
            configChecked = true;
        }

        // Called for its side effect of creating the uploader singleton.
        LocalLogUploader.getInstance(); //初始化本地日志上传功能
        try {
            // Any Throwable from PluginApp.onCreate is logged and swallowed so the inflater, event
            // binding, watcher and speech setup below still run.
            super.onCreate();
        } catch (Throwable e) {
            LocalLog.log(e);
        }

        inflater = LayoutInflater.from(this);
        // Registers this instance with RxEvents; onActivityChangedEvent carries @Receive for
        // ACTIVITY_CHANDGED_EVENT, which initServices' listener posts.
        RxEvents.getInstance().binding(this);

        // From here on, onUpdateData receives config JSON.
        UpdateConfigDataManager.getInstance().registerWatcher(this);

        if (SpeechUtility.getUtility() == null) {
            SpeechUtility.createUtility(BaseYMTApp.getApp(), XF_APP_ID);
        }
    }

    private void initServices() {
        Glide.with(BaseYMTApp.getApp());                     //初始化Glide
        // Glide loads its network images through the app's OkHttp client.
        Glide.get(BaseYMTApp.getApp()).register(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory());
        PopupViewManager.getInstance();                     //初始化弹窗管理器
        TradingEvaluationManager.getInstance().register();  //初始化交易评价管理器

        // Installs CrashFixController only on the thread running this first onCreate, not for
        // every thread.
        Thread.currentThread().setUncaughtExceptionHandler(new CrashFixController());

        //在YMTSupportApp中注册Activity切换监听器
        YMTSupportApp.getApp().setOnActivityChangedListener(activity -> {
            CrashFixController.onActivityChanged(activity);
            RxEvents.getInstance().post(ACTIVITY_CHANDGED_EVENT, activity);
        });
        InstantPopNotificationHandler.getInstance();//即时弹框处理器
        // These steps run in order on a computation thread, so startup config data is copied
        // before the universal config directory is checked and before the page and client config
        // managers are created.
        Observable.just(null).subscribeOn(Schedulers.computation()).subscribe(o -> {//放入computation线程
            com.cyrotec.app.plugin.common.manager.UpdateConfigDataManager.getInstance().copyStartupConfigData();
            UniversalConfigManager.checkUniversalConfigDir();
            UniversalConfigManager.isUniversalConfigExist();
            PageConfigManager.getInstance();
            ClientConfigManager.getInstance();
        });
        WeexUpdater.getInstance();
    }

    private void runConfigCheck() {
    }


    public void setCurrentFragmentName(Activity activity, String name) {

    }


    /**
     * Sends the phone login check request from a background task. An invalid response only marks
     * the login invalid; a valid one stores the user tag, saves whichever dynamic flags are
     * present, posts ACTION_GET_DYNAMIC_CHANNEL with an empty payload, and broadcasts
     * MSG_UPDATACHANGE with the response JSON under the JSON extra.
     */
    public void checkUserPhoneIsValid() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                API.fetch(new UserInfoApi.PhoneLoginCheckRequest(),
                        new APICallback<UserInfoApi.PhoneLoginCheckResponse>() {

                            @Override
                            public void completedResponse(IAPIRequest request, IAPIResponse response) {
                                handlePhoneLoginCheck(request, (UserInfoApi.PhoneLoginCheckResponse) response);
                            }

                            public void handlePhoneLoginCheck(IAPIRequest request, UserInfoApi.PhoneLoginCheckResponse response) {
                                if (response.isInVaild()) { //用户登录状况已失效
                                    UserInfoManager.getInstance().setLoginValid(false);
                                } else {
                                    UserInfoManager.getInstance().setUserTag(response.getUserTag());
                                    if (response.dynamic != null) {
                                        new YmtPluginPrefrences().saveFindDynamic(response.dynamic.has_new, response.dynamic.user_head);
                                    }
                                    if (response.dynamic_hot != null) {
                                        new YmtPluginPrefrences().saveHotDynamic(response.dynamic_hot.has_new, response.dynamic_hot.user_head);
                                    }
                                    RxEvents.getInstance().post(ACTION_GET_DYNAMIC_CHANNEL, "");
                                    Intent intent = new YMTIntent(MSG_UPDATACHANGE);
                                    intent.putExtra(JSON, response.getJson_str());
                                    // Goes through LocalBroadcastManager, so only receivers
                                    // registered in this process get it.
                                    LocalBroadcastManager.getInstance(BaseYMTApp.getContext().getApplicationContext()).sendBroadcast(intent);
                                }
                            }
                        }, "");
                return null;
            }
        }.execute();
    }

    /**
     * Hook for subclasses; empty here, so activity switches do nothing unless it is overridden.
     */
    protected void onActivityChanged(Activity activity) {
    }


    @Receive(tag = ACTIVITY_CHANDGED_EVENT)
    public void onActivityChangedEvent(Activity activity) {
        // Kept public with @Receive so the event binder can call it; it only forwards to
        // onActivityChanged.
        onActivityChanged(activity);
    }

    public static final String ACTIVITY_CHANDGED_EVENT = "activity_chandged_event";

    /**
     * Creates the inflater on first use, then on every call uses reflection to set
     * LayoutInflater's private mContext and the first slot of mConstructorArgs to this app, so
     * views it builds get the plugin context. If a field cannot be found or set, the exception is
     * logged and the inflater is returned as it is.
     */
    public LayoutInflater getLayouInflater() {
        if (inflater == null) {
            inflater = LayoutInflater.from(this);
        }

        try {
            Field sConstructorMapField = LayoutInflater.class.getDeclaredField("mContext");
            sConstructorMapField.setAccessible(true);
            sConstructorMapField.set(inflater, this);

            Field f = LayoutInflater.class.getDeclaredField("mConstructorArgs");
            f.setAccessible(true);
            Object[] mConstructorArgs = (Object[]) f.get(inflater);
            mConstructorArgs[0] = this;
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        }

        return inflater;
    }

    @Override
    public Object getSystemService(String name) {
        // The inflater != null check means that early LAYOUT_INFLATER_SERVICE requests, including
        // the one LayoutInflater.from(this) makes inside getLayouInflater, go to the superclass
        // instead of recursing.
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name) && inflater != null) {
            return getLayouInflater();
        }
        return super.getSystemService(name);
    }

    public TradingEvaluationManager getTradingEvaluationManager() {
        return TradingEvaluationManager.getInstance();
    }

    public CallTransferManager getCallTransferManager() {
        return CallTransferManager.getInstance();
    }

    public PopupViewManager getPopUpViewManager() {
        return PopupViewManager.getInstance();
    }

    public static boolean DEBUG() {
        return BaseYMTApp.getApp().isDebug();
    }

    public static Handler getHanler() {
        return mHandler;
    }

    /**
     * Creates the shared preferences wrapper on the first call and returns that same object
     * afterwards.
     */
    public static synchronized YmtPluginPrefrences getPluginPrefrs() {
        if (prefs == null) {
            synchronized (YmtPluginPrefrences.class) {
                if (prefs == null) {
                    prefs = new YmtPluginPrefrences();
                }
            }
        }
        return prefs;
    }

    public ClientConfigManager getClientConfig(){
        return ClientConfigManager.getInstance();
    }

    /**
     * Synchronized, with the isInited check, so repeated or concurrent calls configure ImageLoader
     * only once.
     */
    public synchronized void initImageLoader() {
        LogUtil.print("初始化图片加载库配置");

        if (ImageLoader.getInstance().isInited()) {
            return;
        }
        // RGB_565 stores two bytes per pixel and no alpha; EXACTLY scales decoded images down to
        // the target size.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY).build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .memoryCache(new UsingFreqLimitedMemoryCache((int) (MemoryManager.getMaxMemory() / 5)))
                .diskCache(new UnlimitedDiskCache(new File(StorageManager.getInstance().getCacheDir(), ImageConstants.IMAGE_CACHE_DIR)))
                .defaultDisplayImageOptions(options).imageDownloader(new YMTImageDownloader(getContext())).build();
        ImageLoader.getInstance().init(config);
    }


    /**
     * 统计已安装的指定应用
     *
     * @param apkNames 要判断的包名列表
     */
    public void hasInstallApp(List<String> apkNames) {

        // Sends one tracking event for each installed package whose name is in apkNames; repeated
        // names in the list do not repeat events, because the loop walks the installed packages.
        List<PackageInfo> packageInfo = getInstance().getPackageManager().getInstalledPackages(0);
        List<String> hasInstallApplications = new ArrayList<String>();
        if (packageInfo != null) {
            for (int i = 0; i < packageInfo.size(); i++) {
                String packageName = packageInfo.get(i).packageName;
                if (apkNames.contains(packageName)) {
                    StatServiceUtil.trackEvent("install_apps", "function", packageName);
                }
            }
        }
    }

    /**
     * 公用的package name
     */
    @Override
    public String getPackageName() {
        // Returns the host app's package, not the plugin's; getPluginPackageName still gives
        // PluginApp's value.
        return BaseYMTApp.getApp().getPackageName();
    }

    /**
     * plugin独有的package name
     */
    public String getPluginPackageName() {
        return super.getPackageName();
    }

    public void uncaughtException(Thread t, Throwable e) {
    }

    public final static String MSG_UPDATACHANGE = "update_change";
    public final static String JSON = "json";


    /**
     * Receives updates from UpdateConfigDataManager after onCreate registers this watcher; both
     * the JSON parsing and onConfigUpdate run in the posted runnable on the main thread.
     */
    public void onUpdateData(final String json) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onConfigUpdate(JsonHelper.fromJson(json, UpdateConfigVersionEntity.class));
            }
        });
    }

    /**
     * Hook for subclasses; empty here.
     */
    protected void onConfigUpdate(UpdateConfigVersionEntity entity) {
    }

    /**
     * 获取当前的页面
     */
    public IStagPage getCurrentStagPage() {
        // Returns null when there is no current activity or it does not implement IStagPage.
        // getCurrentActivity is read up to three times, and the result is the activity seen on the
        // last read.
        return (BaseYMTApp.getApp()).getCurrentActivity() == null
                || !((BaseYMTApp.getApp()).getCurrentActivity() instanceof IStagPage) ? null
                : (IStagPage) (BaseYMTApp.getApp()).getCurrentActivity();
    }


}
