/*
 * Opens one chat database through a single lazily created helper that all DAOs share. Each DAO
 * takes a writable handle on construction and can take it again through resetDatabase. The helper
 * creates the six tables when the database file is first created.
 */
package com.cyrotec.app.push.dao;

import android.content.Context;

import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.cyrotec.app.application.BaseYMTApp;

/**
 * Base of the chat DAOs: they share one database (tables conversion, message, message_content,
 * friends, friend_fts, sys_tips), which each holds as database.
 */
public class BaseMessageDBOp {
    /**
     * Created on first use and kept for the life of the process.
     */
    private static ChatDbHelper sHelper;

    protected SQLiteDatabase database;

    public BaseMessageDBOp() {
        // Creating any DAO creates the helper and opens the database if that has not happened yet.
        database = getHelper().getWritableDatabase();
    }

    /**
     * Synchronized, so DAOs created on several threads at once still share one helper.
     */
    private static synchronized ChatDbHelper getHelper() {
        if (sHelper == null) {
            sHelper = new ChatDbHelper(BaseYMTApp.getApp());
        }
        return sHelper;
    }

    /**
     * After a database error: takes the helper's open database again.
     */
    protected void resetDatabase() {
        database = getHelper().getWritableDatabase();
    }

    static class ChatDbHelper extends SQLiteOpenHelper {
        /**
         * Run in order by onCreate; conversion.dialog_id is UNIQUE, and message_content and
         * friend_fts are fts4 full-text tables with the icu tokenizer.
         */
        private static final String[] TABLES = {
                "CREATE TABLE IF NOT EXISTS conversion (_id INTEGER PRIMARY KEY AUTOINCREMENT, dialog_id TEXT UNIQUE,"
                        + " dialog_type INTEGER DEFAULT 0, customer_id INTEGER, peer_name TEXT, icon_url TEXT, summary TEXT,"
                        + " msg_type INTEGER, action_time INTEGER, unread_msg_cnt INTEGER DEFAULT 0, draft TEXT, set_top INTEGER,"
                        + " location TEXT, disturb INTEGER DEFAULT 0, official_account INTEGER DEFAULT 0,"
                        + " msg_time_sequence INTEGER DEFAULT 0, unread_type INTEGER DEFAULT 1, ring INTEGER DEFAULT 0)",
                "CREATE TABLE IF NOT EXISTS message (_id INTEGER PRIMARY KEY AUTOINCREMENT, dialog_id TEXT,"
                        + " dialog_native_id INTEGER, customer_id INTEGER, msg_id INTEGER, content TEXT, msg_type INTEGER,"
                        + " action_time INTEGER, msg_meta TEXT, is_mine INTEGER, status INTEGER)",
                "CREATE VIRTUAL TABLE IF NOT EXISTS message_content USING fts4(content, msg_id, dialog_id, action_time, tokenize=icu)",
                "CREATE TABLE IF NOT EXISTS friends (_id INTEGER PRIMARY KEY AUTOINCREMENT, customer_id INTEGER,"
                        + " customer_id_type INTEGER, peer_name TEXT, icon_url TEXT, remark TEXT, description TEXT)",
                "CREATE VIRTUAL TABLE IF NOT EXISTS friend_fts USING fts4(peer_uid, peer_name, remark, description, tokenize=icu)",
                "CREATE TABLE IF NOT EXISTS sys_tips (_id INTEGER PRIMARY KEY AUTOINCREMENT, dialog_id TEXT,"
                        + " msg_id INTEGER DEFAULT 0, tips_key TEXT, log_id TEXT, type INTEGER, content TEXT)"
        };

        ChatDbHelper(Context context) {
            // Database file name and schema version 1.
            super(context, "ymt_chat.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Runs when the helper creates a new database file; an existing file keeps its tables.
            for (String sql : TABLES) {
                db.execSQL(sql);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
