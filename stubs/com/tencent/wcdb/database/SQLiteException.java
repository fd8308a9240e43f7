/* Stand-in for WCDB's SQLiteException: thrown for android.database.sqlite.SQLiteException. */
package com.tencent.wcdb.database;

import com.tencent.wcdb.SQLException;

public class SQLiteException extends SQLException {
    public SQLiteException(String message, Throwable cause) {
        super(message, cause);
    }
}
