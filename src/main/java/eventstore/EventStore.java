/*
 * Abstract event store that exposes a clock and a cleanup config, while subclasses supply the
 * database, dropped-event recording and transaction running. withCursor applies a function to a
 * cursor and always closes the cursor afterwards.
 */
package eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import metrics.DropReason;
import transactions.TransactionWork;

/**
 * The local event store: its database, clock and config.
 */
public abstract class EventStore {
    public Clock clock;
    public Config config;

    public abstract SQLiteDatabase database();

    public abstract void recordDroppedEvent(int count, DropReason reason, String transportName);

    public abstract Object inTransaction(TransactionWork work);

    public static Object withCursor(Cursor cursor, CursorFunction function) {
        try {
            return function.apply(cursor);
        } finally {
            // This runs in finally, so the cursor is closed even when apply throws.
            cursor.close();
        }
    }

    public interface Clock {
        long time();
    }

    public static class Config {
        public long cleanUpAge;
    }
}
