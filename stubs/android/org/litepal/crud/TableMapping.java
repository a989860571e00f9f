// Stand-in for the LitePal ORM (not served by any registry): maps an entity class to its SQLite table, one column
// per stored field, and converts between entities and rows.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Table: the lower-cased simple class name. Columns: "id" (integer primary key) and one per non-static,
 * non-transient field of type int, long, boolean, float, double or String, named by the lower-cased field name;
 * fields of other types are not stored. A field named "id" is not a column of its own: if it is an int or long it
 * mirrors the row id.
 */
final class TableMapping {
	private static final Map<Class<?>, TableMapping> MAPPINGS = new HashMap<Class<?>, TableMapping>();
	private static final Set<String> CHECKED_TABLES = new HashSet<String>();
	private static SQLiteDatabase checkedDb;

	final String table;
	private final List<Field> fields = new ArrayList<Field>();
	private Field idField;

	static synchronized TableMapping of(Class<?> type) {
		TableMapping mapping = MAPPINGS.get(type);
		if (mapping == null) {
			mapping = new TableMapping(type);
			MAPPINGS.put(type, mapping);
		}
		return mapping;
	}

	private TableMapping(Class<?> type) {
		table = type.getSimpleName().toLowerCase(Locale.US);
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = type; c != null && c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
			chain.add(0, c);
		}
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				int mod = f.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) {
					continue;
				}
				if (f.getName().equalsIgnoreCase("id")) {
					if (f.getType() == int.class || f.getType() == long.class) {
						f.setAccessible(true);
						idField = f;
					}
					continue;
				}
				if (sqlType(f.getType()) != null) {
					f.setAccessible(true);
					fields.add(f);
				}
			}
		}
	}

	private static String sqlType(Class<?> t) {
		if (t == int.class || t == long.class || t == boolean.class) {
			return "INTEGER";
		}
		if (t == float.class || t == double.class) {
			return "REAL";
		}
		if (t == String.class) {
			return "TEXT";
		}
		return null;
	}

	private static String column(Field f) {
		return f.getName().toLowerCase(Locale.US);
	}

	/**
	 * Creates the table if it is missing, or adds the columns it lacks; checked once per table and database.
	 */
	void ensureTable(SQLiteDatabase db) {
		synchronized (TableMapping.class) {
			if (db != checkedDb) {
				CHECKED_TABLES.clear();
				checkedDb = db;
			}
			if (CHECKED_TABLES.contains(table)) {
				return;
			}
			Set<String> existing = new HashSet<String>();
			Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
			try {
				int nameIndex = cursor.getColumnIndexOrThrow("name");
				while (cursor.moveToNext()) {
					existing.add(cursor.getString(nameIndex).toLowerCase(Locale.US));
				}
			} finally {
				cursor.close();
			}
			if (existing.isEmpty()) {
				StringBuilder sql = new StringBuilder();
				sql.append("CREATE TABLE \"").append(table).append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
				for (Field f : fields) {
					sql.append(", \"").append(column(f)).append("\" ").append(sqlType(f.getType()));
				}
				sql.append(")");
				db.execSQL(sql.toString());
			} else {
				for (Field f : fields) {
					if (!existing.contains(column(f))) {
						db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + column(f) + "\" "
								+ sqlType(f.getType()));
					}
				}
			}
			CHECKED_TABLES.add(table);
		}
	}

	/**
	 * The entity's stored fields as column values; with changedOnly, only those not at the Java default (null, 0,
	 * false).
	 */
	ContentValues toValues(Object entity, boolean changedOnly) {
		ContentValues values = new ContentValues();
		for (Field f : fields) {
			Object value;
			try {
				value = f.get(entity);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
			if (changedOnly && isDefault(value)) {
				continue;
			}
			String col = column(f);
			if (value == null) {
				values.putNull(col);
			} else if (value instanceof Boolean) {
				values.put(col, ((Boolean) value).booleanValue() ? 1 : 0);
			} else if (value instanceof Integer) {
				values.put(col, (Integer) value);
			} else if (value instanceof Long) {
				values.put(col, (Long) value);
			} else if (value instanceof Float) {
				values.put(col, (Float) value);
			} else if (value instanceof Double) {
				values.put(col, (Double) value);
			} else {
				values.put(col, (String) value);
			}
		}
		return values;
	}

	private static boolean isDefault(Object value) {
		if (value == null || Boolean.FALSE.equals(value)) {
			return true;
		}
		return value instanceof Number && ((Number) value).doubleValue() == 0;
	}

	/**
	 * A new entity holding the cursor's current row.
	 */
	<T> T fromCursor(Class<T> type, Cursor cursor) {
		T entity = instantiate(type);
		try {
			for (Field f : fields) {
				int index = cursor.getColumnIndex(column(f));
				if (index < 0) {
					continue;
				}
				Class<?> t = f.getType();
				if (t == String.class) {
					f.set(entity, cursor.isNull(index) ? null : cursor.getString(index));
				} else if (t == int.class) {
					f.setInt(entity, cursor.getInt(index));
				} else if (t == long.class) {
					f.setLong(entity, cursor.getLong(index));
				} else if (t == boolean.class) {
					f.setBoolean(entity, cursor.getInt(index) != 0);
				} else if (t == float.class) {
					f.setFloat(entity, cursor.getFloat(index));
				} else {
					f.setDouble(entity, cursor.getDouble(index));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		long id = cursor.getLong(cursor.getColumnIndexOrThrow("id"));
		if (entity instanceof DataSupport) {
			((DataSupport) entity).assignId(this, id);
		} else {
			setDeclaredId(entity, id);
		}
		return entity;
	}

	/**
	 * Uses the no-argument constructor if there is one, otherwise the one with fewest parameters, given null, 0 or
	 * false; the fields are overwritten from the row afterwards.
	 */
	private static <T> T instantiate(Class<T> type) {
		Constructor<?> best = null;
		for (Constructor<?> c : type.getDeclaredConstructors()) {
			if (best == null || c.getParameterTypes().length < best.getParameterTypes().length) {
				best = c;
			}
		}
		if (best == null) {
			throw new IllegalStateException("no constructor in " + type.getName());
		}
		Class<?>[] params = best.getParameterTypes();
		Object[] args = new Object[params.length];
		for (int i = 0; i < params.length; i++) {
			if (params[i].isPrimitive()) {
				args[i] = Array.get(Array.newInstance(params[i], 1), 0);
			}
		}
		try {
			best.setAccessible(true);
			return type.cast(best.newInstance(args));
		} catch (Exception e) {
			throw new IllegalStateException("cannot create " + type.getName(), e);
		}
	}

	/**
	 * The value of the entity's own "id" field, or 0 if it has none.
	 */
	long getDeclaredId(Object entity) {
		if (idField == null) {
			return 0;
		}
		try {
			return ((Number) idField.get(entity)).longValue();
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	void setDeclaredId(Object entity, long id) {
		if (idField == null) {
			return;
		}
		try {
			if (idField.getType() == int.class) {
				idField.setInt(entity, (int) id);
			} else {
				idField.setLong(entity, id);
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
