/*
 * Lazily creates one shared draft database helper, executor and uploader task, and hands the same
 * object back on every later call. getInstance and the three getters all lock the class object, so
 * only one of these creations runs at a time. Each getter checks for null before locking and again
 * inside the lock. No call order is needed, because each getter builds its object on its first
 * request.
 */
package com.cyrotec.app.sdk.media.improve.ymtinternal;

import com.cyrotec.app.sdk.media.improve.database.IDbHelper;
import com.cyrotec.app.sdk.media.improve.database.ymtinternal.DraftDbHelper;
import com.cyrotec.app.sdk.media.improve.thread.IExecutor;
import com.cyrotec.app.sdk.media.improve.thread.ymtinternal.ExecutorSupplier;
import com.cyrotec.app.sdk.media.improve.uploader.IUploader;
import com.cyrotec.app.sdk.media.improve.uploader.ymtinternal.UploaderTask;

public class PRUploaderHolder {
    /**
     * These fields are volatile so that a thread passing the first unlocked null check sees a
     * fully built object.
     */
    private volatile IDbHelper dbHelper;
    private volatile IExecutor executor;
    private volatile IUploader uploader;

    private static PRUploaderHolder INSTANCE;

    public static PRUploaderHolder getInstance() {

        // The outer check skips the lock once the object exists, and the inner check stops two
        // threads that both saw null from each building one.
        if (INSTANCE == null) {
            synchronized (PRUploaderHolder.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PRUploaderHolder();
                }
            }
        }

        return INSTANCE;
    }

    public IDbHelper getDbHelper() {
        if (dbHelper == null) {
            synchronized (PRUploaderHolder.class) {
                if (dbHelper == null) {
                    dbHelper = new DraftDbHelper();
                }
            }
        }

        return dbHelper;
    }

    public IExecutor getExecutor() {
        if (executor == null) {
            synchronized (PRUploaderHolder.class) {
                if (executor == null) {
                    executor = new ExecutorSupplier();
                }
            }
        }

        return executor;
    }

    public IUploader getUploader() {
        if (uploader == null) {
            synchronized (PRUploaderHolder.class) {
                if (uploader == null) {
                    uploader = new UploaderTask();
                }
            }
        }

        return uploader;
    }

}
