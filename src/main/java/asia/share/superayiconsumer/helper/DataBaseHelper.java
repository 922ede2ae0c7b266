package asia.share.superayiconsumer.helper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DataBaseHelper {
	/**
	 * True only when sqlite_master lists a table with the trimmed name; a null name or any
	 * exception gives false.
	 */
	public static boolean isTableExist(String tableName,
			DataBaseOpenHelper dbHelper) {
		boolean result = false;
		if (tableName == null)
			return false;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name = ? ";
			Cursor cursor = db.rawQuery(sql, new String[] { tableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * True (empty) when the table has no rows, when the name is null, or when the query throws,
	 * e.g. for a missing table.
	 */
	public static boolean isTableNull(String tableName,
			DataBaseOpenHelper dbHelper) {
		boolean result = true;
		if (tableName == null)
			return true;
		try {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			String sql = "select count(*) from " + tableName.trim();
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = false;
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		return result;
	}

	/**
	 * Opens and closes its own helper. True means no row has columnName equal to columnValue. A
	 * null tableName makes trim throw, which is caught, so the result is false. A null columnValue
	 * becomes the text "null" through String.valueOf.
	 */
	public static boolean isResultNullInCondition(String tableName,
			String columnName, String columnValue, Context context) {
		DataBaseOpenHelper dbHelper = new DataBaseOpenHelper(context,
				DataBaseOpenHelper.DB_NAME, DataBaseOpenHelper.DB_VERSION);
		SQLiteDatabase sqliteDatabase = null;
		boolean result = true;
		if (tableName == null)
			result = false;
		try {
			sqliteDatabase = dbHelper.getReadableDatabase();
			String sql = "select count(*) from " + tableName.trim() + " where "
					+ columnName.trim() + " = ?";
			Cursor cursor = sqliteDatabase.rawQuery(sql,
					new String[] { String.valueOf(columnValue) });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = false;
				} else {
					result = true;
				}
			}
			cursor.close();
		} catch (Exception e) {
		}

		closeDB(sqliteDatabase);
		closeDBHelper(dbHelper);
		return result;
	}

	/**
	 * Returns 0 for a null name, an empty table or a failed query.
	 */
	public static int getNumberOfRowsInTable(Context context, String tableName) {
		int result = 0;
		DataBaseOpenHelper dbHelper = new DataBaseOpenHelper(context,
				DataBaseOpenHelper.DB_NAME, DataBaseOpenHelper.DB_VERSION);
		SQLiteDatabase sqliteDatabase = dbHelper.getReadableDatabase();

		if (tableName == null)
			return 0;
		try {
			String sql = "select count(*) from " + tableName.trim();
			Cursor cursor = sqliteDatabase.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					result = count;
				}
			}
			cursor.close();
		} catch (Exception e) {
		}
		closeDB(sqliteDatabase);
		closeDBHelper(dbHelper);
		return result;
	}

	/**
	 * Removes every row but keeps the table; a missing table is skipped and errors are swallowed.
	 */
	public static void delectAllRowsInTable(Context context, String tableName) {
		DataBaseOpenHelper dbHelper = new DataBaseOpenHelper(context,
				DataBaseOpenHelper.DB_NAME, DataBaseOpenHelper.DB_VERSION);
		SQLiteDatabase sqliteDatabase = null;

		try {
			sqliteDatabase = dbHelper.getWritableDatabase();
			if (isTableExist(tableName, dbHelper)) {
				sqliteDatabase.delete(tableName, null, null);
			}
		} catch (Exception e) {
		}
		closeDB(sqliteDatabase);
		closeDBHelper(dbHelper);
	}

	/**
	 * Unlike the static helpers, this lets exceptions from execSQL reach the caller.
	 */
	public void deleteTables(Context context, String tableName) {
		DataBaseOpenHelper dbHelper = new DataBaseOpenHelper(context,
				DataBaseOpenHelper.DB_NAME, DataBaseOpenHelper.DB_VERSION);
		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		String statement = "drop table " + tableName;
		sqliteDatabase.execSQL(statement);
		closeDB(sqliteDatabase);
		closeDBHelper(dbHelper);
	}

	public void replaceTable(Context context, String tableName,
			String newTableName) {
		DataBaseOpenHelper dbHelper = new DataBaseOpenHelper(context,
				DataBaseOpenHelper.DB_NAME, DataBaseOpenHelper.DB_VERSION);
		SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
		if (isTableExist(newTableName, dbHelper))
			deleteTables(context, newTableName);
		String statement = "alter table " + tableName + " rename to "
				+ newTableName;
		sqliteDatabase.execSQL(statement);
		closeDB(sqliteDatabase);
		closeDBHelper(dbHelper);
	}

	/**
	 * Accepts null so callers can close a database that never opened.
	 */
	public static void closeDB(SQLiteDatabase db) {
		if (db != null) {
			db.close();
		}
	}

	public static void closeDBHelper(DataBaseOpenHelper dbHelper) {
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

}
