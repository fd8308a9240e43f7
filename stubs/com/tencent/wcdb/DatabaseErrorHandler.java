/* Stand-in for WCDB's DatabaseErrorHandler: called when android.database.sqlite finds the file corrupt. */
package com.tencent.wcdb;

import com.tencent.wcdb.database.SQLiteDatabase;

public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase dbObj);
}
