/*
 * Opens a per-account SQLite database through the WCDB open helper and defines the single
 * draft_record table that holds video draft rows. The file name is computed once in the
 * constructor from the app's login state, and the schema version is 2. onCreate builds the whole
 * table inside a transaction, while onUpgrade only adds the video_from column to databases still
 * at version 1.
 */
package com.cyrotec.app.sdk.media.improve.database.ymtinternal;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.cyrotec.app.application.BaseYMTApp;

public class DatabaseOpenHelper extends SQLiteOpenHelper {

    DatabaseOpenHelper(Context context) {
        // The name is resolved here, once per helper. Version 2 is what makes a version-1 file go
        // through onUpgrade. Raising it needs a matching branch there, because onUpgrade only
        // handles oldVersion 1.
        super(context, buildDbName(), null, 2);
    }

    /**
     * The name is fixed when the helper is built, so switching accounts needs a new helper. For
     * example, a logged-in user with user id 7 and customer id 9 gets draft_record_7_9.db, one
     * without a user id draft_record_9.db. When nobody is logged in the name is draft_record.db.
     */
    private static String buildDbName() {//区分用户数据库
        StringBuilder dbName;

        if (BaseYMTApp.getApp().getUserInfo().isLogin()) {
            if (BaseYMTApp.getApp().getUserInfo().hasUserId()) {
                dbName = new StringBuilder("draft_record_")
                        .append(BaseYMTApp.getApp().getUserInfo().getUserId())
                        .append("_")
                        .append(BaseYMTApp.getApp().getUserInfo().getCustomerId());
            } else {
                dbName = new StringBuilder("draft_record_")
                        .append(BaseYMTApp.getApp().getUserInfo().getCustomerId());
            }
        } else {
            dbName = new StringBuilder("draft_record");
        }
        dbName.append(".db");
        return dbName.toString();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs the table creation in a transaction: if execSQL throws, setTransactionSuccessful is
        // skipped and endTransaction in the finally rolls back.
        db.beginTransaction();
        try {
            // IF NOT EXISTS makes a rerun harmless. Every insert must supply the NOT NULL columns
            // without defaults (video_path, business, desc, target_url, send_target_url,
            // target_action), or it fails.
            db.execSQL("CREATE TABLE IF NOT EXISTS draft_record " +
                    "(id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL DEFAULT(0)," +
                    "video_path TEXT NOT NULL," +
                    "thumb_path TEXT," +
                    "business TEXT NOT NULL," +
                    "video_width INTEGER," +
                    "video_height INTEGER," +
                    "tags TEXT," +
                    "location TEXT," +
                    "tagType TEXT," +
                    "isShared INTEGER," +
                    "duration INTEGER," +
                    "bgm_path TEXT," +
                    "customer_id INTEGER," +
                    "lat DOUBLE," +
                    "lng DOUBLE," +
                    "desc TEXT NOT NULL," +
                    "target_url TEXT NOT NULL," +
                    "send_target_url TEXT NOT NULL," +
                    "target_success_url TEXT," +
                    "video_from TEXT," +
                    "target_action TEXT NOT NULL," +
                    "step INTEGER DEFAULT(0)," +
                    "rotation INTEGER DEFAULT(0)," +
                    "remain_count INTEGER DEFAULT(0)," +
                    "clip_start_time INTEGER DEFAULT(0)," +
                    "publishing INTEGER DEFAULT(0)," +
                    "clip_end_time INTEGER DEFAULT(0)" + "  )"

            );
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A fresh database already gets video_from from onCreate, so only a file created at
        // version 1 needs the column added. Any other oldVersion changes nothing.
        if (oldVersion == 1) {
            db.execSQL("ALTER TABLE draft_record ADD " + "video_from" + " TEXT");
        }
    }
}
