/* Stand-in for WCDB's SQLException: android.database.sqlite errors are re-thrown as this family. */
package com.tencent.wcdb;

public class SQLException extends RuntimeException {
    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
