/*
 * Records uncaught crashes as JSON in a local log file and uses that history to recover from
 * repeated crashes. Each crash is tagged as a startup or in-use crash by how long after this class
 * was initialized it happened. Three startup crashes make rollbackPlugin delete the installed
 * plugin and end the process. When a watched activity appears, a background pipeline waits out the
 * startup window and reloads the log. If at least two crashes of one type are on record, it
 * uploads them and may roll back the plugin as the server's reply directs. The log file,
 * START_ELAPSED_TIME and cleard_version are static state shared by every path.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.cyrotec.app.BaseAppConstants;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.PluginManager;
import com.cyrotec.app.internet.api.Post;
import com.cyrotec.app.internet.api.RxAPI;
import com.cyrotec.app.internet.api.YmtRequest;
import com.cyrotec.app.internet.api.YmtResponse;
import com.cyrotec.app.internet.stag.IStagPage;
import com.cyrotec.app.lib.update.api.UpdateAPI;
import com.cyrotec.app.lib.update.manager.AppUpdateManager;
import com.cyrotec.app.log.trace.Trace;
import com.cyrotec.app.mass.AppPreferences;
import com.cyrotec.app.mass.util.FileUtil;
import com.cyrotec.app.persistence.StreamUtils;
import com.cyrotec.app.plugin.common.YmtPluginApp;
import com.cyrotec.app.plugin.common.util.DataCleanManager;
import com.cyrotec.app.plugin.common.util.RxPrefrences;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.util.JsonHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CrashFixController implements Thread.UncaughtExceptionHandler {
    public static final int ACTION_BACK_PLUGIN = 1;
    public static final int ACTION_CLEAR_DATA = 2;
    /**
     * Length in milliseconds of the startup window, measured from START_ELAPSED_TIME: a crash at
     * 9,500 ms counts as a startup crash, one at 12,000 ms as an in-use crash.
     */
    public static final int STARTUP_CRASH_TIME = 10000;
    /**
     * Set once, when the class is initialized; elapsedRealtime is monotonic, so changing the wall
     * clock does not move the window.
     */
    private static final long START_ELAPSED_TIME = SystemClock.elapsedRealtime();

    public static void onCrash(final Throwable throwable) {
        if (SystemClock.elapsedRealtime() - START_ELAPSED_TIME < STARTUP_CRASH_TIME) {
            handleStartupCrash(throwable);
        } else {
            handleUsingCrash(throwable);
        }
    }

    /**
     * Appends this crash to the stored history, then counts every startup record in it, this one
     * included, so the count reflects crashes across process restarts.
     */
    static void handleStartupCrash(Throwable throwable) {
        List<CrashInfo> crashInfos = loadCrashLogs();
        // The duration slot gets the crashing thread's CPU time from currentThreadTimeMillis, not
        // the wall-clock time since start.
        crashInfos.add(new CrashInfo(STARTUP_CRASH, getCurrentPluginName(),
                throwable.getMessage(), System.currentTimeMillis(), SystemClock.currentThreadTimeMillis()));
        int startupCrashes = 0;
        for (CrashInfo crashInfo : crashInfos) {
            if (STARTUP_CRASH.equals(crashInfo.type)) {
                startupCrashes++;
            }
        }
        // The log must be written before the rollback below, because rollbackPlugin ends the
        // process and an unsaved record would be lost.
        saveCrashLogs(crashInfos);

        if (startupCrashes == 2) {
            if (!YmtPluginApp.getPluginPrefrs().getString(CLEAR_DATA_VERSION).equals(getAppVersion())) {
            }
        } else if (startupCrashes == 3) {
            Trace.log(STARTUP_CRASH, "doRollBackPlugin");
            // Only an exact count of three triggers this; filterCrashes later rewrites the log,
            // which can lower the count again.
            rollbackPlugin(null);
        }
    }

    /**
     * An action url of the form "url#md5" splits into exactly two parts, which are built into an
     * update response and handed to AppUpdateManager; the method then returns and the process
     * keeps running. Otherwise (null action, empty url, or any other count of '#') it deletes the
     * plugin file and clears the plugin cache. It then prepends the current plugin version to the
     * comma-separated rollback list (current "3.2" and stored "3.1" give "3.2,3.1") and terminates
     * the process.
     */
    private static void rollbackPlugin(Action action) {
        if (action != null && !TextUtils.isEmpty(action.url)) {
            String[] params = action.url.split("#");
            if (params.length == 2) {
                String updateResponse = "{\"plugin_md5\":\"" + params[1] + "\",\"plugin_url\":\"" + params[0] + "\"}";
                UpdateAPI.UpdateResponse response = JsonHelper.fromJson(updateResponse, UpdateAPI.UpdateResponse.class);
                AppUpdateManager.getInstance().doUpdatePlugin(response);
                return;
            }
        }
        FileUtil.deleteFile(new File(PluginManager.getInstance().getPluginPath()));
        DataCleanManager.cleanPluginCache(YmtPluginApp.getInstance());
        AppPreferences appPreferences = AppPreferences.getInstance();
        String preVersion = appPreferences.getRollbackPluginVersions();
        appPreferences.setRollbackPluginVersions(PluginManager.getInstance().getPluginInfo().version + (TextUtils.isEmpty(preVersion) ? "" : ("," + preVersion)));
        System.exit(0);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Single JSON array of CrashInfo records that every load and save in this class reads or
     * replaces.
     */
    static final File crashLogFile = new File(BaseAppConstants.BASE_PATH + "data", "crash_log");

    /**
     * Replaces the whole file with the given list rather than appending; errors are logged and
     * swallowed so that code running inside the crash handler does not throw again.
     */
    private static void saveCrashLogs(List<CrashInfo> crashInfos) {
        FileOutputStream out = null;
        try {
            crashLogFile.getParentFile().mkdirs();
            out = new FileOutputStream(crashLogFile);
            out.write(JsonHelper.toJson(crashInfos).getBytes());
        } catch (Exception e) {
            LocalLog.log(e);
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    LocalLog.log(e);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Only records the crash; any recovery for in-use crashes waits for the upload in
     * onActivityChanged.
     */
    private static void handleUsingCrash(Throwable e) {
        List<CrashInfo> crashInfos = loadCrashLogs();
        crashInfos.add(new CrashInfo(USING_CRASH, getCurrentPluginName(),
                e.getMessage(), System.currentTimeMillis(), SystemClock.currentThreadTimeMillis()));
        saveCrashLogs(crashInfos);
    }

    private static String getCurrentPluginName() {
        return YmtPluginApp.getInstance().getPluginPackageName();
    }


    /**
     * Only a missing file is caught, and it yields a new empty list, so callers can add to the
     * result on a first run.
     */
    static List<CrashInfo> loadCrashLogs() {
        List<CrashInfo> result;
        try {
            result = JsonHelper.fromJsonToList(StreamUtils.readToString(new FileInputStream(crashLogFile)), CrashInfo[].class);
        } catch (FileNotFoundException e) {
            LocalLog.log(e);
            result = new ArrayList<>();
        }
        return result;
    }

    /**
     * The delay is what remains of the startup window: a watched activity shown at 3,000 ms waits
     * 7,000 ms, and one shown at 15,000 ms gives -5,000, which is clamped to 0. The work runs on
     * the io scheduler.
     */
    public static void onActivityChanged(Activity activity) {
        long delay = STARTUP_CRASH_TIME - (SystemClock.elapsedRealtime() - START_ELAPSED_TIME);
        // Matching uses the simple class name, so a MainActivity class in any package qualifies.
        if (activity != null && Arrays.asList(watchedActivities).contains(activity.getClass().getSimpleName())) {
            Observable.just("")
                    .subscribeOn(Schedulers.io())
                    .delay(delay < 0 ? 0 : delay, TimeUnit.MILLISECONDS)
                    .map(new Func1<String, List<CrashInfo>>() {
                        @Override
                        public List<CrashInfo> call(String s) {
                            return loadCrashLogs();
                        }
                    })
                    .filter(new Func1<List<CrashInfo>, Boolean>() {
                        @Override
                        public Boolean call(List<CrashInfo> crashInfos) {
                            return crashInfos != null && crashInfos.size() > 0;
                        }
                    })
                    .flatMap(new Func1<List<CrashInfo>, Observable<? extends List<CrashInfo>>>() {
                        @Override
                        public Observable<? extends List<CrashInfo>> call(List<CrashInfo> crashInfos) {
                            // Besides choosing the group to upload, filterCrashes rewrites the log
                            // file to keep only the other type.
                            return filterCrashes(crashInfos);
                        }
                    })
                    .filter(new Func1<List<CrashInfo>, Boolean>() {
                        @Override
                        public Boolean call(List<CrashInfo> crashInfos) {
                            return crashInfos.size() >= 2;// 至少2次异常才上传服务器
                        }
                    })
                    .flatMap(new Func1<List<CrashInfo>, Observable<UploadCrashResponse>>() {
                        @Override
                        public Observable<UploadCrashResponse> call(List<CrashInfo> crashInfos) {
                            // The request is posted to the path named by UploadCrashRequest's
                            // @Post annotation, with no page attached.
                            return RxAPI.fetch(new UploadCrashRequest(crashInfos), (IStagPage) null);
                        }
                    })
                    .subscribe(new Action1<UploadCrashResponse>() {
                        @Override
                        public void call(UploadCrashResponse response) {
                            Action action = response.action;
                            if (action == null) {
                                return;
                            }
                            // type is a bit set: ACTION_BACK_PLUGIN is bit 1 and ACTION_CLEAR_DATA
                            // is bit 2, so a type of 3 matches both checks.
                            if ((action.type & ACTION_CLEAR_DATA) == ACTION_CLEAR_DATA) {
                                // 服务器指定清缓存
                            }
                            if ((action.type & ACTION_BACK_PLUGIN) == ACTION_BACK_PLUGIN) {
                                //服务器指定回滚插件
                                Trace.log(USING_CRASH, "doRollBackPlugin");
                                // With a usable url this installs the plugin named by the server;
                                // otherwise it falls back to deleting the plugin and exiting.
                                rollbackPlugin(action);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // Failures, network ones included, are only logged, and the log file
                            // stays as filterCrashes left it.
                            LocalLog.log(throwable);
                        }
                    });
        }
    }

    /**
     * Every record whose type is not STARTUP_CRASH counts as an in-use crash, and the in-use group
     * wins when both groups qualify. With one startup and three in-use records, it saves the
     * single startup record back and emits the three in-use ones. If neither group has two
     * records, it emits nothing and leaves the file untouched.
     */
    static Observable<? extends List<CrashInfo>> filterCrashes(List<CrashInfo> crashInfos) {
        List<CrashInfo> startupCrashes = new ArrayList<>();
        List<CrashInfo> usingCrashes = new ArrayList<>();
        for (CrashInfo crashInfo : crashInfos) {
            if (STARTUP_CRASH.equals(crashInfo.type)) {
                startupCrashes.add(crashInfo);
            } else {
                usingCrashes.add(crashInfo);
            }
        }
        if (usingCrashes.size() >= 2) {
            saveCrashLogs(startupCrashes);
            return Observable.just(usingCrashes);
        } else if (startupCrashes.size() >= 2) {
            saveCrashLogs(usingCrashes);
            return Observable.just(startupCrashes);
        }
        return Observable.empty();
    }

    public static final String CLEAR_DATA_VERSION = "clearDataVersion";

    /**
     * Filled asynchronously by the constructor's subscription, so it stays null until that
     * preference value arrives.
     */
    public static String cleard_version;

    /**
     * Wipes application data when the current version name differs from cleard_version, then
     * stores the version with commit, which writes synchronously.
     */
    private static void clearDataIfVersionChanged() {
        if (!getAppVersion().equals(cleard_version)) {
            DataCleanManager.cleanApplicationData(BaseYMTApp.getApp());
            RxPrefrences.create(BaseYMTApp.getApp()).sharedPreferences().edit().putString(CLEAR_DATA_VERSION, getAppVersion()).commit();
        }
    }

    /**
     * Returns an empty string when the lookup throws, so callers can call equals on the result
     * without a null check.
     */
    private static String getAppVersion() {
        String versionNow = "";
        try {
            versionNow = BaseYMTApp.getApp().getAppInfo().getVersionName();
        } catch (Throwable e) {
            LocalLog.log(e);
        }
        return versionNow;
    }

    /**
     * Children are deleted first, because File.delete fails on a directory that still has entries.
     */
    private static void deleteRecursively(File f) {
        if (f == null) {
            return;
        }

        if (f.isDirectory() && f.listFiles() != null) {
            for (File child : f.listFiles()) {
                deleteRecursively(child);
            }
        }

        f.delete();
    }

    private static final String[] watchedActivities = new String[]{"MainActivity"};

    /**
     * Writes the stack trace to the xlog, records the crash only outside debug builds, then passes
     * the exception to the earlier handler so its handling still runs.
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        com.tencent.mars.xlog.Log.e("crash", Log.getStackTraceString(e));
        if (!YmtPluginApp.DEBUG()) {
            onCrash(e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

    /**
     * One crash record; it is stored in the log file and sent in uploads.
     */
    static class CrashInfo implements Serializable {
        protected String type;
        protected String plugin;
        protected String exception_message;
        protected long exception_time;
        protected long duration;
        protected int fCode;

        public CrashInfo(String type, String plugin, String exception_message, long exception_time, long duration) {
            this.type = type;
            this.plugin = plugin;
            this.exception_message = exception_message;
            this.exception_time = exception_time;
            this.duration = duration;
            try {
                // A null or non-numeric code makes Integer.valueOf throw NumberFormatException,
                // leaving fCode at 0.
                fCode = Integer.valueOf(BaseYMTApp.getApp().getAppInfo().getFCode());
            } catch (NumberFormatException e) {
                LocalLog.log(e);
                fCode = 0;
                e.printStackTrace();
            }
        }
    }

    /**
     * Server instruction: type holds the flag bits and url the optional "url#md5" pair read by
     * rollbackPlugin.
     */
    static class Action implements Serializable {
        protected int type;
        @Nullable
        protected String url;
    }

    public static class UploadCrashResponse extends YmtResponse {
        @Nullable
        Action action;
    }

    @Post("sys/android_crash")
    public static class UploadCrashRequest extends YmtRequest<UploadCrashResponse> {
        int configId;
        List<CrashInfo> crashes;

        public UploadCrashRequest(List<CrashInfo> crashes) {
            // configId is read from the app config when the request is built, not when it is sent.
            configId = BaseYMTApp.getApp().getConfig().getConfigId();
            this.crashes = crashes;
        }
    }

    public static final String STARTUP_CRASH = "startup_crash";
    public static final String USING_CRASH = "using_crash";
    /**
     * Taken from the constructing thread; Thread.getUncaughtExceptionHandler falls back to the
     * thread's group when no handler is set on the thread itself.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;


    public CrashFixController() {
        defaultHandler = Thread.currentThread().getUncaughtExceptionHandler();
        RxPrefrences.create(BaseYMTApp.getApp()).getString(CLEAR_DATA_VERSION)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String clearDataVersion) {
                        cleard_version = clearDataVersion;
                    }
                });
    }
}
