/*
 * Opens a SQLite database without creating or migrating any tables, and turns off write-ahead
 * logging each time a connection is opened.
 */
package com.ixdetix.autologo.cameraphoto.rjs.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper{

	public SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) { }

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		// Runs after the superclass hook, so each opened connection leaves write-ahead logging
		// mode.
		db.disableWriteAheadLogging();
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }

	
}
