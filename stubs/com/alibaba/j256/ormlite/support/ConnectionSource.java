// Stand-in for the bundled ORM's connection source: the open database the helper hands to its
// onCreate/onUpgrade, over the platform's SQLite.
package com.alibaba.j256.ormlite.support;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

public class ConnectionSource {
    private final SQLiteDatabase database;

    public ConnectionSource(SQLiteDatabase database) {
        this.database = database;
    }

    public SQLiteDatabase getDatabase() {
        return database;
    }
}
