/*
 * Thin wrapper over a CipherResultSet. Every accessor and next delegate to it, and close also
 * notifies an optional IResultSetCloseListener after closing the underlying set.
 */
package com.taobao.android.alivfsdb;

import com.taobao.android.cipherdb.CipherResultSet;

public class AliResultSet {
    public CipherResultSet cipherResultSet;
    /**
     * Optional; set by setOnCloseListener and invoked on every call to close.
     */
    public IResultSetCloseListener closeListener;

    public AliResultSet(CipherResultSet resultSet) {
        this.cipherResultSet = resultSet;
    }

    /**
     * The underlying set is closed before notifying, so the listener runs after it is closed; if
     * cipherResultSet.close throws, the listener is not called.
     */
    public void close() {
        cipherResultSet.close();
        if (closeListener != null) {
            closeListener.onResultSetClose();
        }
    }

    public byte[] getBytes(int columnIndex) {
        return cipherResultSet.getBytes(columnIndex);
    }

    public int getColumnCount() {
        return cipherResultSet.getColumnCount();
    }

    public int getColumnIndex(String columnName) {
        return cipherResultSet.getColumnIndex(columnName);
    }

    public String getColumnName(int columnIndex) {
        return cipherResultSet.getColumnName(columnIndex);
    }

    public double getDouble(int columnIndex) {
        return cipherResultSet.getDouble(columnIndex);
    }

    public int getInt(int columnIndex) {
        return cipherResultSet.getInt(columnIndex);
    }

    public long getLong(int columnIndex) {
        return cipherResultSet.getLong(columnIndex);
    }

    public String getString(int columnIndex) {
        return cipherResultSet.getString(columnIndex);
    }

    public int getType(int columnIndex) {
        return cipherResultSet.getType(columnIndex);
    }

    /**
     * Cursor movement is delegated, so the index-based and name-based getters both read whichever
     * row cipherResultSet is positioned on.
     */
    public boolean next() {
        return cipherResultSet.next();
    }

    /**
     * Replaces any earlier listener; passing null turns notification off, since close checks for
     * null.
     */
    public void setOnCloseListener(IResultSetCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    public byte[] getBytes(String columnName) {
        return cipherResultSet.getBytes(columnName);
    }

    public double getDouble(String columnName) {
        return cipherResultSet.getDouble(columnName);
    }

    public int getInt(String columnName) {
        return cipherResultSet.getInt(columnName);
    }

    public long getLong(String columnName) {
        return cipherResultSet.getLong(columnName);
    }

    public String getString(String columnName) {
        return cipherResultSet.getString(columnName);
    }

    public int getType(String columnName) {
        return cipherResultSet.getType(columnName);
    }

    /**
     * Codes callers can compare with getType results; getType itself returns whatever
     * cipherResultSet reports.
     */
    public static final int TYPE_INTEGER = 1;
    public static final int TYPE_FLOAT = 2;
    public static final int TYPE_TEXT = 3;
    public static final int TYPE_BLOB = 4;
    public static final int TYPE_NULL = 5;
}
