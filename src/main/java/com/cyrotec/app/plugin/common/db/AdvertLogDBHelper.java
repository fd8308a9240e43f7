/*
 * Opens the ad log SQLite database through the app-wide context. On first creation it builds a
 * single table of ad id, type, attribute text and timestamp.
 */
package com.cyrotec.app.plugin.common.db;

import android.database.sqlite.SQLiteDatabase;

import com.cyrotec.app.mass.YMTApp;
import com.cyrotec.app.mass.database.DBHelper;

public class AdvertLogDBHelper extends DBHelper {
	public final static String DB_NAME = "ad_log_v2.db";
	public static final String TABLE_NAME = "advert_log";
	public static final String AD_ID = "ad_id";
	public static final String TYPE = "type";
	private static final int DB_VERSION = 1;
	public static final String ATTR = "attr";
	public static final String TS = "ts";

	public AdvertLogDBHelper() {
		super(YMTApp.getContext(), DB_NAME, DB_VERSION, null);
	}

	@Override
	protected String getDbName() {
		return DB_NAME;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no primary key or unique constraint, so identical events are stored as
		// separate rows.
		db.execSQL("CREATE table IF NOT EXISTS " + TABLE_NAME + " (" +
				AD_ID + " TEXT, " +
				TYPE + " INTEGER, " +
				ATTR + " TEXT, " +
				TS + " BIGINT);");
	}

	/**
	 * Empty because only schema version 1 exists. Raising DB_VERSION alone would leave existing
	 * tables unchanged, since onCreate does not run on upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
