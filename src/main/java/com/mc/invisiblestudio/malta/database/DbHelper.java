/*
 * Opens the local SQLite file maltaculture.db at schema version 1 through one shared helper, and
 * on first creation runs the CREATE statement of each of the six table classes.
 */
package com.mc.invisiblestudio.malta.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "maltaculture.db";
	private static final int DATABASE_VERSION = 1;
	private static DbHelper helper = null;

	private DbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Builds the instance lazily on the first call and returns that same instance afterwards, so a
	 * context passed on any later call is ignored.
	 */
	public static DbHelper getHelper(Context context) {
		if (helper == null) {
			helper = new DbHelper(context);
		}
		return helper;
	}

	private String[] table_list = new String[] { Article.CREATE, Category.CREATE, Geoloc.CREATE, Slider.CREATE, Link.CREATE, Filters.CREATE };

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (int i = 0; i < table_list.length; i++) {
			db.execSQL(table_list[i]);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
