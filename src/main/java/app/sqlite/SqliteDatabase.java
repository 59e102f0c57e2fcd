/*
 * Closeable database handle. It covers exclusive and non-exclusive transactions, write-ahead
 * logging status, queries with or without cancellation, statement compilation, and executing raw
 * SQL.
 */
package app.sqlite;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;

public interface SqliteDatabase extends Closeable {
    void beginTransaction();

    void beginTransactionNonExclusive();

    boolean isWriteAheadLoggingEnabled();

    void endTransaction();

    void setTransactionSuccessful();

    boolean inTransaction();

    boolean isOpen();

    Cursor query(SqlQuery sqlQuery);

    Cursor query(SqlQuery sqlQuery, CancellationSignal cancellationSignal);

    SqliteStatement compileStatement(String str);

    void execSQL(String str);
}
