/*
 * A query's SQL text together with the step that binds its arguments to a program.
 */
package app.sqlite;

import androidx.sqlite.db.SupportSQLiteProgram;

public interface SqlQuery {
    String getSql();

    void bindTo(SupportSQLiteProgram sqlBinder);
}
