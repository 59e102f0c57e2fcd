/*
 * Opener for the app's database layer. It supplies a writable SqliteDatabase, can switch
 * write-ahead logging, and is Closeable.
 */
package app.sqlite;

import java.io.Closeable;

public interface DatabaseOpenHelper extends Closeable {
    SqliteDatabase getWritableDatabase();

    void setWriteAheadLoggingEnabled(boolean z);
}
