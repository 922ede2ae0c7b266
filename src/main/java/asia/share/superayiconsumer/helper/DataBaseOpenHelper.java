package asia.share.superayiconsumer.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * DB_VERSION is 1 and onUpgrade does nothing, so raising the version leaves existing tables
 * unchanged.
 */
public class DataBaseOpenHelper extends SQLiteOpenHelper {

	public static final String DB_NAME = "super_aunty_consumer_db";
	public static final int DB_VERSION = 1;

	private ArrayList<DataBaseCreateStatement> dbList = new ArrayList<DataBaseCreateStatement>();

	public DataBaseOpenHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public DataBaseOpenHelper(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public DataBaseOpenHelper(Context context, String name) {
		this(context, name, DB_VERSION);
	}

	/**
	 * Only this constructor supplies create statements; with the others, onCreate creates no
	 * tables.
	 */
	public DataBaseOpenHelper(Context context, String name,
			ArrayList<DataBaseCreateStatement> dbList) {
		this(context, name, DB_VERSION);
		this.dbList = dbList;
	}

	/**
	 * Runs only when the database file is first created, once per statement in dbList, in list
	 * order.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.v("SQLiteDatabase", "SQLiteDatabase: ok");
		Iterator<DataBaseCreateStatement> it = dbList.iterator();
		DataBaseCreateStatement temp;
		while (it.hasNext()) {
			temp = it.next();
			if (!DataBaseHelper.isTableExist(temp.getDbName(), this)) {
				db.execSQL(temp.getCreateDBStatement());
				Log.v("record", "record DataBaseCreateStatement ");
			} else {
				Log.v("record", "record create error DataBaseCreateStatement "
						+ temp.getDbName());
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
