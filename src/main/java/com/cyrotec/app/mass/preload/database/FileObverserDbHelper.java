/*
 * Opens the file_obverser database at version 1 through the context from PreloadApp.initServices()
 * and creates the file_info table, whose rows record a file's path (the primary key, so unique),
 * name, directory, last-use time and length. The column-name constants are shared with
 * FileObverserDao, which builds its queries from them.
 */
package com.cyrotec.app.mass.preload.database;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.cyrotec.app.mass.preload.PreloadApp;
import com.cyrotec.app.plugin.common.YmtPluginDBHelper;

@NBSInstrumented
public class FileObverserDbHelper extends YmtPluginDBHelper {

    public static final String DB_NAME = "file_obverser";
    private static final int DB_VERSION = 1;

    public static final String TABLE_NAME = "file_info";
    public static final String COLUMN_PATH = "path";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DIR = "dir";
    public static final String COLUMN_LAST_USE = "last_use";
    public static final String COLUMN_LENGTH = "length";

    public FileObverserDbHelper() {
        // super must run first, so the method trace begins only after the base helper is built.
        super(PreloadApp.initServices(), DB_NAME, null, DB_VERSION);
        AppMethodBeat.i(6601);
        AppMethodBeat.o(6601);
    }

    @Override
    protected String getDbName() {
        return DB_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        AppMethodBeat.i(6602);
        String sql = "CREATE table " + TABLE_NAME + " (" + COLUMN_PATH
                + " TEXT primary key, " + COLUMN_NAME + " TEXT, " + COLUMN_DIR + " TEXT, " + COLUMN_LAST_USE + " DATE, " + COLUMN_LENGTH + " INTEGER " + ");";
        // The cast through Object lets a WCDB database be tested against the platform type; only a
        // platform instance goes through the NBS instrumentation wrapper.
        if(!((Object) database instanceof android.database.sqlite.SQLiteDatabase)) {
            database.execSQL(sql);
        }else{
            NBSSQLiteInstrumentation.execSQL((android.database.sqlite.SQLiteDatabase) (Object) database, sql);
        }
        AppMethodBeat.o(6602);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }
}
