/*
 * Keeps simple name/value settings in the SQLite table "record", which has the columns record_name
 * and record_value. Every public method builds its own DataBaseOpenHelper, opens the database and
 * checks through DataBaseHelper.isTableExist that the table is there. It then does one operation
 * and closes the database and the helper in a finally block, so no connection outlives a call.
 * initRecordTable seeds the names that are read later, and updateRecordTable only rewrites rows
 * that already exist. getRecord falls back to an empty string, and deleteRecord removes just the
 * "user" row.
 */
package asia.share.superayiconsumer.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import asia.share.superayiconsumer.helper.DataBaseHelper;
import asia.share.superayiconsumer.helper.DataBaseOpenHelper;

public class RecordDB {

    // Seeds the default records; rows that already exist are left untouched.
    public static void initRecordTable(Context context) {

        // The database is opened before the try, so a failure to open it reaches the caller
        // instead of being swallowed like the insert errors below.
        DataBaseOpenHelper dataBaseOpenHelper = new DataBaseOpenHelper(context, DataBaseOpenHelper.DB_NAME, DataBaseOpenHelper.DB_VERSION);
        SQLiteDatabase sqLiteDatabase = dataBaseOpenHelper.getWritableDatabase();
        try {
            // When the table is missing, nothing is inserted and the method only closes the
            // connections.
            if (DataBaseHelper.isTableExist("record", dataBaseOpenHelper)) {
                try {
                    // Each default has its own try, so an insertOrThrow failure for one name, such
                    // as a constraint violation, is ignored and the remaining names are still
                    // attempted.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "user");
                    contentValues.put("record_value", "");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }

                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "main_container_view_guide");
                    // The *_view_guide, introduction_screen and free_hour_alert_view entries all
                    // start as "T". getRecord returns these seeded values until updateRecordTable
                    // replaces them.
                    contentValues.put("record_value", "T");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }

                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "booking_view_guide");
                    contentValues.put("record_value", "T");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }

                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "introduction_screen");
                    contentValues.put("record_value", "T");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }

                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "chatting_view_guide");
                    contentValues.put("record_value", "T");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }

                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "free_hour_alert_view");
                    contentValues.put("record_value", "T");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }

                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "last_known_lat");
                    // Callers reading last_known_lat/lng or last_order_lat/lng get this text, not
                    // a number, until a real value is stored.
                    contentValues.put("record_value", "invalid_val");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }

                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "last_known_lng");
                    contentValues.put("record_value", "invalid_val");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }

                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "last_known_city");
                    contentValues.put("record_value", "");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }

                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "last_known_addr");
                    contentValues.put("record_value", "");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }

                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "last_order_lat");
                    contentValues.put("record_value", "invalid_val");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }

                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "last_order_lng");
                    contentValues.put("record_value", "invalid_val");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }

                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "last_order_city");
                    contentValues.put("record_value", "");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }

                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "last_order_addr");
                    contentValues.put("record_value", "");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }

                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "last_order_start_hour");
                    contentValues.put("record_value", "");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }

                try {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("record_name", "last_order_duration");
                    contentValues.put("record_value", "");
                    sqLiteDatabase.insertOrThrow("record", null, contentValues);
                } catch (Exception e) {

                }


            }
        } catch (Exception e) {

        } finally {
            // This runs whether or not the table existed and whether or not any insert failed.
            DataBaseHelper.closeDB(sqLiteDatabase);
            DataBaseHelper.closeDBHelper(dataBaseOpenHelper);
        }

    }


    /**
     * Overwrites record_value on every row whose record_name matches. If no row has that name,
     * update changes zero rows and nothing is inserted, so the name must already have been seeded
     * by initRecordTable. Errors are swallowed, and the caller gets no result either way.
     */
    public static void updateRecordTable(Context context, String record_name, String record_value) {
        DataBaseOpenHelper dataBaseOpenHelper = new DataBaseOpenHelper(context, DataBaseOpenHelper.DB_NAME, DataBaseOpenHelper.DB_VERSION);
        SQLiteDatabase sqLiteDatabase = null;
        try {
            sqLiteDatabase = dataBaseOpenHelper.getWritableDatabase();
            if (DataBaseHelper.isTableExist("record", dataBaseOpenHelper)) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("record_value", record_value);
                // The name is bound to the ? placeholder instead of being pasted into the SQL
                // text.
                sqLiteDatabase.update("record", contentValues, "record_name=?", new String[]{record_name});
            }
        } catch (Exception e) {

        } finally {
            DataBaseHelper.closeDB(sqLiteDatabase);
            DataBaseHelper.closeDBHelper(dataBaseOpenHelper);
        }

    }


    /**
     * Returns the stored value for recordName, or "" when the table is missing, no row matches or
     * the query throws. For example, right after initRecordTable, getRecord(context,
     * "last_known_lat") gives "invalid_val".
     */
    public static String getRecord(Context context, String recordName) {
        String record_value = "";

        DataBaseOpenHelper dataBaseOpenHelper = new DataBaseOpenHelper(context, DataBaseOpenHelper.DB_NAME, DataBaseOpenHelper.DB_VERSION);

        // Opening happens before the try, so a failure here reaches the caller instead of
        // producing the "" default.
        SQLiteDatabase sqLiteDatabase = dataBaseOpenHelper.getReadableDatabase();
        try {
            if (DataBaseHelper.isTableExist("record", dataBaseOpenHelper)) {
                // The projection from getRecordKey selects both columns, but only record_value is
                // read.
                Cursor cursor = sqLiteDatabase.query("record", getRecordKey(), "record_name=?", new String[]{recordName}, null, null, null);

                // If several rows share the name, only the first row the cursor returns is used.
                if (cursor.moveToFirst()) {
                    record_value = cursor.getString(cursor.getColumnIndex("record_value"));
                }
                cursor.close();

            } else {
                // Returning from inside the try still runs the finally block, so the connections
                // are closed on this path too.
                return record_value;
            }
        } catch (Exception e) {
        } finally {
            DataBaseHelper.closeDB(sqLiteDatabase);
            DataBaseHelper.closeDBHelper(dataBaseOpenHelper);
        }
        return record_value;

    }

    /**
     * Deletes the row named "user" and returns the number of rows removed. It returns 0 when the
     * table is missing, no such row exists or the delete throws. After this, updateRecordTable
     * with "user" has no effect until initRecordTable inserts the row again.
     */
    public static int deleteRecord(Context context) {
        DataBaseOpenHelper dataBaseOpenHelper = new DataBaseOpenHelper(context, DataBaseOpenHelper.DB_NAME, DataBaseOpenHelper.DB_VERSION);
        SQLiteDatabase sqLiteDatabase = dataBaseOpenHelper.getReadableDatabase();
        try {
            if (DataBaseHelper.isTableExist("record", dataBaseOpenHelper)) {
                String where = "record_name=?";
                String[] whereValue = {
                        "user"
                };
                return sqLiteDatabase.delete("record", where, whereValue);
            }
        } catch (Exception e) {
        } finally {
            DataBaseHelper.closeDB(sqLiteDatabase);
            DataBaseHelper.closeDBHelper(dataBaseOpenHelper);
        }
        return 0;
    }

    /**
     * Builds a new column array on each call.
     */
    private static String[] getRecordKey() {
        String[] key = {"record_name",
                "record_value"
        };
        return key;
    }


}
