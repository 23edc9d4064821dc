/*
 * Calls execSQL once per statement, in argument order, and opens no transaction itself. A
 * statement that throws therefore stops the loop with the earlier ones already applied.
 */
package agent.storage;

import android.database.sqlite.SQLiteDatabase;

/**
 * Runs schema statements in order.
 */
final class SqlExecutor {

    private SqlExecutor() {
    }

    /**
     * Passing no statements runs nothing.
     */
    static void execute(SQLiteDatabase db, String... statements) {
        for (String statement : statements) {
            db.execSQL(statement);
        }
    }
}
