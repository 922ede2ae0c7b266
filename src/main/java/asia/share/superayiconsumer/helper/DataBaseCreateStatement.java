package asia.share.superayiconsumer.helper;

/**
 * One table of the database: its name and the SQL that creates it.
 */
public class DataBaseCreateStatement {

	private String dbName;
	private String createDBStatement;

	public DataBaseCreateStatement(String dbName, String createDBStatement) {
		this.dbName = dbName;
		this.createDBStatement = createDBStatement;
	}

	/**
	 * The table name.
	 */
	public String getDbName() {
		return dbName;
	}

	public String getCreateDBStatement() {
		return createDBStatement;
	}
}
