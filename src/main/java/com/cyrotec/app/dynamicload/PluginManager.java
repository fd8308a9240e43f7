/*
 * Reads the plug-in list from the plugins.json asset once, in the private constructor reached
 * through getInstance. It fills two maps keyed by package name: the raw JSON entries, and a
 * PluginPackage per entry. loadPlugin turns a listed entry into a live plug-in by loading its
 * application and router classes by name, then records it in loaded, which every lookup of loaded
 * plug-ins reads under the instance lock. Downloaded plug-in files are copied into files/plugin as
 * <package>.apk. Their versions go into the lazy_plugin_versions preferences, which
 * isPluginDownloaded, hasInstalled and getLazyPluginVersions read back.
 */
package com.cyrotec.app.dynamicload;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.dynamicload.entity.LazyPlugin;
import com.cyrotec.app.dynamicload.entity.PluginPackage;
import com.cyrotec.app.dynamicload.interfaces.PluginRouter;
import com.cyrotec.app.dynamicload.pluginConnector.PluginApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;

/**
 * Loads the host's plug-ins. The plug-ins are listed in the asset plugins.json (package, versions,
 * application and router class); their classes are in the host's own class loader. Lazy plug-ins
 * are files kept in the app's plug-in directory, their versions recorded in preferences.
 */
public class PluginManager {
    private static final String TAG = "PluginManager";
    private static final String PLUGIN_LIST = "plugins.json";
    private static final String LAZY_VERSIONS = "lazy_plugin_versions";

    private static PluginManager instance;

    private final Context host;
    /**
     * Insertion-ordered, so the first plug-in in plugins.json stays first; entries and listed
     * always hold the same set of keys.
     */
    private final Map<String, JSONObject> entries = new LinkedHashMap<>();
    private final Map<String, PluginPackage> listed = new LinkedHashMap<>();
    /**
     * Only loadPlugin fills this. A package is in here once loading began, whether or not its
     * onCreate returned.
     */
    private final Map<String, PluginPackage> loaded = new HashMap<>();

    public static synchronized PluginManager getInstance() {
        if (instance == null) {
            // Needs the application context, so the first call must come after
            // BaseYMTApp.attachBaseContext.
            instance = new PluginManager(BaseYMTApp.getContext());
        }
        return instance;
    }

    private PluginManager(Context host) {
        this.host = host;
        try {
            JSONArray list = new JSONArray(new String(readAll(host.getAssets().open(PLUGIN_LIST)), "UTF-8"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject entry = list.getJSONObject(i);
                PackageInfo info = new PackageInfo();
                info.packageName = entry.getString("package");
                // optInt and optString give 0 and "" for a missing version. A missing "package"
                // throws JSONException and fails the whole list.
                info.versionCode = entry.optInt("version_code");
                info.versionName = entry.optString("version_name");
                // A package listed twice keeps its first position in both maps but takes the data
                // of its later entry, so getHostPlugin returns that later data.
                entries.put(info.packageName, entry);
                listed.put(info.packageName, new PluginPackage(info.packageName, info, entry.optInt("function_code")));
            }
        } catch (IOException | JSONException e) {
            // A missing or malformed asset stops construction, so getInstance throws and stores no
            // instance; the next call tries again.
            throw new IllegalStateException("plug-in list " + PLUGIN_LIST + " unreadable", e);
        }
    }

    /**
     * Loads every listed plug-in; the host calls this at start.
     */
    public void loadPlugins() {
        for (String packageName : entries.keySet()) {
            loadPlugin(packageName);
        }
    }

    /**
     * Creates the plug-in's application on the host's context, runs its onCreate and hands its
     * router the package. A class that is not in the build is skipped. Null when the plug-in is not
     * listed or none of its classes is there.
     */
    public synchronized PluginPackage loadPlugin(String packageName) {
        // Loaded packages are returned as they are, so each plug-in application's onCreate runs at
        // most once.
        PluginPackage plugin = loaded.get(packageName);
        if (plugin != null) {
            return plugin;
        }
        JSONObject entry = entries.get(packageName);
        if (entry == null) {
            return null;
        }
        // findClass returns null for a missing key (optString gives "") or for a class absent from
        // this build; a package needs at least one of the two classes.
        Class<?> appClass = findClass(entry.optString("application"));
        Class<?> routerClass = findClass(entry.optString("router"));
        if (appClass == null && routerClass == null) {
            return null;
        }
        plugin = listed.get(packageName);
        // Recorded before onCreate runs. The lock is reentrant, so a loadPlugin of the same
        // package from inside onCreate returns this package instead of creating a second
        // application.
        loaded.put(packageName, plugin);
        if (appClass != null) {
            PluginApp app = (PluginApp) newInstance(appClass);
            // Attached before onCreate so the application has a base context; this also sets
            // PluginApp's static instance.
            app.attachHost(host);
            plugin.application = app;
            app.onCreate();
        }
        if (routerClass != null) {
            plugin.router = (PluginRouter) newInstance(routerClass);
            // The router receives the package with its application field already set whenever an
            // application class exists.
            plugin.router.setPluginApplication(plugin);
        }
        return plugin;
    }

    public synchronized boolean isPluginLoaded(String packageName) {
        return loaded.containsKey(packageName);
    }

    public synchronized PluginPackage getPlugin(String packageName) {
        return loaded.get(packageName);
    }

    public PluginPackage getPackage(String packageName) {
        return getPlugin(packageName);
    }

    /**
     * Whether the plug-in is on this device: listed with the host or installed as a lazy plug-in.
     */
    public boolean isPluginDownloaded(String packageName) {
        // Listed packages count as downloaded without any file check; lazy ones count once install
        // has recorded a version.
        return entries.containsKey(packageName) || lazyVersions().contains(packageName);
    }

    /**
     * The first listed plug-in, which the host starts with.
     */
    public PluginPackage getHostPlugin() {
        // Throws NoSuchElementException when plugins.json lists nothing, since the constructor
        // accepts an empty array.
        return listed.values().iterator().next();
    }

    public PluginPackage getPluginInfo() {
        return getHostPlugin();
    }

    public PluginPackage getSiteConfig() {
        return getHostPlugin();
    }

    public PackageInfo getPackageInfo() {
        return getHostPlugin().packageInfo;
    }

    public Object createInstance(String packageName, String className) {
        // Loads the plug-in first so its application exists; the class is then looked up by name
        // through Class.forName.
        if (loadPlugin(packageName) == null) {
            throw new IllegalStateException("plug-in " + packageName + " is not available");
        }
        Class<?> c = findClass(className);
        if (c == null) {
            throw new IllegalStateException("class " + className + " is not in plug-in " + packageName);
        }
        return newInstance(c);
    }

    public Fragment loadFragment(String packageName, String className) {
        return (Fragment) createInstance(packageName, className);
    }

    /**
     * Plug-in activities are declared by the host, so a component intent resolves to the host's
     * package.
     */
    public Intent resolveIntent(Intent intent) {
        Intent resolved = new Intent(intent);
        // setClassName(Context, String) sets the component's package to the host's own package.
        // The copy keeps the class name, action, data and extras.
        if (intent.getComponent() != null) {
            resolved.setClassName(host, intent.getComponent().getClassName());
        }
        return resolved;
    }

    public String getPluginDirPath() {
        return new File(host.getFilesDir(), "plugin").getAbsolutePath();
    }

    public String getPluginSourcePath() {
        return getPluginDirPath();
    }

    public String getPluginPath() {
        return new File(getPluginDirPath(), getHostPlugin().packageName + ".apk").getAbsolutePath();
    }

    /**
     * Puts the updated plug-in files of dir into the plug-in directory; they take effect on the next
     * start.
     */
    public void updatePlugins(File dir) {
        // listFiles is null when dir does not exist or is not a directory, and subdirectories are
        // skipped. Files are copied under their own names, overwriting existing ones, and no
        // version is recorded.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        try {
            for (File file : files) {
                if (file.isFile()) {
                    copy(file, new File(getPluginDirPath(), file.getName()));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Installs a downloaded plug-in package (its package name and version read from the file) and
     * emits the installed lazy plug-in versions.
     */
    public Observable<Map<String, Integer>> installFile(final String path) {
        // Nothing runs until subscription, and then on the subscriber's thread.
        // getPackageArchiveInfo returns null for a file that is not a readable package, and the
        // IOException then reaches onError.
        return Observable.fromCallable(() -> {
            PackageInfo info = host.getPackageManager().getPackageArchiveInfo(path, 0);
            if (info == null) {
                throw new IOException("not a plug-in package: " + path);
            }
            install(new File(path), info.packageName, info.versionCode);
            return getLazyPluginVersions();
        });
    }

    public void loadLazyPlugin(LazyPlugin plugin) {
        updateLazyPlugin(plugin);
        loadPlugin(plugin.packageName);
    }

    public void updateLazyPlugin(LazyPlugin plugin) {
        try {
            install(new File(plugin.local), plugin.packageName, plugin.version);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public boolean hasInstalled(String packageName, int version) {
        // A package with no recorded version reads as -1, so it matches no version except -1.
        return lazyVersions().getInt(packageName, -1) == version;
    }

    public Map<String, Integer> getLazyPluginVersions() {
        Map<String, Integer> versions = new HashMap<>();
        for (Map.Entry<String, ?> entry : lazyVersions().getAll().entrySet()) {
            // The cast holds because this class writes these preferences only with putInt. The
            // result is a fresh map, so changing it does not touch the preferences.
            versions.put(entry.getKey(), (Integer) entry.getValue());
        }
        return versions;
    }

    private void install(File file, String packageName, int version) throws IOException {
        // The file is copied before the version is recorded, so a failed copy leaves the old
        // version in place; commit writes synchronously.
        copy(file, new File(getPluginDirPath(), packageName + ".apk"));
        lazyVersions().edit().putInt(packageName, version).commit();
    }

    private SharedPreferences lazyVersions() {
        return host.getSharedPreferences(LAZY_VERSIONS, Context.MODE_PRIVATE);
    }

    private static Class<?> findClass(String name) {
        if (name.isEmpty()) {
            return null;
        }
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            // A missing class is logged and treated as absent instead of failing the load.
            Log.w(TAG, "not in this build: " + name);
            return null;
        }
    }

    private static Object newInstance(Class<?> c) {
        try {
            // Needs an accessible no-argument constructor; the checked reflection errors are
            // rethrown unchecked.
            return c.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static void copy(File from, File to) throws IOException {
        // Creates the plug-in directory on first use. The whole source is read into memory before
        // the destination is opened, and the destination is truncated and rewritten.
        to.getParentFile().mkdirs();
        InputStream in = new FileInputStream(from);
        byte[] data = readAll(in);
        OutputStream out = new FileOutputStream(to);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks until end of stream. The finally closes the given stream, so
            // callers hand over ownership of it.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
