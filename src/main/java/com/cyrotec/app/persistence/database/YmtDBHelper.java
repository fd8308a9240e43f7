/*
 * Abstract base for the app's WCDB open helpers. Both constructors pass their arguments straight
 * to SQLiteOpenHelper, and each subclass supplies its database file name through getDbName along
 * with the create and upgrade callbacks.
 */
package com.cyrotec.app.persistence.database;

import android.content.Context;

import com.tencent.wcdb.DatabaseErrorHandler;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;

/**
 * Base of the app's database helpers (WCDB).
 */
public abstract class YmtDBHelper extends SQLiteOpenHelper {

    public YmtDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public YmtDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                       DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /** The database file name. */
    protected abstract String getDbName();
}
