/*
 * Reads and writes the file_info rows recording each observed file's path, name, directory,
 * last-use time and length, and sums their lengths per directory. Each write method runs its batch
 * in one transaction and marks it successful only when every row succeeds, so endTransaction in
 * finally rolls the batch back otherwise. Reads go through query, which orders by length
 * descending unless told otherwise, and toEntities turns the cursor into entities and closes it.
 * getNameMap combines getAllPaths, getCount and getLengthByPath into formatted sizes.
 */
package com.cyrotec.app.mass.preload.database.dao;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.tencent.matrix.trace.core.AppMethodBeat;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.tencent.wcdb.database.SQLiteOpenHelper;
import com.cyrotec.app.log.util.LogUtil;
import com.cyrotec.app.mass.preload.PreloadApp;
import com.cyrotec.app.mass.preload.database.FileObverserDbHelper;
import com.cyrotec.app.mass.preload.database.entity.FileObverserEntity;
import com.cyrotec.app.mass.preload.database.interfaces.IFileObverserDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

@NBSInstrumented
public class FileObverserDao implements IFileObverserDao {
    /**
     * Created once per DAO; each call asks it for a readable or writable database rather than
     * keeping one.
     */
    SQLiteOpenHelper dbHelper;

    public FileObverserDao() {
        AppMethodBeat.i(6586);
        dbHelper = new FileObverserDbHelper();
        AppMethodBeat.o(6586);
    }

    @Override
    public boolean insert(FileObverserEntity... entitys) {
        AppMethodBeat.i(6587);
        boolean result = false;
        if (entitys == null || entitys.length == 0) {
            AppMethodBeat.o(6587);
            return false;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        try {
            db.beginTransaction();

            for (FileObverserEntity entity : entitys) {
                ContentValues contentValues = toContentValues(entity);
                // Only a platform SQLiteDatabase is routed through NBS instrumentation, the same
                // split that delete and update use below.
                long rowId = !((Object) db instanceof android.database.sqlite.SQLiteDatabase) ? db.insert(FileObverserDbHelper.TABLE_NAME, null, contentValues) : NBSSQLiteInstrumentation.insert((android.database.sqlite.SQLiteDatabase) (Object) db, FileObverserDbHelper.TABLE_NAME, null, contentValues);
                if (rowId == -1) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            result = true;
        } finally {
            db.endTransaction();
            AppMethodBeat.o(6587);
        }
        return result;
    }

    @NonNull
    private ContentValues toContentValues(FileObverserEntity entity) {
        AppMethodBeat.i(6588);
        ContentValues contentValues = new ContentValues();
        contentValues.put(FileObverserDbHelper.COLUMN_PATH, entity.path);
        contentValues.put(FileObverserDbHelper.COLUMN_DIR, entity.dir);
        contentValues.put(FileObverserDbHelper.COLUMN_NAME, entity.name);
        contentValues.put(FileObverserDbHelper.COLUMN_LENGTH, entity.length);
        contentValues.put(FileObverserDbHelper.COLUMN_LAST_USE, entity.last_use);
        AppMethodBeat.o(6588);
        return contentValues;
    }

    @Override
    public boolean deleteByPaths(String... path) {
        AppMethodBeat.i(6589);
        boolean result = false;
        if (path == null || path.length == 0) {
            AppMethodBeat.o(6589);
            return false;
        }
        // quote and escape every path so it can be used as a SQL literal
        String[] escapedPaths = new String[path.length];
        for (int i = 0; i < path.length; i++) {
            // String.valueOf turns a null path into the text "null", and sqlEscapeString quotes
            // each path and doubles its single quotes: a'b and c become 'a''b','c' in the IN list.
            escapedPaths[i] = DatabaseUtils.sqlEscapeString(String.valueOf(path[i]));
        }
        String paths = TextUtils.join(",", escapedPaths);

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            int count = !((Object) db instanceof android.database.sqlite.SQLiteDatabase) ?
                    db.delete(FileObverserDbHelper.TABLE_NAME, FileObverserDbHelper.COLUMN_PATH + " in (" + paths + ")", null)
                    : NBSSQLiteInstrumentation.delete((android.database.sqlite.SQLiteDatabase) (Object) db, FileObverserDbHelper.TABLE_NAME, FileObverserDbHelper.COLUMN_PATH + " in (" + paths + ")", null);
            // The deleted count must equal the number of paths given, so a path with no row, or
            // one passed twice, rolls back the whole delete: ["x","x"] removes one row, 1 != 2,
            // and returns false.
            if (count != path.length) {
                return false;
            }
            db.setTransactionSuccessful();
            result = true;
        } finally {
            db.endTransaction();
            AppMethodBeat.o(6589);
        }

        return result;
    }

    @Override
    public boolean update(FileObverserEntity... entitys) {
        AppMethodBeat.i(6590);
        boolean result = false;
        if (entitys == null || entitys.length == 0) {
            AppMethodBeat.o(6590);
            return result;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (FileObverserEntity entity : entitys) {
                // Null entities and empty paths are skipped rather than failing the batch; if all
                // are skipped, the empty transaction still commits and true is returned.
                if (entity == null || TextUtils.isEmpty(entity.path)) {
                    continue;
                }
                ContentValues contentValues = toContentValues(entity);
                // Rows are matched by path through a bound argument; a path with no row updates
                // zero rows and still counts as success, so update never inserts.
                int rowId = !((Object) db instanceof android.database.sqlite.SQLiteDatabase) ?
                        db.update(FileObverserDbHelper.TABLE_NAME, contentValues, FileObverserDbHelper.COLUMN_PATH + "=?", toArgs(entity.path))
                        : NBSSQLiteInstrumentation.update((android.database.sqlite.SQLiteDatabase) (Object) db, FileObverserDbHelper.TABLE_NAME, contentValues, FileObverserDbHelper.COLUMN_PATH + "=?", toArgs(entity.path));
                if (rowId == -1) {
                    return result;
                }
            }
            db.setTransactionSuccessful();
            result = true;
        } finally {
            db.endTransaction();
            AppMethodBeat.o(6590);
        }

        return result;
    }

    @Override
    public List<FileObverserEntity> getAll() {
        AppMethodBeat.i(6591);
        // All rows, sorted by length descending through query's default order.
        Cursor cursor = query(null, null, null, null, null, null, null);
        List<FileObverserEntity> entities = toEntities(cursor);
        AppMethodBeat.o(6591);
        return entities;
    }

    /**
     * The caller owns the returned cursor and must close it; getCount and getLengthByPath pass a
     * sum expression as the only column.
     */
    public Cursor queryCursor(String[] columns, String selection, String[] args) {
        AppMethodBeat.i(6592);
        Cursor cursor = query(columns, selection, args, null, null, null, null);
        AppMethodBeat.o(6592);
        return cursor;
    }

    public Cursor query(String[] columns, String selection, String[] args, String groupBy, String having, String orderBy, String limit) {
        AppMethodBeat.i(6593);
        // A null orderBy becomes "length desc", so results always come sorted; limit accepts
        // SQLite's "offset,count" or a plain count.
        Cursor cursor = dbHelper.getReadableDatabase().query(FileObverserDbHelper.TABLE_NAME, columns, selection, args, groupBy, having, orderBy == null ? FileObverserDbHelper.COLUMN_LENGTH + " desc" : orderBy, limit);
        AppMethodBeat.o(6593);
        return cursor;
    }

    /**
     * Fields are filled by column name, so a projection with only some columns leaves the rest at
     * their defaults, and any other column, such as a sum(...) expression, is ignored. The cursor
     * is closed here, and a null cursor gives an empty list.
     */
    @NonNull
    private List<FileObverserEntity> toEntities(Cursor cursor) {
        AppMethodBeat.i(6594);
        List<FileObverserEntity> entities;
        if (cursor == null) {
            entities = new ArrayList<>();
            AppMethodBeat.o(6594);
            return entities;
        }

        entities = new ArrayList<>();
        while (cursor.moveToNext()) {
            int count = cursor.getColumnCount();
            String columnName = null;
            FileObverserEntity entity = new FileObverserEntity();
            for (int column = 0; column < count; column++) {
                columnName = cursor.getColumnName(column);
                switch (columnName) {
                    case FileObverserDbHelper.COLUMN_DIR:
                        entity.dir = cursor.getString(column);
                        break;
                    case FileObverserDbHelper.COLUMN_LENGTH:
                        entity.length = cursor.getLong(column);
                        break;
                    case FileObverserDbHelper.COLUMN_NAME:
                        entity.name = cursor.getString(column);
                        break;
                    case FileObverserDbHelper.COLUMN_LAST_USE:
                        entity.last_use = cursor.getLong(column);
                        break;
                    case FileObverserDbHelper.COLUMN_PATH:
                        entity.path = cursor.getString(column);
                        break;
                }
            }
            entities.add(entity);
        }
        cursor.close();
        AppMethodBeat.o(6594);
        return entities;
    }

    @Override
    public List<FileObverserEntity> getAllByDir(String dir) {
        AppMethodBeat.i(6595);
        // Exact match on dir, unlike the prefix match used by getByPath and getLengthByPath.
        Cursor cursor = query(null, FileObverserDbHelper.COLUMN_DIR + "=?", toArgs(dir), null, null, null, null);
        List<FileObverserEntity> entities = toEntities(cursor);
        AppMethodBeat.o(6595);
        return entities;
    }

    @Override
    public FileObverserEntity getByPath(String path) {
        AppMethodBeat.i(6596);
        // Returns the row with the newest last_use under the directory path, matched as in
        // getLengthByPath, or null when none matches. The limit "0,1" means offset 0 and one row.
        Cursor cursor = query(null, FileObverserDbHelper.COLUMN_DIR + " like ?", toArgs(path + "%"), null, null, FileObverserDbHelper.COLUMN_LAST_USE + " desc", "0,1");
        List<FileObverserEntity> entities = toEntities(cursor);
        FileObverserEntity entity = entities.size() == 0 ? null : entities.get(0);
        AppMethodBeat.o(6596);
        return entity;
    }

    @Override
    public long getCount() {
        AppMethodBeat.i(6597);
        Cursor cursor = null;
        try {
            // Sums length over every row; the length-desc order that query appends has no effect
            // on the single aggregate row.
            cursor = queryCursor(toArgs("sum(" + FileObverserDbHelper.COLUMN_LENGTH + ")"), null, null);

            if (cursor.moveToFirst()) {
                long count = cursor.getLong(0);
                return count;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            AppMethodBeat.o(6597);
        }
        return -1;
    }

    @Override
    public long getLengthByPath(String path) {
        AppMethodBeat.i(6598);
        Cursor cursor = null;
        try {
            // dir like path% selects the directory and every dir starting with it, so "/a" also
            // covers "/a/b" and "/ab"; a % or _ inside path keeps its LIKE meaning, and SQLite's
            // LIKE ignores ASCII case by default.
            cursor = queryCursor(toArgs("sum(" + FileObverserDbHelper.COLUMN_LENGTH + ")"), FileObverserDbHelper.COLUMN_DIR + " like ?", toArgs(path + "%"));
            if (cursor.moveToFirst()) {
                long size = cursor.getLong(0);
                LogUtil.debug("sumDirSize --> " + path + " size --> " + size);
                return size;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            AppMethodBeat.o(6598);
        }
        return -1;
    }

    @NonNull
    private String[] toArgs(String... path) {
        return path;
    }

    @Override
    public Set<String> getAllPaths() {
        AppMethodBeat.i(6599);
        // Grouping by dir returns each distinct directory once; the TreeSet keeps them in natural
        // string order, so "/a" comes before "/a/b".
        Cursor query = dbHelper.getReadableDatabase().query(FileObverserDbHelper.TABLE_NAME, toArgs(FileObverserDbHelper.COLUMN_DIR), null, null, FileObverserDbHelper.COLUMN_DIR, null, null, null);

        Set<String> paths = new TreeSet<>();
        try {
            while (query.moveToNext()) {
                String dir = query.getString(0);
                paths.add(dir);
            }
        } finally {
            query.close();
            AppMethodBeat.o(6599);
        }
        return paths;
    }

    @Override
    public Map<String, String> getNameMap() {
        AppMethodBeat.i(6600);
        Set<String> allPaths = getAllPaths();
        Map<String, String> nameSizeMap = new HashMap<>();
        PreloadApp app = PreloadApp.initServices();
        // The "total" entry holds the sum over all rows from getCount.
        nameSizeMap.put("total", Formatter.formatFileSize(app, getCount()));
        for (String path : allPaths) {
            // Each directory runs its own prefix-sum query, so a parent's figure includes its
            // subdirectories: 100 bytes under "/a" and 50 under "/a/b" give 150 for "/a" and 50
            // for "/a/b".
            String size = Formatter.formatFileSize(app, getLengthByPath(path));
            nameSizeMap.put(path, size);
        }
        AppMethodBeat.o(6600);
        return nameSizeMap;
    }
}
