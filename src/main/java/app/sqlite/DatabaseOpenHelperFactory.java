/*
 * Creates a DatabaseOpenHelper from an androidx SupportSQLiteOpenHelper Configuration.
 */
package app.sqlite;

import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

public interface DatabaseOpenHelperFactory {
    DatabaseOpenHelper create(Configuration configuration);
}
