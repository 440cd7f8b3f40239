/*
 * Adapts a statement from the sqlcrypto SQLite library to the ORM's SQLiteStatement interface.
 * Every bind, execute and query call is forwarded unchanged to the wrapped statement. Only
 * bindAllArgsAsStrings adds logic, binding a string array by position.
 */
package com.alibaba.sqliteorm.safe;

import com.alibaba.sqliteorm.SQLiteStatement;

/**
 * 加密SQL语句
 */

public class SafeSQLiteStatement implements SQLiteStatement {

    /**
     * Public and held by reference, so calls made on it directly act on the same statement this
     * wrapper drives.
     */
    public com.alibaba.sqlcrypto.sqlite.SQLiteStatement statement;

    public SafeSQLiteStatement(com.alibaba.sqlcrypto.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public void bindAllArgsAsStrings(String... bindArgs) {
        if (bindArgs != null) {
            // Binds from the last argument down to the first, using 1-based indexes: for {"a","b"}
            // it calls bindString(2,"b"), then bindString(1,"a"). A null or empty array binds
            // nothing.
            for (int i = bindArgs.length; i != 0; i--) {
                bindString(i, bindArgs[i - 1]);
            }
        }
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }


    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    @Override
    public void bindString(int index, String value) {
        statement.bindString(index, value);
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
