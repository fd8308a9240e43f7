/*
 * Adapts SQLiteOpenHelper's constructor and requires each subclass to name its database through
 * getDbName().
 */
package com.cyrotec.app.mass.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Base of the app's SQLite helpers.
 */
public abstract class DBHelper extends SQLiteOpenHelper {

    /**
     * Version comes before factory here, unlike the order in SQLiteOpenHelper's constructor.
     */
    public DBHelper(Context context, String name, int version, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, version);
    }

    protected abstract String getDbName();
}
