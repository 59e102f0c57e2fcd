package app.sqlite;

import app.config.SqliteConfiguration;

public interface DatabaseOpenHelperFactory {
    /**
     * Builds an open helper for the database described by the given configuration.
     */
    DatabaseOpenHelper create(SqliteConfiguration configuration);
}
