/*
 * Adapts Android's platform SQLiteStatement to the library's SQLiteStatement interface by
 * forwarding each call unchanged to the wrapped statement, so DBAdapter can return the same
 * interface whether or not encryption is enabled.
 */
package com.alibaba.sqliteorm.base;

import android.annotation.TargetApi;

import com.alibaba.sqliteorm.SQLiteStatement;

/**
 * @description {SQLiteStatement}
 */
@SuppressWarnings("WeakerAccess")
public class BaseSQLiteStatement implements SQLiteStatement {
    /**
     * Wrapped platform statement; every method delegates to it, so it must be non-null and still
     * open.
     */
    public android.database.sqlite.SQLiteStatement statement;

    public BaseSQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void bindAllArgsAsStrings(String... bindArgs) {
        // SQLite parameter indexes are 1-based, so element i-1 binds to index i, walking
        // backwards: {"a","b"} binds index 2 to "b", then index 1 to "a". A null array binds
        // nothing, and elements must be non-null because Android's bindString rejects null.
        if (bindArgs != null) {
            for (int i = bindArgs.length; i != 0; i--) {
                bindString(i, bindArgs[i - 1]);
            }
        }
    }

    @Override
    public void bindBlob(int paramInt, byte[] paramArrayOfByte) {
        statement.bindBlob(paramInt, paramArrayOfByte);
    }

    @Override
    public void bindDouble(int paramInt, double paramDouble) {
        statement.bindDouble(paramInt, paramDouble);
    }

    @Override
    public void bindLong(int paramInt, long paramLong) {
        statement.bindLong(paramInt, paramLong);
    }

    @Override
    public void bindNull(int paramInt) {
        statement.bindNull(paramInt);
    }

    @Override
    public void bindString(int paramInt, String paramString) {
        statement.bindString(paramInt, paramString);
    }

    @Override
    public void clearBindings() {
        statement.clearBindings();
    }

    @Override
    public void close() {
        statement.close();
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    /**
     * The platform method exists from API level 11; its int row count is widened to long.
     */
    @TargetApi(11)
    @Override
    public long executeUpdateDelete() {
        return statement.executeUpdateDelete();
    }

    @Override
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    @Override
    public String simpleQueryForString() {
        return statement.simpleQueryForString();
    }
}
