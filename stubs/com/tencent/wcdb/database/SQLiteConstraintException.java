/* Stand-in for WCDB's SQLiteConstraintException: thrown for android.database.sqlite.SQLiteConstraintException. */
package com.tencent.wcdb.database;

public class SQLiteConstraintException extends SQLiteException {
    public SQLiteConstraintException(String message, Throwable cause) {
        super(message, cause);
    }
}
