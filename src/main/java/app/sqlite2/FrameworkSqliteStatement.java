/*
 * Adapts an Android SQLiteStatement to the SqliteStatement interface; the base program class gets
 * the same statement for binding, and the two execute methods forward to it, returning the new row
 * id (-1 on failure) or the number of rows changed.
 */
package app.sqlite2;

import android.database.sqlite.SQLiteStatement;

import androidx.sqlite.db.framework.FrameworkSQLiteProgram;

import app.sqlite.SqliteStatement;

public final class FrameworkSqliteStatement extends FrameworkSQLiteProgram implements SqliteStatement {
    public final SQLiteStatement statement;

    public FrameworkSqliteStatement(SQLiteStatement sQLiteStatement) {
        super(sQLiteStatement);
        this.statement = sQLiteStatement;
    }

    @Override
    public final long executeInsert() {
        return this.statement.executeInsert();
    }

    @Override
    public final int executeUpdateDelete() {
        return this.statement.executeUpdateDelete();
    }
}
