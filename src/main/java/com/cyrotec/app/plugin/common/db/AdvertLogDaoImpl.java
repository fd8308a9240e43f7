/*
 * Stores ad tracking events in the advert_log table and reads them back as AdTrackData objects.
 * Each write maps a record's four fields to columns through toContentValues. Each read runs query
 * and converts the cursor with toTrackDataList, which also closes it. The list-returning reads
 * give null instead of an empty list.
 */
package com.cyrotec.app.plugin.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.cyrotec.app.mass.apiEntity.AdTrackData;

import java.util.ArrayList;
import java.util.List;

public class AdvertLogDaoImpl {
	/**
	 * Each DAO instance gets its own helper, which opens the database lazily on the first
	 * get...Database call.
	 */
	SQLiteOpenHelper dbHelper = new AdvertLogDBHelper();

	public long addTrackData(AdTrackData trackData) {
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		return database.insert(AdvertLogDBHelper.TABLE_NAME, null, toContentValues(trackData));
	}

	public List<AdTrackData> queryTrackDatas() {
		Cursor cursor = query(null, null, null, null, null, null, null);
		List<AdTrackData> trackDatas = toTrackDataList(cursor);
		// An empty table yields null, not an empty list.
		return trackDatas != null && trackDatas.size() > 0 ? trackDatas : null;
	}
	public List<AdTrackData> queryNumTrackDatas(int num) {
		// Rows are sorted by ts ascending, so num = 50 returns the 50 oldest rows. The limit is
		// passed as text.
		Cursor cursor = query(null, null, null, null, null, AdvertLogDBHelper.TS, num + "");
		List<AdTrackData> trackDatas = toTrackDataList(cursor);
		return trackDatas != null && trackDatas.size() > 0 ? trackDatas : null;
	}
	public int countTrackData() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String sql = "select count(*) from " + AdvertLogDBHelper.TABLE_NAME ;
		Cursor cursor = db.rawQuery(sql, null);
		Integer result = 0;
		// count(*) returns one row even for an empty table, holding 0. The guard keeps result at 0
		// if no row comes back.
		if (cursor != null &&  cursor.getCount() > 0) {
			cursor.moveToFirst();
			result = cursor.getInt(0);
		}
		cursor.close();
		return result;
	}
	public int deleteUtilTime(long time) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// The bound is inclusive, so rows whose ts equals time are deleted too. time is joined
		// into the SQL as a number rather than bound as an argument.
		return db.delete(AdvertLogDBHelper.TABLE_NAME, AdvertLogDBHelper.TS + " <= " + time, null);
	}

	public void deleteAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(AdvertLogDBHelper.TABLE_NAME, null, null);
	}

	public Cursor query(String[] columns, String selection,
						String[] selectionArgs, String groupBy, String having,
						String orderBy, String limit) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		return db.query(AdvertLogDBHelper.TABLE_NAME, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	@NonNull
	private ContentValues toContentValues(AdTrackData trackData) {
		ContentValues contentValues = new ContentValues();
		contentValues.put(AdvertLogDBHelper.AD_ID, trackData.ad_id);
		contentValues.put(AdvertLogDBHelper.TS, trackData.ts);
		contentValues.put(AdvertLogDBHelper.TYPE, trackData.type);
		contentValues.put(AdvertLogDBHelper.ATTR, trackData.attr);
		return contentValues;
	}

	@NonNull
	private List<AdTrackData> toTrackDataList(Cursor cursor) {
		if (cursor == null) {
			return new ArrayList<>();
		}
		List<AdTrackData> trackDatas = new ArrayList<>();
		try {
			while (cursor.moveToNext()) {
				// Columns are matched by name, so a projection that omits some columns leaves
				// those fields at their defaults.
				int count = cursor.getColumnCount();
				AdTrackData trackData = new AdTrackData();
				for (int i = 0; i < count; i++) {
					switch (cursor.getColumnName(i)) {
						case AdvertLogDBHelper.AD_ID:
							trackData.ad_id = cursor.getInt(i);
							break;
						case AdvertLogDBHelper.ATTR:
							trackData.attr = cursor.getString(i);
							break;
						case AdvertLogDBHelper.TS:
							trackData.ts = cursor.getLong(i);
							break;
						case AdvertLogDBHelper.TYPE:
							trackData.type = cursor.getInt(i);
							break;
					}
				}
				trackDatas.add(trackData);
			}
		} finally {
			// The cursor is closed here even when conversion throws, so callers cannot read it
			// again.
			cursor.close();
		}
		return trackDatas;
	}
}
