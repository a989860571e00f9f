/*
 * Opens the city database file and fills it from the city.sql asset when any of the three tables
 * is absent. openDatabase must run before getDatabase returns a usable handle. After
 * closeDatabase, the next openDatabase opens the file again, because the closed handle fails
 * isOpen. The import drops the three tables, splits the script with splitStatements and runs the
 * statements in one transaction.
 */
package com.quaritra.vote.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 省市区数据库管理：打开 city.db，首次使用时从 assets/city.sql 逐条导入数据。
 * Tables: pi_b_province, pi_b_city, pi_b_area. closeDatabase() may be followed by another
 * close on the same handle (CityUtils does this); SQLiteDatabase tolerates that.
 */
public class CityDBManager {
	private static final String TAG = "CityDBManager";
	public static final String DB_NAME = "city.db";
	public static final String SQL_ASSET = "city.sql";
	private static final String[] TABLES = {"pi_b_province", "pi_b_city", "pi_b_area"};

	private final Context context;
	private SQLiteDatabase database;

	public CityDBManager(Context context) {
		// The manager keeps the application context when one exists, rather than the caller's
		// context.
		Context app = context.getApplicationContext();
		this.context = app != null ? app : context;
	}

	/**
	 * 打开数据库（不存在则创建），表缺失时从 assets 导入。
	 * 文件无法打开时退回内存数据库，保证 getDatabase() 不为 null。
	 */
	public synchronized void openDatabase() {
		if (database != null && database.isOpen()) {
			return;
		}
		try {
			File file = context.getDatabasePath(DB_NAME);
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			database = SQLiteDatabase.openOrCreateDatabase(file, null);
		} catch (Exception e) {
			Log.e(TAG, "open " + DB_NAME + " failed, using in-memory database", e);
			// A database from SQLiteDatabase.create(null) lives in memory and starts empty, so the
			// import below runs on each such open.
			database = SQLiteDatabase.create(null);
		}
		if (!hasTables(database)) {
			importSql(database);
		}
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}

	/** 关闭数据库，可重复调用。 */
	public synchronized void closeDatabase() {
		if (database != null && database.isOpen()) {
			database.close();
		}
	}

	// 三张表是否都已存在
	private static boolean hasTables(SQLiteDatabase db) {
		Cursor c = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name IN (?,?,?)",
				TABLES);
		try {
			// The three names are bound and counted; all 3 must exist, so a partly built database
			// is imported again.
			return c.moveToFirst() && c.getInt(0) == TABLES.length;
		} finally {
			c.close();
		}
	}

	// 在一个事务中执行 city.sql，失败则整体回滚
	private void importSql(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			for (String table : TABLES) {
				// Dropping first lets an earlier partial import be replaced without table-exists
				// errors.
				db.execSQL("DROP TABLE IF EXISTS " + table);
			}
			for (String sql : splitStatements(readAsset())) {
				db.execSQL(sql);
			}
			// Any exception skips this step, so endTransaction rolls back every statement and the
			// tables stay missing for the next openDatabase to retry.
			db.setTransactionSuccessful();
		} catch (Exception e) {
			Log.e(TAG, "import " + SQL_ASSET + " failed", e);
		} finally {
			db.endTransaction();
		}
	}

	private String readAsset() throws IOException {
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(context.getAssets().open(SQL_ASSET), "UTF-8"));
		try {
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[8192];
			int n;
			while ((n = reader.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
			return sb.toString();
		} finally {
			reader.close();
		}
	}

	/**
	 * 按分号拆分语句；忽略单引号字符串内的分号和 "--" 行注释。
	 */
	static List<String> splitStatements(String text) {
		// For "INSERT INTO t VALUES ('a;b'); -- x\nSELECT 1" the result is two statements: the
		// INSERT with 'a;b' intact, and SELECT 1.
		List<String> list = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		boolean inQuote = false;
		int len = text.length();
		for (int i = 0; i < len; i++) {
			char ch = text.charAt(i);
			if (inQuote) {
				sb.append(ch);
				if (ch == '\'') {
					inQuote = false;
				}
			} else if (ch == '-' && i + 1 < len && text.charAt(i + 1) == '-') {
				// Outside quotes, "--" skips up to the newline and the for loop's i++ steps over
				// it, so one '\n' is appended in its place to keep tokens apart.
				while (i < len && text.charAt(i) != '\n') {
					i++;
				}
				sb.append('\n');
			} else if (ch == ';') {
				addStatement(list, sb);
			} else {
				// A doubled quote inside a string closes it and at once reopens it, so the text
				// after it stays inside the string.
				if (ch == '\'') {
					inQuote = true;
				}
				sb.append(ch);
			}
		}
		// Text after the last semicolon becomes a statement too, and addStatement drops blank
		// pieces.
		addStatement(list, sb);
		return list;
	}

	private static void addStatement(List<String> list, StringBuilder sb) {
		String sql = sb.toString().trim();
		if (sql.length() > 0) {
			list.add(sql);
		}
		sb.setLength(0);
	}
}
