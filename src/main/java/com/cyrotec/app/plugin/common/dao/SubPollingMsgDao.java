/*
 * Stores polled push messages in a local polling_msg table and answers read and unread questions
 * about them. All instances share one helper, built lazily on the application object, and each
 * instance opens the writable database in its constructor. Writes, lookups and the private count
 * query are synchronized methods, and every unread count goes through count with a where clause
 * and bound arguments. Rows are keyed by a unique message_id, and is_read holds 0 for unread and 1
 * for read.
 */
package com.cyrotec.app.plugin.common.dao;

import android.content.ContentValues;
import android.content.Context;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.cyrotec.app.application.BaseYMTApp;
import com.cyrotec.app.push.dao.IPollingMsgDao;

import java.util.Date;

/**
 * The plug-in's IPollingMsgDao over the polling_msg table; a message is grouped by its category.
 */
public class SubPollingMsgDao implements IPollingMsgDao {
    /**
     * Shared by all instances and created under the class lock, so concurrent first constructions
     * still build only one helper.
     */
    private static PollingMsgDbHelper sHelper;
    private final SQLiteDatabase database;

    public SubPollingMsgDao() {
        synchronized (SubPollingMsgDao.class) {
            if (sHelper == null) {
                sHelper = new PollingMsgDbHelper(BaseYMTApp.getApp());
            }
        }
        database = sHelper.getWritableDatabase();
    }

    @Override
    public synchronized void insertMessage(String text, int action, String topic, String title, int messageId, String payload,
                                           String arg1, Date actionTime, String category, boolean unread) {
        ContentValues values = new ContentValues();
        values.put("message_id", messageId);
        values.put("action", action);
        values.put("topic", topic);
        values.put("title", title);
        values.put("text", text);
        values.put("payload", payload);
        values.put("arg1", arg1);
        // A null time is stored as 0.
        values.put("action_time", actionTime == null ? 0 : actionTime.getTime());
        values.put("category", category);
        // is_read is the inverse of unread: true stores 0 and false stores 1.
        values.put("is_read", unread ? 0 : 1);
        // replace first deletes any row with the same unique message_id, so a message received
        // again overwrites the old row, including its read flag and status.
        database.replace("polling_msg", null, values);
    }

    @Override
    public int getUnreadCount() {
        return count("is_read = 0", new String[0]);
    }

    @Override
    public int getUnreadCount(String groupId) {
        return count("is_read = 0 and category = ?", new String[]{groupId});
    }

    /**
     * Unread messages that open a user card.
     */
    public int queryUserCardMessageNum() {
        // This is a substring match, so any arg1 that contains user_card is counted.
        return count("is_read = 0 and arg1 like ?", new String[]{"%user_card%"});
    }

    @Override
    public synchronized void setMessageRead(String messageId) {
        ContentValues values = new ContentValues();
        values.put("is_read", 1);
        database.update("polling_msg", values, "message_id = ?", new String[]{messageId});
    }

    @Override
    public synchronized String getGroupId(String messageId) {
        String groupId = null;
        Cursor cursor = database.rawQuery("select category from polling_msg where message_id = ?", new String[]{messageId});
        // An unknown id gives null.
        if (cursor.moveToFirst()) {
            groupId = cursor.getString(0);
        }
        cursor.close();
        return groupId;
    }

    @Override
    public synchronized void updateMsgStatus(String messageId, String status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        database.update("polling_msg", values, "message_id = ?", new String[]{messageId});
    }

    private synchronized int count(String where, String[] args) {
        Cursor cursor = database.rawQuery("select count(*) from polling_msg where " + where, args);
        // count(*) returns a single row; the fallback of 0 covers an empty cursor.
        int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
        cursor.close();
        return count;
    }

    static class PollingMsgDbHelper extends SQLiteOpenHelper {
        PollingMsgDbHelper(Context context) {
            super(context, "polling_msg.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The UNIQUE constraint on message_id is what lets replace overwrite a row; status has
            // no default and stays null until updateMsgStatus sets it.
            db.execSQL("CREATE TABLE IF NOT EXISTS polling_msg (_id INTEGER PRIMARY KEY AUTOINCREMENT, message_id INTEGER UNIQUE,"
                    + " action INTEGER, topic TEXT, title TEXT, text TEXT, payload TEXT, arg1 TEXT, action_time INTEGER,"
                    + " category TEXT, is_read INTEGER DEFAULT 0, status TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
