/*
 * Saves a form's text under a page name and a key, either as an upload log record, as a file under
 * a fixed directory, or both. Restoring reads that file back. The page name is the activity's
 * simple class name; for a fragment it is the activity name followed by "$" and the fragment chain
 * from the outermost parent down. Each file is named by the MD5 of "pageName_key". Keys written or
 * read in this process are tracked per page in a shared map, so `remove` can delete exactly those
 * files and forgets them once done.
 */
package com.cyrotec.app.plugin.common.manager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.cyrotec.app.apm.UploadExceptionUtils;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.log.uplog.LogEntity;
import com.cyrotec.app.log.uplog.UpLogManager;
import com.cyrotec.app.persistence.FileStorageUtil;
import com.cyrotec.app.tools.classmodifier.LocalLog;
import com.cyrotec.app.zpath.MD5;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

@NBSInstrumented
public class FormCacheManager {

    private static final String cacheDir = "/sdcard/ymt360/data/form-cache";

    /**
     * Page name to the keys seen for it since the process started. Only files tracked here are
     * deleted by `remove`, and access goes through the two synchronized helpers.
     */
    private static final Map<String, Set<String>> diskKeys = new HashMap<String, Set<String>>();

    /**
     * Uploads the record first, then writes it to disk, so the log entry is still sent when
     * storage is not writable.
     */
    public static void cache(Activity activity, String content, String key) {
        String pageName = getActivityKey(activity);
        uploadFormCache(new FormCache(pageName, key, content));
        writeCacheToDisk(pageName, key, content);
    }

    public static void remove(Activity activity) {
        String pageName = getActivityKey(activity);
        // `takeKeys` detaches the page's set, so a second `remove` for the same page finds no keys
        // and deletes nothing.
        for (String key : takeKeys(pageName)) {
            deleteFile(cacheDir + File.separator + buildCacheFileName(pageName, key));
        }
    }

    /**
     * Lazily creates the page's set. A duplicate key is absorbed by the `HashSet`.
     */
    private static synchronized void trackKey(String pageName, String key) {
        Set<String> keys = diskKeys.get(pageName);
        if (keys == null) {
            keys = new HashSet<String>();
            diskKeys.put(pageName, keys);
        }
        keys.add(key);
    }

    private static synchronized Set<String> takeKeys(String pageName) {
        Set<String> keys = diskKeys.remove(pageName);
        return keys == null ? new HashSet<String>() : keys;
    }


    /**
     * Returns "" when no file exists for this page and key, or when reading fails.
     */
    public static String restore(Activity activity, String key) {
        String cache = readCacheFromDisk(getActivityKey(activity), key);
        return cache;
    }

    private static String getActivityKey(Activity activity) {
        // A null activity falls back to the app's current activity. If that is also null, the page
        // name is "", so all such calls share one page.
        if(activity == null){
            activity = BaseYMTApp.getApp().getCurrentActivity();
        }

        String pageName = activity == null ? "" : activity.getClass().getSimpleName();
        return pageName;
    }


    public static void cache(Fragment activity, String content, String key) {
        String pageName = getFragmentKey(activity);
        uploadFormCache(new FormCache(pageName, key, content));
        writeCacheToDisk(pageName, key, content);
    }

    public static String restore(Fragment fragment, String key) {
        String cache = readCacheFromDisk(getFragmentKey(fragment), key);
        return cache;
    }

    private static String getFragmentKey(Fragment fragment) {
        // Uses the attached activity, or the app's current one when the fragment is detached.
        Activity activity = fragment.getActivity() == null ? BaseYMTApp.getApp().getCurrentActivity() : fragment.getActivity();
        String key = activity == null ? "" : activity.getClass().getSimpleName();
        key += fragment == null ? "" : ("$" + buildFragmentPath("", fragment));
        return key;
    }

    /**
     * Recurses up the parent chain first, so names come out outermost first. Example: fragment
     * Child whose parent is Parent (no grandparent) gives "Parent$Child", and the page key becomes
     * "MainActivity$Parent$Child".
     */
    private static String buildFragmentPath(String path, Fragment fragment) {
        if (fragment == null) {
            return path;
        }
        if (fragment.getParentFragment() == null) {
            return TextUtils.isEmpty(path) ? (path + fragment.getClass().getSimpleName())
                    : (path + "$" + fragment.getClass().getSimpleName());
        }
        return buildFragmentPath(path, fragment.getParentFragment()) + "$" + fragment.getClass().getSimpleName();
    }


    /**
     * Serializes the record with Gson into a "form-cache" log entry. Any Throwable is logged and
     * reported rather than thrown, so callers never fail because of the upload.
     */
    private static void uploadFormCache(FormCache formCache) {
        try {
            UpLogManager.getInstance().addLog(new LogEntity("form-cache", new Gson().toJson(formCache)));

        } catch (Throwable e) {
            LocalLog.log(e);
            UploadExceptionUtils.getInstance().upload(e);
        }
    }


    /**
     * Note the parameter order here is key then content, unlike `cache`.
     */
    public static void cacheUploadOnly(Activity activity, String key, String content) {
        String pageName = getActivityKey(activity);
        uploadFormCache(new FormCache(pageName, key, content));
    }

    public static void cacheUploadOnly(Fragment activity, String key, String content) {
        String pageName = getFragmentKey(activity);
        uploadFormCache(new FormCache(pageName, key, content));
    }

    public static void cacheOnDiskOnly(Activity activity, String key, String content) {
        getActivityKey(activity);
        writeCacheToDisk(getActivityKey(activity), key, content);
    }

    public static void cacheOnDiskOnly(Fragment activity, String key, String content) {
        getFragmentKey(activity);
        writeCacheToDisk(getFragmentKey(activity), key, content);
    }

    private static void writeCacheToDisk(String pageName, String key, String content) {
        // Tracks the key before writing, so `remove` still targets the file even if the write is
        // skipped.
        trackKey(pageName, key);
        File file = new File(cacheDir + File.separator + buildCacheFileName(pageName, key));
        // Creates the cache directory on first use; `mkdirs` also creates missing ancestors.
        if (file.getParentFile() == null || !file.getParentFile().exists()) {
            new File(cacheDir).mkdirs();
        }
        writeFile(content, file);
    }


    private static String readCacheFromDisk(String pageName, String key) {
        // Reading also registers the key, so a restored page's file is deleted by a later
        // `remove`.
        trackKey(pageName, key);
        File file = new File(cacheDir + File.separator + buildCacheFileName(pageName, key));
        if (!file.exists()) {
            return "";
        }
        String cache = "";
        try {
            // Decodes with the platform default charset, while `writeFile` encodes UTF-8.
            cache = new String(FileStorageUtil.readFile(file));
        } catch (IOException e) {
            LocalLog.log(e);
            e.printStackTrace();
        }
        return cache;
    }

    private static void writeFile(String response, File mCacheFile) {
        // When external storage is not writable, nothing is written and no error reaches the
        // caller.
        if (FileStorageUtil.isExternalStorageWritable()) {

            try {
                FileStorageUtil.writeFile(mCacheFile, response.getBytes("utf-8"));
            } catch (UnsupportedEncodingException e) {
                LocalLog.log(e);
                e.printStackTrace();
            }

        }
    }


    private static void deleteFile(String path) {
        if (FileStorageUtil.isExternalStorageWritable()) {

            try {
                File destFile = new File(path);
                if (destFile.exists()) {
                    destFile.delete();
                }
            } catch (Exception e) {
                LocalLog.log(e);
                e.printStackTrace();
            }
        }

    }

    /**
     * The file name is a fixed-form MD5 of the combined string. Page and key characters therefore
     * never reach the file system, and equal "pageName_key" strings map to the same file.
     */
    private static String buildCacheFileName(String pageName, String key) {
        String recordKey = pageName + "_" + key;
        final String fileName = MD5.encode(recordKey.getBytes());
        return fileName;
    }


    /**
     * Public fields are what Gson emits, giving JSON with "value", "key" and "pageName".
     */
    private static class FormCache {
        public String value;
        public String key;
        public String pageName;


        public FormCache(String pageName, String key, String value) {
            this.value = value;
            this.key = key;
            this.pageName = pageName;
        }
    }
}
