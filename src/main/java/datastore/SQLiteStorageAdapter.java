package datastore;

import java.util.Iterator;

/**
 * The storage adapter call the datastore cursor function makes.
 */
public abstract class SQLiteStorageAdapter {
    public static Object a(SQLiteStorageAdapter adapter, Iterator cursor) {
        return null;
    }
}
