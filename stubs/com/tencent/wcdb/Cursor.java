/* Stand-in for WCDB's Cursor (com.tencent.wcdb:wcdb-android works in a native library the JVM can't load):
 * the cursors of this stand-in are android.database.sqlite cursors. */
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
