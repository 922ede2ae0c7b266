/*
 * Sets up the local SQLite database, which holds one key/value table named record.
 */
package asia.share.superayiconsumer.model;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import asia.share.superayiconsumer.helper.DataBaseCreateStatement;
import asia.share.superayiconsumer.helper.DataBaseHelper;
import asia.share.superayiconsumer.helper.DataBaseOpenHelper;

import java.util.ArrayList;

public class DB {
   public static final String DB_NAME = "super_aunty_consumer_db";
    public static final int DB_VERSION = 1;
    public static final String RECORD_TABLE_NAME = "record";
    public static final String RECORD_NAME = "record_name";
    public static final String RECORD_VALUE = "record_value";
    /**
     * record_name is unique, so a second row with the same name breaks the constraint. Names fit
     * 20 characters and values fit 500 in the declared types.
     */
    public static final String CREATE_RECORD_TABLE =
            "create table " + RECORD_TABLE_NAME + " (" + RECORD_NAME + " varchar(20) unique,"
                    + RECORD_VALUE + " varchar(500))";

    /**
     * Uses the name passed in, not DB_NAME. Opening a writable database makes the open helper run
     * the create statements; the database is then closed at once.
     */
    public static void createDB(Activity activity, String DBName){
        DataBaseOpenHelper dbHelper = new DataBaseOpenHelper(activity, DBName, createDBList());
        SQLiteDatabase sqliteDatabase = dbHelper.getWritableDatabase();
        DataBaseHelper.closeDB(sqliteDatabase);
        Log.v("createDB", "createDB");
    }



    private static ArrayList<DataBaseCreateStatement> createDBList(){
        ArrayList<DataBaseCreateStatement> DBList =  new ArrayList<DataBaseCreateStatement>();
        DataBaseCreateStatement recordCreateStatement = new DataBaseCreateStatement(RECORD_TABLE_NAME, CREATE_RECORD_TABLE);
        DBList.add(recordCreateStatement);
        return DBList;
    }

}
