package com.alibaba.sqliteorm;

/**
 * A compiled statement of either engine (the platform's or the encrypted one), as the DAO and the
 * field converters bind and run it. Parameter indexes start at 1.
 */
public interface SQLiteStatement {

    void bindAllArgsAsStrings(String... bindArgs);

    void bindBlob(int index, byte[] value);

    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindNull(int index);

    void bindString(int index, String value);

    void clearBindings();

    void close();

    void execute();

    long executeInsert();

    long executeUpdateDelete();

    long simpleQueryForLong();

    String simpleQueryForString();
}
