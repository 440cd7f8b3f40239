// Stand-in for the encrypted SQLite engine's compiled statement: runs on the platform's statement.
package com.alibaba.sqlcrypto.sqlite;

public class SQLiteStatement {
    private final android.database.sqlite.SQLiteStatement statement;

    SQLiteStatement(android.database.sqlite.SQLiteStatement statement) {
        this.statement = statement;
    }

    public void bindBlob(int index, byte[] value) { statement.bindBlob(index, value); }
    public void bindDouble(int index, double value) { statement.bindDouble(index, value); }
    public void bindLong(int index, long value) { statement.bindLong(index, value); }
    public void bindNull(int index) { statement.bindNull(index); }
    public void bindString(int index, String value) { statement.bindString(index, value); }
    public void clearBindings() { statement.clearBindings(); }
    public void close() { statement.close(); }
    public void execute() { statement.execute(); }
    public long executeInsert() { return statement.executeInsert(); }
    public long executeUpdateDelete() { return statement.executeUpdateDelete(); }
    public long simpleQueryForLong() { return statement.simpleQueryForLong(); }
    public String simpleQueryForString() { return statement.simpleQueryForString(); }
}
