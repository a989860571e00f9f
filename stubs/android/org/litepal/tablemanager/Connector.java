// Stand-in for the LitePal ORM (not served by any registry): hands out the one SQLite database that the stand-in
// DataSupport stores its entities in.
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.litepal.LitePal;

public class Connector {
	public static final String DATABASE_NAME = "vote_litepal.db";

	private static SQLiteOpenHelper helper;
	private static Context helperContext;

	private Connector() {
	}

	/**
	 * Opens (creating the file if needed) the writable database. Tables are created by DataSupport when an entity
	 * class is first used, so a table nothing has used yet does not exist here.
	 */
	public static synchronized SQLiteDatabase getDatabase() {
		Context context = LitePal.getContext();
		if (helper == null || helperContext != context) {
			if (helper != null) {
				// LitePal.initialize was given another context (a new Application, as between Robolectric tests).
				helper.close();
			}
			helper = newHelper(context);
			helperContext = context;
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		if (!db.isOpen()) {
			// Closed from outside (e.g. by a test harness between tests): open afresh.
			helper = newHelper(context);
			db = helper.getWritableDatabase();
		}
		return db;
	}

	private static SQLiteOpenHelper newHelper(Context context) {
		return new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				// Tables are made on first use of each entity class.
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				// Columns are added on first use when an entity gains fields.
			}
		};
	}
}
