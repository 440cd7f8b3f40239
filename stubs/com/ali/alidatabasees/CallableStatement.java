// Stand-in for the encrypted database SDK's update statement: runs once; its result is the count of changed rows, null
// when the statement fails.
package com.ali.alidatabasees;

import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteStatement;

public class CallableStatement {
    private final SQLiteStatement statement;

    CallableStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    public Integer executeUpdate() {
        try {
            return statement.executeUpdateDelete();
        } catch (SQLiteException e) {
            return null;
        } finally {
            statement.close();
        }
    }
}
