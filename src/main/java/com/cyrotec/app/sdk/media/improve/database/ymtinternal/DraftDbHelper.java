/*
 * Implements the draft storage interface on top of DatabaseOpenHelper, reading and writing
 * draft_record rows and converting them to and from Draft objects through RecordTable. Connections
 * open lazily and are cached in two volatile fields guarded by databaseLock. The constructor
 * registers the object on the RxEvents bus, so login swaps in a helper for the new account's file
 * and logout closes it. Most operations first check that a helper exists and the connection is
 * open, returning an empty list, null or -1 otherwise. Only queryPublishingDraft takes the lock
 * for its whole run and works asynchronously.
 */
package com.cyrotec.app.sdk.media.improve.database.ymtinternal;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.mass.manager.PhoneNumberManager;
import com.cyrotec.app.rxbus.RxEvents;
import com.cyrotec.app.sdk.media.improve.database.IDbHelper;
import com.cyrotec.app.sdk.media.improve.database.entry.Draft;
import com.cyrotec.app.tools.classmodifier.LocalLog;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DraftDbHelper implements IDbHelper {

    /**
     * Guards lazy opening of the two cached connections and their replacement in onLogin and
     * onLogout, so a query in queryPublishingDraft cannot see the helper swapped underneath it.
     */
    private final Object databaseLock = new Object();
    private volatile SQLiteDatabase writableDatabase;
    private volatile SQLiteDatabase readableDatabase;
    DatabaseOpenHelper mDbOpenHelper;

    {
        // The instance initializer runs before the constructor body, so the helper, and with it
        // the database file name, is fixed by the login state at construction time.
        mDbOpenHelper = new DatabaseOpenHelper(BaseYMTApp.getContext());
    }

    public DraftDbHelper() {
        // Registers this object with the RxEvents bus, which is how onLogin and onLogout get
        // called.
        RxEvents.getInstance().binding(this);
    }

    @Override
    public List<Draft> queryAll() {
        // This login check goes through PhoneNumberManager, separately from the user-info login
        // check that picks the file name.
        if (!PhoneNumberManager.getInstance().isLogin()) {
            return new ArrayList<>();
        }
        // After onLogout the helper is null. Without this guard, getReadableDatabase would
        // dereference it when nothing is cached.
        if (mDbOpenHelper == null) return new ArrayList();
        SQLiteDatabase db = getReadableDatabase();
        if (!db.isOpen()) return new ArrayList();
        // Matches only the current customer's rows, newest id first.
        Cursor cursor = db.rawQuery("select * from draft_record where customer_id = ?"
                       + " order by id desc",
                new String[]{String.valueOf(BaseYMTApp.getApp().getUserInfo().getCustomerId())});
        // Rows for which RecordTable.read returns null are skipped. Any error is logged and
        // rethrown, and the cursor is closed in finally on both paths.
        try {
            final List<Draft> ds = new ArrayList<>();
            while (cursor.moveToNext()) {
                Draft data = RecordTable.read(cursor);
                if (data != null) ds.add(data);
            }
            return ds;
        } catch (Throwable e) {
            LocalLog.log(e, "com/ymt360/app/sdk/media/improve/database/ymtinternal/DraftDbHelper");
            throw e;
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    @Override
    public Draft query(int id) {
        if (mDbOpenHelper == null) return null;
        if (!getReadableDatabase().isOpen()) return null;
        SQLiteDatabase db = getReadableDatabase();

        // Lists all 27 schema columns. Unlike queryAll it has no customer_id filter, so any row in
        // the current file with this id is returned.
        Cursor c = db.query("draft_record",
                new String[]{"id",
                        "video_path",
                        "thumb_path",
                        "business",
                        "bgm_path",
                        "customer_id",
                        "desc",
                        "step",
                        "clip_start_time",
                        "clip_end_time",
                        "video_width",
                        "video_height",
                        "tags",
                        "isShared",
                        "target_success_url",
                        "target_url",
                        "target_action",
                        "rotation",
                        "location",
                        "tagType",
                        "lat",
                        "lng",
                        "duration",
                        "send_target_url",
                        "publishing",
                        "remain_count",
                        "video_from"
                },
                "id=?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            // moveToFirst is false when no row has this id, so the caller gets null rather than an
            // empty Draft.
            if (!c.moveToFirst()) {
                return null; // no such draft
            }
            Draft d = RecordTable.read(c);
            return d;
        } catch (Throwable e) {
            LocalLog.log(e, "com/ymt360/app/sdk/media/improve/database/ymtinternal/DraftDbHelper");
            throw e;
        } finally {
            if (c != null) c.close();
        }

    }


    @Override
    public int delete(int id) {
        if (mDbOpenHelper == null) return -1;
        if (!getWritableDatabase().isOpen()) return -1;
        SQLiteDatabase db = getWritableDatabase();
        // Returns the number of rows removed: 1 for an existing id, 0 when none matches, leaving
        // -1 to mean no helper or closed connection.
        int count = db.delete("draft_record", "id=?", new String[]{String.valueOf(id)});
        return count;
    }

    @Override
    public void deleteAll(List<Integer> ids) {
        if (mDbOpenHelper == null) return;
        SQLiteDatabase db = getWritableDatabase();
        if (!db.isOpen()) return;
        // All deletes commit together. If one throws, endTransaction runs without
        // setTransactionSuccessful and every delete in the batch is rolled back. An empty list
        // commits an empty transaction.
        try {
            db.beginTransaction();
            for (Integer id : ids) {
                db.delete("draft_record", "id=?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public long insertOrUpdate(Draft data) {
        if (mDbOpenHelper == null) return -1;
        SQLiteDatabase db = getWritableDatabase();
        if (!db.isOpen()) return -1;
        long row;
        // isExist chooses between the two paths, and the result means different things. An update
        // returns the affected row count, for example 1. An insert returns the new row id, for
        // example 42 when the highest id ever used was 41, because the id is AUTOINCREMENT.
        if (data.isExist()) {
            ContentValues values = RecordTable.insert(data);
            row = db.update("draft_record", values,
                    "id=?", new String[]{String.valueOf(data.getId())});
        } else {
            ContentValues values = RecordTable.insert(data);
            row = db.insert("draft_record", null, values);
        }
        return row;
    }

    @Override
    public int updateStatus(int id) {
        // Delegates with reset false.
        return updateStatus(id, false);
    }

    @Override
    public int updateRemainCount(int id) {
        if (mDbOpenHelper == null) return -1;
        SQLiteDatabase db = getWritableDatabase();
        if (!db.isOpen()) return -1;
        // The values come entirely from RecordTable.updateCount(), which takes no argument. Only
        // the matched row id varies per call.
        ContentValues values = RecordTable.updateCount();
        int effectRows = db.update("draft_record", values, "id=?",
                new String[]{String.valueOf(id)});
        return effectRows;
    }

    @Override
    public int updateStatus(int id, boolean reset) {
        if (mDbOpenHelper == null) return -1;
        SQLiteDatabase db = getWritableDatabase();
        if (!db.isOpen()) return -1;
        ContentValues values = RecordTable.update(reset);
        int effectRows = db.update("draft_record", values, "id=?",
                new String[]{String.valueOf(id)});
        return effectRows;
    }

    @Override
    public Observable<List<Draft>> queryPublishingDraft() {
        // Nothing runs until subscription. The work is done on the io scheduler and the list is
        // delivered on the main thread.
        return Observable.create(new Observable.OnSubscribe<List<Draft>>() {
            @Override
            public void call(Subscriber<? super List<Draft>> subscriber) {
                synchronized (databaseLock) {
                    // There is no return value here, so a missing helper or closed connection is
                    // reported through onError instead of -1.
                    if (mDbOpenHelper == null) {
                        subscriber.onError(new Throwable("db is close"));
                        return;
                    }
                    SQLiteDatabase db = getWritableDatabase();
                    if (!db.isOpen()) {
                        subscriber.onError(new Throwable("query db error"));
                        return;
                    }
                    // Selects the current customer's rows that have publishing = 1 and
                    // remain_count = 0, newest id first. It uses the writable connection for this
                    // read.
                    Cursor c = db.rawQuery("select * from draft_record where customer_id = ?"
                                    + " and publishing = 1"
                                    + " and remain_count = 0"
                                    + " order by id desc",
                            new String[]{String.valueOf(BaseYMTApp.getApp().getUserInfo().getCustomerId())});
                    try {
                        final List<Draft> ds = new ArrayList<>();
                        while (c.moveToNext()) {
                            Draft data = RecordTable.read(c);
                            if (data != null) ds.add(data);
                        }
                        subscriber.onNext(ds);
                    } catch (Throwable e) {
                        LocalLog.log(e, "com/cyrotec/app/sdk/media/improve/database/ymtinternal/DraftDbHelper$1");
                        throw e;
                    } finally {
                        if (c != null) c.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public int updateVideo(int id, String videoPath) {
        if (mDbOpenHelper == null) return -1;
        SQLiteDatabase db = getWritableDatabase();
        if (!db.isOpen()) return -1;
        // Like the other single-row updaters, returns the affected row count: 0 when no row has
        // this id.
        ContentValues values = RecordTable.updateVideo(videoPath);
        int effectRows = db.update("draft_record", values, "id=?",
                new String[]{String.valueOf(id)});
        return effectRows;
    }

    @Override
    public int updateThumb(int id, String thumbPath, int width, int height) {
        if (mDbOpenHelper == null) return -1;
        SQLiteDatabase db = getWritableDatabase();
        if (!db.isOpen()) return -1;
        ContentValues values = RecordTable.updateThumb(thumbPath, width, height);
        int effectRows = db.update("draft_record", values, "id=?",
                new String[]{String.valueOf(id)});
        return effectRows;
    }

    @Override
    public int update(int id, String key, String value) {
        if (mDbOpenHelper == null) return -1;
        SQLiteDatabase db = getWritableDatabase();
        if (!db.isOpen()) return -1;
        // The column key and value are passed straight to RecordTable.update to build the values
        // for this one row.
        ContentValues values = RecordTable.update(key, value);
        int effectRows = db.update("draft_record", values, "id=?",
                new String[]{String.valueOf(id)});
        return effectRows;
    }

    /**
     * Runs on the main thread through the event binder. When a user is logged in, it closes the
     * cached connections and the old helper. It then builds a new helper, so buildDbName picks the
     * file for the current user. Connections reopen lazily on next use.
     */
    public void onLogin(Object event) {
        synchronized (databaseLock) {
            // When the user info reports nobody logged in, nothing changes and the old helper and
            // connections stay in use.
            if (BaseYMTApp.getApp().getUserInfo().isLogin()) {
                if (writableDatabase != null && writableDatabase.isOpen()) {
                    writableDatabase.close();
                    writableDatabase = null;
                }


                if (readableDatabase != null && readableDatabase.isOpen())
                    readableDatabase.close();
                readableDatabase = null;

                if (mDbOpenHelper != null) mDbOpenHelper.close();
                mDbOpenHelper = null;

                mDbOpenHelper = new DatabaseOpenHelper(BaseYMTApp.getContext());
            }
        }
    }

    /**
     * Closes the readable connection and the helper and sets all three fields to null. Later calls
     * then hit the null-helper guards and return early until onLogin builds a new helper.
     */
    public void onLogout(Object event) {
        synchronized (databaseLock) {
            if (readableDatabase != null) {
                readableDatabase.close();
            }
            readableDatabase = null;

            if (readableDatabase != null)
                writableDatabase.close();
            writableDatabase = null;

            if (mDbOpenHelper != null) mDbOpenHelper.close();
            mDbOpenHelper = null;
        }
    }

    /**
     * Double-checked locking. The volatile field publishes the opened connection to other threads,
     * and the unlocked first read avoids taking the lock once it is cached. mDbOpenHelper must be
     * non-null, which is why callers check it first.
     */
    final SQLiteDatabase getWritableDatabase() {
        SQLiteDatabase db = writableDatabase;
        if (db == null) {
            synchronized (databaseLock) {
                db = writableDatabase;
                if (db == null) {
                    writableDatabase = db = mDbOpenHelper.getWritableDatabase();
                }
            }
        }
        return db;
    }

    /**
     * Same lazy, double-checked opening as the writable connection, cached in its own field and
     * likewise requiring a non-null helper.
     */
    private SQLiteDatabase getReadableDatabase() {
        SQLiteDatabase db = readableDatabase;
        if (db == null) {
            synchronized (databaseLock) {
                db = readableDatabase;
                if (db == null) {
                    readableDatabase = db = mDbOpenHelper.getReadableDatabase();
                }
            }
        }
        return db;
    }
}
