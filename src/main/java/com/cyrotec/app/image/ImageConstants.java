package com.cyrotec.app.image;

import com.cyrotec.app.persistence.StorageManager;

/**
 * Media and cache paths under the app's own storage. Paths end with "/", so file names can be
 * appended directly; IMAGE_CACHE_DIR is a dir name, not a path.
 */
public class ImageConstants {
    public static final String CACHE_PATH = StorageManager.getInstance().getCacheDir().getAbsolutePath() + "/";
    public static final String VIDEO_CACHE_PATH = CACHE_PATH + "video/";
    public static final String IMAGE_CACHE_DIR = "image_cache";
    public static final String IMAGE_DIR_PRIMARY = StorageManager.getInstance().getStorageDir().getAbsolutePath() + "/images/";
    /**
     * Downloaded media are looked up here after the primary dir; it is the video cache, where
     * VideoCacheManager downloads to.
     */
    public static final String IMAGE_DIR_SECONDARY = VIDEO_CACHE_PATH;
    public static final String COMPRESS_PICS_PATH = StorageManager.getInstance().getStorageDir().getAbsolutePath() + "/CompressPics";
}
