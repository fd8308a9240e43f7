package com.cyrotec.app;

import com.cyrotec.app.persistence.StorageManager;

/**
 * Constants shared by the app and its plug-ins. Paths end with "/".
 */
public class BaseAppConstants {
    public static final String BASE_PATH = StorageManager.getInstance().getStorageDir().getAbsolutePath() + "/";
    /**
     * Where downloaded plug-in APKs are kept.
     */
    public static final String DOWNLOAD_DIR = BASE_PATH + "download/";
}
