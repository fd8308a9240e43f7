/*
 * Reads and writes traffic counter rows, with the lookup and update methods treating timestamp,
 * f_code and wifi flag together as a row's key. Every read goes through query and toEntityList.
 * toEntityList also fills each entity's time field with a yyyy-MM-dd string derived from ts.
 * queryBeforeDate and deleteBeforeDate both use a strict less-than bound on ts.
 */
package com.cyrotec.app.plugin.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.cyrotec.app.plugin.common.entity.TrafficDataEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class TrafficStatsDaoImpl {
	SQLiteOpenHelper dbHelper = new TrafficStatsDBHelper();
	/**
	 * Formats in the device's default time zone, and is shared by every conversion of this
	 * instance.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public long addTrafficData(TrafficDataEntity dataEntity) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		return database.insert(TrafficStatsDBHelper.TABLE_NAME, null, toContentValues(dataEntity));
	}

	public List<TrafficDataEntity> queryBeforeDate(long time) {
		String selection = TrafficStatsDBHelper.TS + "<?";
		// The timestamp is bound as a string argument rather than joined into the SQL text.
		String[] selectionArgs = toStringArray(time + "");
		Cursor cursor = query(null, selection, selectionArgs, null, null, null, null);
		List<TrafficDataEntity> trafficDataEntities = toEntityList(cursor);
		// No match gives null rather than an empty list.
		return trafficDataEntities != null && trafficDataEntities.size() > 0 ? trafficDataEntities : null;
	}

	public TrafficDataEntity queryByTimeAndFCodeAndWifi(long time, int f_code, boolean wifi) {
		String selection = TrafficStatsDBHelper.TS + "=? And " + TrafficStatsDBHelper.FCODE + "=? And " + TrafficStatsDBHelper.WIFI + "=?";
		// Booleans become "1" or "0". For example, ts 1000, f_code 3 and wifi true bind as
		// {"1000", "3", "1"}.
		String[] selectionArgs = toStringArray(time + "", f_code + "", (wifi ? 1 : 0) + "");
		Cursor cursor = query(null, selection, selectionArgs, null, null, null, null);
		List<TrafficDataEntity> trafficDataEntities = toEntityList(cursor);
		// Only the first match is returned, and the schema does not prevent duplicates for the
		// same key.
		return trafficDataEntities != null && trafficDataEntities.size() > 0 ? trafficDataEntities.get(0) : null;
	}

	/**
	 * Same lookup as the one above, but it takes the key fields from the entity.
	 */
	public TrafficDataEntity queryByTimeAndFCodeAndWifi(TrafficDataEntity dataEntity) {
		String selection = TrafficStatsDBHelper.TS + "=? And " + TrafficStatsDBHelper.FCODE + "=? And " + TrafficStatsDBHelper.WIFI + "=?";
		String[] selectionArgs = toStringArray(dataEntity.ts + "", dataEntity.f_code + "", (dataEntity.wifi ? 1 : 0) + "");
		Cursor cursor = query(null, selection, selectionArgs, null, null, null, null);
		List<TrafficDataEntity> trafficDataEntities = toEntityList(cursor);
		return trafficDataEntities != null && trafficDataEntities.size() > 0 ? trafficDataEntities.get(0) : null;
	}

	/**
	 * Varargs already arrive as an array, so the argument is returned unchanged.
	 */
	private String[] toStringArray(String... args) {
		return args;
	}

	public int update(TrafficDataEntity dataEntity) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String where = TrafficStatsDBHelper.TS + "=? And " + TrafficStatsDBHelper.FCODE + "=? And " + TrafficStatsDBHelper.WIFI + "=?";
		String[] whereArgs = toStringArray(dataEntity.ts + "", dataEntity.f_code + "", (dataEntity.wifi ? 1 : 0) + "");
		// Rewrites every column, key columns included, of each row that matches the entity's ts,
		// f_code and wifi. The return value is the number of rows changed, which is 0 when no row
		// matches.
		return db.update(TrafficStatsDBHelper.TABLE_NAME, toContentValues(dataEntity), where, whereArgs);
	}

	public void deleteAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(TrafficStatsDBHelper.TABLE_NAME, null, null);
	}

	public int deleteBeforeDate(long initDate) {

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The bound is strict, so a row whose ts equals initDate survives. initDate is joined into
		// the SQL as a number.
		return db.delete(TrafficStatsDBHelper.TABLE_NAME, TrafficStatsDBHelper.TS + " < " + initDate, null);
	}


	public Cursor query(String[] projection, String selection,
						String[] selectionArgs, String groupBy, String having,
						String sortOrder, String limit) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		return db.query(TrafficStatsDBHelper.TABLE_NAME, projection, selection, selectionArgs, groupBy, having, sortOrder, limit);
	}

	@NonNull
	private ContentValues toContentValues(TrafficDataEntity dataEntity) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(TrafficStatsDBHelper.FCODE, dataEntity.f_code);
		contentValues.put(TrafficStatsDBHelper.TS, dataEntity.ts);
		// wifi is stored as 1 for true and 0 for false, matching the lookup arguments.
		contentValues.put(TrafficStatsDBHelper.WIFI, dataEntity.wifi ? 1 : 0);
		contentValues.put(TrafficStatsDBHelper.APK, dataEntity.apk);
		contentValues.put(TrafficStatsDBHelper.DOWNLOAD, dataEntity.download);
		contentValues.put(TrafficStatsDBHelper.IMAGEDOWN, dataEntity.image_down);
		contentValues.put(TrafficStatsDBHelper.VIDEODOWN, dataEntity.video_down);
		return contentValues;
	}

	@NonNull
	private List<TrafficDataEntity> toEntityList(Cursor cursor) {
		if (cursor == null) {
			return new ArrayList<>();
		}
		List<TrafficDataEntity> dataEntities = new ArrayList<>();
		try {
			while (cursor.moveToNext()) {
				int count = cursor.getColumnCount();
				TrafficDataEntity dataEntity = new TrafficDataEntity();
				for (int i = 0; i < count; i++) {
					switch (cursor.getColumnName(i)) {
						case TrafficStatsDBHelper.FCODE:
							dataEntity.f_code = cursor.getInt(i);
							break;
						case TrafficStatsDBHelper.TS:
							dataEntity.ts = cursor.getLong(i);
							// time is derived only when ts is in the projection; otherwise it
							// keeps its default.
							dataEntity.time = dateFormat.format(Long.valueOf(dataEntity.ts));
							break;
						case TrafficStatsDBHelper.WIFI:
							int value = cursor.getInt(i);
							// Any stored value other than 1 reads as false.
							dataEntity.wifi = value == 1;
							break;
						case TrafficStatsDBHelper.APK:
							dataEntity.apk = cursor.getInt(i);
							break;
						case TrafficStatsDBHelper.DOWNLOAD:
							dataEntity.download = cursor.getInt(i);
							break;
						case TrafficStatsDBHelper.VIDEODOWN:
							dataEntity.video_down = cursor.getInt(i);
							break;
						case TrafficStatsDBHelper.IMAGEDOWN:
							dataEntity.image_down = cursor.getInt(i);
							break;
					}
				}
				dataEntities.add(dataEntity);
			}
		} finally {
			// Closing here consumes the cursor returned by query, so it cannot be read again.
			cursor.close();
		}
		return dataEntities;
	}
}
