// Stand-in for the LitePal ORM (not served by any registry): the query built by DataSupport.where/order, run by
// find(Class).
package org.litepal.crud;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import org.litepal.tablemanager.Connector;

public class ClusterQuery {
	private String[] conditions;
	private String orderBy;

	ClusterQuery() {
	}

	/**
	 * First element: where clause with ? placeholders; the rest: its arguments.
	 */
	public ClusterQuery where(String... conditions) {
		this.conditions = conditions;
		return this;
	}

	/**
	 * An SQL order-by clause, e.g. "time desc".
	 */
	public ClusterQuery order(String column) {
		this.orderBy = column;
		return this;
	}

	/**
	 * The matching rows as new entities. The list is always an ArrayList (callers cast it).
	 */
	public <T> List<T> find(Class<T> modelClass) {
		TableMapping mapping = TableMapping.of(modelClass);
		SQLiteDatabase db = Connector.getDatabase();
		mapping.ensureTable(db);
		ArrayList<T> list = new ArrayList<T>();
		Cursor cursor = db.query(mapping.table, null, DataSupport.whereClause(conditions),
				DataSupport.whereArgs(conditions), null, null, orderBy);
		try {
			while (cursor.moveToNext()) {
				list.add(mapping.fromCursor(modelClass, cursor));
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
