// Stand-in for the storage adapter's cursor: the rows of a query, read by column index or name.
package com.taobao.alivfsadapter;

public abstract class AVFSDBCursor {
    public abstract void close();
    public abstract boolean next();
    public abstract int getInt(int index);
    public abstract int getInt(String columnName);
    public abstract long getLong(int index);
    public abstract long getLong(String columnName);
    public abstract double getDouble(int index);
    public abstract double getDouble(String columnName);
    public abstract String getString(int index);
    public abstract String getString(String columnName);
    public abstract byte[] getBytes(int index);
    public abstract byte[] getBytes(String columnName);
    public abstract int getType(int index);
    public abstract int getType(String columnName);
    public abstract int getColumnIndex(String columnName);
    public abstract String getColumnName(int index);
    public abstract int getColumnCount();
}
