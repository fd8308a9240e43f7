/* Stand-in for WCDB's SQLiteDatabase (com.tencent.wcdb:wcdb-android does its work in a native library the
 * JVM can't load): every call hands on to android.database.sqlite.SQLiteDatabase; its errors come out as
 * the WCDB exceptions of this stand-in, its cursors as com.tencent.wcdb.Cursor. */
package com.tencent.wcdb.database;

import android.content.ContentValues;

import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.SQLException;

import java.util.concurrent.Callable;

public class SQLiteDatabase {

    /** The cursor factory type of the helper's constructors; only null is passed. */
    public interface CursorFactory {
    }

    private final android.database.sqlite.SQLiteDatabase mDb;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        mDb = db;
    }

    android.database.sqlite.SQLiteDatabase getDelegate() {
        return mDb;
    }

    static <T> T run(Callable<T> call) {
        try {
            return call.call();
        } catch (android.database.sqlite.SQLiteConstraintException e) {
            throw new SQLiteConstraintException(e.getMessage(), e);
        } catch (android.database.sqlite.SQLiteException e) {
            throw new SQLiteException(e.getMessage(), e);
        } catch (android.database.SQLException e) {
            throw new SQLException(e.getMessage(), e);
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static Cursor wrap(android.database.Cursor cursor) {
        return cursor == null ? null : new WrappedCursor(cursor);
    }

    public void execSQL(final String sql) {
        run(() -> {
            mDb.execSQL(sql);
            return null;
        });
    }

    public void execSQL(final String sql, final Object[] bindArgs) {
        run(() -> {
            mDb.execSQL(sql, bindArgs);
            return null;
        });
    }

    public Cursor rawQuery(final String sql, final String[] selectionArgs) {
        return run(() -> wrap(mDb.rawQuery(sql, selectionArgs)));
    }

    public Cursor query(final String table, final String[] columns, final String selection, final String[] selectionArgs,
                        final String groupBy, final String having, final String orderBy) {
        return run(() -> wrap(mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy)));
    }

    public Cursor query(final String table, final String[] columns, final String selection, final String[] selectionArgs,
                        final String groupBy, final String having, final String orderBy, final String limit) {
        return run(() -> wrap(mDb.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit)));
    }

    public long insert(final String table, final String nullColumnHack, final ContentValues values) {
        return run(() -> mDb.insert(table, nullColumnHack, values));
    }

    public long replace(final String table, final String nullColumnHack, final ContentValues values) {
        return run(() -> mDb.replace(table, nullColumnHack, values));
    }

    public int update(final String table, final ContentValues values, final String whereClause, final String[] whereArgs) {
        return run(() -> mDb.update(table, values, whereClause, whereArgs));
    }

    public int updateWithOnConflict(final String table, final ContentValues values, final String whereClause,
                                    final String[] whereArgs, final int conflictAlgorithm) {
        return run(() -> mDb.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm));
    }

    public int delete(final String table, final String whereClause, final String[] whereArgs) {
        return run(() -> mDb.delete(table, whereClause, whereArgs));
    }

    public void beginTransaction() {
        run(() -> {
            mDb.beginTransaction();
            return null;
        });
    }

    public void setTransactionSuccessful() {
        run(() -> {
            mDb.setTransactionSuccessful();
            return null;
        });
    }

    public void endTransaction() {
        run(() -> {
            mDb.endTransaction();
            return null;
        });
    }

    public boolean isOpen() {
        return mDb.isOpen();
    }

    public void close() {
        mDb.close();
    }

    private static class WrappedCursor extends android.database.CursorWrapper implements Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
