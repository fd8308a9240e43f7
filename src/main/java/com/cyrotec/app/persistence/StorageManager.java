package com.cyrotec.app.persistence;

import android.content.Context;
import android.os.Environment;

import com.cyrotec.app.application.BaseYMTApp;

import java.io.File;

/**
 * The app's own storage: its external files and cache dirs when shared storage is mounted, else
 * its internal ones.
 */
public class StorageManager {
    private static final StorageManager INSTANCE = new StorageManager();

    public static StorageManager getInstance() {
        return INSTANCE;
    }

    public static boolean isExternalStorageAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public File getStorageDir() {
        Context context = BaseYMTApp.getContext();
        File dir = isExternalStorageAvailable() ? context.getExternalFilesDir(null) : null;
        return dir != null ? dir : context.getFilesDir();
    }

    public File getCacheDir() {
        Context context = BaseYMTApp.getContext();
        File dir = isExternalStorageAvailable() ? context.getExternalCacheDir() : null;
        return dir != null ? dir : context.getCacheDir();
    }

    /**
     * The named sub dir of the storage dir, created when missing.
     */
    public File getDirectory(String subDir) {
        File dir = new File(getStorageDir(), subDir);
        dir.mkdirs();
        return dir;
    }
}
