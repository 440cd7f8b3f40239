// Stand-in for the encrypted database SDK's database: opens the file on the platform's SQLite, unencrypted. A failed open
// gives null, as does a statement that does not compile.
package com.ali.alidatabasees;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class Database {
    private static final String TAG = "alidatabasees";

    private final SQLiteDatabase db;

    private Database(SQLiteDatabase db) {
        this.db = db;
    }

    public static Database openDatabase(DBConfig config) {
        try {
            return new Database(SQLiteDatabase.openOrCreateDatabase(config.path, null));
        } catch (SQLiteException e) {
            Log.w(TAG, "open failed: " + config.path, e);
            return null;
        }
    }

    public CallableStatement createStatement(String sql) {
        try {
            return new CallableStatement(db.compileStatement(sql));
        } catch (SQLiteException e) {
            Log.w(TAG, "bad statement: " + sql, e);
            return null;
        }
    }

    public PreparedStatement prepareStatement(String sql) {
        return new PreparedStatement(db, sql);
    }
}
