package app.sqlite;

public interface SqlQuery {
    String getSql();

    /**
     * Binds argument values to the placeholders in getSql's text, in matching order.
     */
    void bindTo(SqlBinder sqlBinder);
}
