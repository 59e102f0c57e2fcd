package app.sqlite;

/**
 * A compiled statement (androidx.sqlite SupportSQLiteStatement): runs an insert or an
 * update/delete. SqliteDatabase.compileStatement returns it.
 */
public interface SqliteStatement {
    long executeInsert();

    int executeUpdateDelete();
}
