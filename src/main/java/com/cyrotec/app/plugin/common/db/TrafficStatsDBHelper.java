/*
 * Opens the traffic statistics SQLite database. On first creation it builds one table of counters
 * for apk, general, image and video downloads. The DAO treats timestamp, f_code and the wifi flag
 * together as the identity of a row.
 */
package com.cyrotec.app.plugin.common.db;

import android.database.sqlite.SQLiteDatabase;

import com.cyrotec.app.mass.YMTApp;
import com.cyrotec.app.mass.database.DBHelper;

public class TrafficStatsDBHelper extends DBHelper {
	public final static String DB_NAME = "traffic.db";
	public static final String TABLE_NAME = "stats_data";
	public static final String FCODE = "f_code";
	public static final String APK = "apk";
	public static final String IMAGEDOWN = "image_down";
	public static final String DOWNLOAD = "download";
	public static final String VIDEODOWN = "video_down";
	public static final String WIFI = "wifi";
	public static final String TS = "ts";
	private static final int DB_VERSION = 1;

	public TrafficStatsDBHelper() {
		super(YMTApp.getContext(), DB_NAME, DB_VERSION, null);
	}

	@Override
	protected String getDbName() {
		return DB_NAME;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// wifi is an INTEGER that the DAO writes as 1 or 0. No unique constraint exists on ts,
		// f_code and wifi together.
		db.execSQL("CREATE table IF NOT EXISTS " + TABLE_NAME + " (" +
				FCODE + " INTEGER, " +
				WIFI + " INTEGER, " +
				TS + " BIGINT, " +
				APK + " INTEGER, " +
				DOWNLOAD + " INTEGER, " +
				IMAGEDOWN + " INTEGER, " +
				VIDEODOWN + " INTEGER" +
				");");
	}

	/**
	 * Empty for version 1, so existing tables stay as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
