/* Stand-in for WCDB's SQLiteOpenHelper (com.tencent.wcdb:wcdb-android works in a native library the JVM
 * can't load): it hands on to android.database.sqlite.SQLiteOpenHelper and gives its subclasses the
 * databases of this stand-in. */
package com.tencent.wcdb.database;

import android.content.Context;

import com.tencent.wcdb.DatabaseErrorHandler;

/**
 * Each Android callback and getter is handed on with its database wrapped, one wrapper per Android
 * database object; the factory argument is dropped and null goes to the Android helper, so cursors
 * always come from its default factory, while WCDB's helper uses the factory given.
 */
public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper mHelper;
    private SQLiteDatabase mWrapped;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                            final DatabaseErrorHandler errorHandler) {
        mHelper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version,
                errorHandler == null ? null : db -> errorHandler.onCorruption(wrap(db))) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }

            @Override
            public void onOpen(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onOpen(wrap(db));
            }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (mWrapped == null || mWrapped.getDelegate() != db) {
            mWrapped = new SQLiteDatabase(db);
        }
        return mWrapped;
    }

    public String getDatabaseName() {
        return mHelper.getDatabaseName();
    }

    public SQLiteDatabase getWritableDatabase() {
        return wrap(SQLiteDatabase.run(mHelper::getWritableDatabase));
    }

    public SQLiteDatabase getReadableDatabase() {
        return wrap(SQLiteDatabase.run(mHelper::getReadableDatabase));
    }

    public synchronized void close() {
        mHelper.close();
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

    public void onOpen(SQLiteDatabase db) {
    }
}
