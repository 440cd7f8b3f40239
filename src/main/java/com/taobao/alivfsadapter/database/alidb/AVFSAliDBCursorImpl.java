/*
 * Adapts an AliResultSet to the AVFSDBCursor API by forwarding each call to the wrapped result
 * set. When no result set has been assigned, the methods return a fallback instead of throwing:
 * next returns false and close does nothing. Numeric getters, type lookups and getColumnCount
 * return -1, while string, byte and column-name lookups return null.
 */
package com.taobao.alivfsadapter.database.alidb;

import com.taobao.alivfsadapter.AVFSDBCursor;
import com.taobao.android.alivfsdb.AliResultSet;

public class AVFSAliDBCursorImpl extends AVFSDBCursor {

    /**
     * Public and assigned by the code that runs the query; until then it is null, which is the
     * case every null check below handles.
     */
    public AliResultSet resultSet;

    @Override
    public void close() {
        if (resultSet != null) {
            resultSet.close();
        }
    }

    @Override
    public boolean next() {
        return resultSet == null ? false : resultSet.next();
    }

    @Override
    public int getInt(int index) {
        return resultSet == null ? -1 : resultSet.getInt(index);
    }

    @Override
    public int getInt(String columnName) {
        return resultSet == null ? -1 : resultSet.getInt(columnName);
    }

    @Override
    public long getLong(int index) {
        return resultSet == null ? -1 : resultSet.getLong(index);
    }

    @Override
    public long getLong(String columnName) {
        return resultSet == null ? -1 : resultSet.getLong(columnName);
    }

    @Override
    public double getDouble(int index) {
        // The int literal -1 widens to -1.0 here, so a missing result set and a stored value of -1
        // read the same.
        return resultSet == null ? -1 : resultSet.getDouble(index);
    }

    @Override
    public double getDouble(String columnName) {
        return resultSet == null ? -1 : resultSet.getDouble(columnName);
    }

    @Override
    public String getString(int index) {
        return resultSet == null ? null : resultSet.getString(index);
    }

    @Override
    public String getString(String columnName) {
        return resultSet == null ? null : resultSet.getString(columnName);
    }

    @Override
    public byte[] getBytes(int index) {
        return resultSet == null ? null : resultSet.getBytes(index);
    }

    @Override
    public byte[] getBytes(String columnName) {
        return resultSet == null ? null : resultSet.getBytes(columnName);
    }

    @Override
    public int getType(int index) {
        return resultSet == null ? -1 : resultSet.getType(index);
    }

    @Override
    public int getType(String columnName) {
        return resultSet == null ? -1 : resultSet.getType(columnName);
    }

    @Override
    public int getColumnIndex(String columnName) {
        return resultSet == null ? -1 : resultSet.getColumnIndex(columnName);
    }

    @Override
    public String getColumnName(int index) {
        return resultSet == null ? null : resultSet.getColumnName(index);
    }

    @Override
    public int getColumnCount() {
        // A count of -1 marks a missing result set; a present result set reports its own count.
        return resultSet == null ? -1 : resultSet.getColumnCount();
    }


}
