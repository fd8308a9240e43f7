/*
 * Static helpers that wipe an app's private storage. Cache, files, plugin and custom directories
 * are removed file by file through deleteRecursively, databases through Context.deleteDatabase,
 * and shared preferences by clearing each file's entries. cleanApplicationData runs every cleaner
 * in turn, then each extra path. filesSize separately sums byte sizes under the given files. Every
 * method opens with AppMethodBeat.i and closes each return path with AppMethodBeat.o, using the
 * same number for both.
 */
package com.cyrotec.app.plugin.common.util;

import android.content.Context;
import android.os.Environment;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.cyrotec.app.log.trace.Trace;

import java.io.File;

/**
 * 清除缓存工具类
 */
public class DataCleanManager {

    /**
     * 清除 /data/data/<application package>/cache 目录内容
     */
    public static void cleanInternalCache(Context context) {
        AppMethodBeat.i(3116);
        deleteRecursively(context.getCacheDir());
        AppMethodBeat.o(3116);
    }

    /**
     * 清除 /data/data/<application package>/databases 目录内容
     */
    public static void cleanDatabases(Context context) {
        AppMethodBeat.i(3117);
        final File dir = new File(context.getApplicationInfo().dataDir + "/databases");
        // listFiles returns null when the directory cannot be read, so the null check stops the
        // loop from throwing.
        if (dir.isDirectory() && dir.listFiles() != null) {
            for (File database : dir.listFiles()) {
                // Each entry is deleted by its file name through the framework rather than with
                // File.delete.
                context.deleteDatabase(database.getName());
            }
        }
        AppMethodBeat.o(3117);
    }

    /**
     * 清除 /data/data/<application package>/shared_prefs 目录内容
     */
    public static void cleanSharedPreference(Context context) {
        AppMethodBeat.i(3118);
        final File dir = new File(context.getApplicationInfo().dataDir + "/shared_prefs");
        if (dir.isDirectory() && dir.listFiles() != null) {
            for (File sp : dir.listFiles()) {
                // The preference name is the file name with ".xml" removed, so "user.xml" opens
                // "user". The entries are cleared with apply(), but the file itself is not
                // deleted.
                context.getSharedPreferences(sp.getName().replace(".xml", ""), Context.MODE_PRIVATE).edit().clear().apply();
            }
        }
        AppMethodBeat.o(3118);
    }

    /**
     * 按名字清除本应用数据库
     *
     * @param dbName 数据库名称
     */
    public static void cleanDatabaseByName(Context context, String dbName) {
        AppMethodBeat.i(3119);
        context.deleteDatabase(dbName);
        AppMethodBeat.o(3119);
    }

    /**
     * 清除/data/data/<application package>/files 目录内容
     */
    public static void cleanFiles(Context context) {
        AppMethodBeat.i(3120);
        deleteRecursively(context.getFilesDir());
        AppMethodBeat.o(3120);
    }

    /**
     * 清除外部cache目录内容
     */
    public static void cleanExternalCache(Context context) {
        AppMethodBeat.i(3121);
        // External cache is only cleared while storage is mounted. A null result from
        // getExternalCacheDir is absorbed by the null check in deleteRecursively.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
        AppMethodBeat.o(3121);
    }

    /**
     * 清除自定义路径下文件
     *
     * @param filePath 路径
     */
    public static void cleanCustomCache(String filePath) {
        AppMethodBeat.i(3122);
        deleteRecursively(new File(filePath));
        AppMethodBeat.o(3122);
    }

    /**
     * 清除本应用所有数据
     */
    public static void cleanApplicationData(Context context, String... filepaths) {
        AppMethodBeat.i(3123);
        cleanInternalCache(context);
        cleanExternalCache(context);
        cleanDatabases(context);
        cleanSharedPreference(context);
        cleanFiles(context);
        cleanPluginCache(context);
        // With no extra paths, filepaths is an empty array and this loop does nothing.
        for (String filePath : filepaths) {
            cleanCustomCache(filePath);
        }
        AppMethodBeat.o(3123);
    }

    /**
     * 清除插件缓存dir
     */
    public static void cleanPluginCache(Context context) {
        AppMethodBeat.i(3124);
        // getDir hands back the directory, creating it if it does not exist, so both plugin
        // directories are always passed on as non-null.
        File pluginDir = context.getDir("plugin_install", Context.MODE_PRIVATE);
        deleteRecursively(pluginDir);
        File dexDir = context.getDir("plugin_dex", Context.MODE_PRIVATE);
        deleteRecursively(dexDir);
        AppMethodBeat.o(3124);
    }

    /**
     * 遍历删除文件
     *
     * @param fileOrDirectory 文件或文件夹
     */
    private static void deleteRecursively(File fileOrDirectory) {
        AppMethodBeat.i(3125);
        if (fileOrDirectory == null || !fileOrDirectory.exists()) {
            AppMethodBeat.o(3125);
            return;
        }

        // Directories are only descended into, never deleted, so the folder tree stays in place
        // with its files gone. A directory whose listing is null falls through to delete()
        // instead.
        if (fileOrDirectory.isDirectory() && fileOrDirectory.listFiles() != null) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursively(child);
            }
        } else {
            if (!fileOrDirectory.delete()) {
                // A failed delete is only logged with its path, and the walk continues with the
                // remaining files.
                Trace.log("clean data failed", fileOrDirectory.getAbsolutePath());
            }
        }
        AppMethodBeat.o(3125);
    }

    /**
     * Adds file lengths, recursing into directories. For example, a directory holding 100- and
     * 200-byte files plus a separate 50-byte file gives 350. The empty or null check also covers
     * an unreadable directory whose listFiles returned null.
     */
    public static long filesSize(File... filesOrDir) {
        AppMethodBeat.i(3126);
        if (filesOrDir == null || filesOrDir.length == 0) {
            AppMethodBeat.o(3126);
            return 0;
        }

        long size = 0;
        for (File file : filesOrDir) {
            if (file.isDirectory()) {
                size += filesSize(file.listFiles());
            } else {
                size += file.length();
            }
        }
        AppMethodBeat.o(3126);
        return size;
    }
}
