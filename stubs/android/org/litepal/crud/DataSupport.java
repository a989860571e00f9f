// Stand-in for the LitePal ORM (not served by any registry): a small mapper over SQLite for the calls this app
// makes. Entities extend DataSupport; see TableMapping for how tables and columns are named.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.Arrays;
import java.util.Collection;

import org.litepal.tablemanager.Connector;

/**
 * Conditions are LitePal style: the first element is the where clause with ? placeholders, the others are its
 * arguments. No conditions (or null) means every row.
 */
public abstract class DataSupport {
	private static final String TAG = "LitePal";

	/** Row id once saved or loaded; 0 before. Transient so Gson and the mapping leave it alone. */
	private transient long baseObjId;

	/**
	 * Inserts the entity if it has no row yet, otherwise updates its row. The row id is also written to the
	 * entity's own int or long "id" field if it declares one. False if SQLite refused the write.
	 */
	public synchronized boolean save() {
		TableMapping mapping = TableMapping.of(getClass());
		SQLiteDatabase db = Connector.getDatabase();
		mapping.ensureTable(db);
		ContentValues values = mapping.toValues(this, false);
		try {
			long id = savedId(mapping);
			if (id > 0 && db.update(mapping.table, values, "id = ?", new String[] { String.valueOf(id) }) > 0) {
				return true;
			}
			long newId = db.insertOrThrow(mapping.table, "id", values);
			assignId(mapping, newId);
			return true;
		} catch (SQLException e) {
			Log.e(TAG, "save into " + mapping.table + " failed", e);
			return false;
		}
	}

	/**
	 * Deletes the entity's row; afterwards it counts as not saved. Returns the number of rows deleted (0 or 1).
	 */
	public synchronized int delete() {
		TableMapping mapping = TableMapping.of(getClass());
		long id = savedId(mapping);
		if (id <= 0) {
			return 0;
		}
		SQLiteDatabase db = Connector.getDatabase();
		mapping.ensureTable(db);
		int rows = db.delete(mapping.table, "id = ?", new String[] { String.valueOf(id) });
		assignId(mapping, 0);
		return rows;
	}

	/**
	 * Writes this entity's fields that are not at their Java default (null, 0, false) into every row matching the
	 * conditions. Returns the number of rows updated.
	 */
	public synchronized int updateAll(String... conditions) {
		TableMapping mapping = TableMapping.of(getClass());
		SQLiteDatabase db = Connector.getDatabase();
		mapping.ensureTable(db);
		ContentValues values = mapping.toValues(this, true);
		if (values.size() == 0) {
			return 0;
		}
		return db.update(mapping.table, values, whereClause(conditions), whereArgs(conditions));
	}

	public static ClusterQuery where(String... conditions) {
		return new ClusterQuery().where(conditions);
	}

	public static ClusterQuery order(String column) {
		return new ClusterQuery().order(column);
	}

	/**
	 * Deletes the rows of modelClass matching the conditions; returns how many.
	 */
	public static int deleteAll(Class<?> modelClass, String... conditions) {
		TableMapping mapping = TableMapping.of(modelClass);
		SQLiteDatabase db = Connector.getDatabase();
		mapping.ensureTable(db);
		return db.delete(mapping.table, whereClause(conditions), whereArgs(conditions));
	}

	/**
	 * Saves each entity, in one transaction.
	 */
	public static <T extends DataSupport> void saveAll(Collection<T> collection) {
		SQLiteDatabase db = Connector.getDatabase();
		db.beginTransaction();
		try {
			for (T entity : collection) {
				entity.save();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Puts the values (keys are column names, i.e. field names) into the rows of modelClass matching the
	 * conditions; returns how many rows.
	 */
	public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
		TableMapping mapping = TableMapping.of(modelClass);
		SQLiteDatabase db = Connector.getDatabase();
		mapping.ensureTable(db);
		return db.update(mapping.table, values, whereClause(conditions), whereArgs(conditions));
	}

	private long savedId(TableMapping mapping) {
		return baseObjId > 0 ? baseObjId : mapping.getDeclaredId(this);
	}

	void assignId(TableMapping mapping, long id) {
		baseObjId = id;
		mapping.setDeclaredId(this, id);
	}

	static String whereClause(String[] conditions) {
		return conditions == null || conditions.length == 0 ? null : conditions[0];
	}

	static String[] whereArgs(String[] conditions) {
		if (conditions == null || conditions.length < 2) {
			return null;
		}
		return Arrays.copyOfRange(conditions, 1, conditions.length);
	}
}
