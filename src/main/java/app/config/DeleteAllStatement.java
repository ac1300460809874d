package app.config;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * The billing DAO's prepared write statements: a Room SharedSQLiteStatement over one
 * fixed SQL text with bound parameters. Callers acquire() it, bind, execute and release() it.
 */
public final class DeleteAllStatement extends SharedSQLiteStatement {
    private final String sql;

    public DeleteAllStatement(RoomDatabase database, String sql) {
        super(database);
        this.sql = sql;
    }

    @Override
    protected String createQuery() {
        return sql;
    }
}
