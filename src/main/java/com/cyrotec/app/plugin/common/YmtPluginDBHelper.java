/*
 * Abstract base for plugin database helpers that passes its constructor arguments unchanged to
 * YmtDBHelper, with or without a DatabaseErrorHandler, using WCDB's database types.
 */
package com.cyrotec.app.plugin.common;

import android.content.Context;

import com.tencent.wcdb.DatabaseErrorHandler;
import com.tencent.wcdb.database.SQLiteDatabase;
import com.cyrotec.app.persistence.database.YmtDBHelper;

public abstract class YmtPluginDBHelper extends YmtDBHelper {

	public YmtPluginDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	public YmtPluginDBHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}
	
	
}
