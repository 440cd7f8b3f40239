// Stand-in for the encrypted database SDK's query statement: its rows, or null when the query fails.
package com.ali.alidatabasees;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class PreparedStatement {
    private final SQLiteDatabase db;
    private final String sql;

    PreparedStatement(SQLiteDatabase db, String sql) {
        this.db = db;
        this.sql = sql;
    }

    public ResultSet executeQuery() {
        try {
            return new ResultSet(db.rawQuery(sql, null));
        } catch (SQLiteException e) {
            return null;
        }
    }

    /** The statement holds no cursor of its own here; its rows close on their own. */
    public void close() {
    }
}
