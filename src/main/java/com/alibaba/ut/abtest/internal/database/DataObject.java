/*
 * Base class for records stored in an Android SQLite database. Subclasses turn themselves into
 * ContentValues for writes and read their columns back from a Cursor through these helpers. Each
 * helper looks up a column by name and falls back to a default when the cursor has no such column.
 */
package com.alibaba.ut.abtest.internal.database;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

/**
 * 数据对象的抽象类
 */
public abstract class DataObject implements Serializable {

    /**
     * 将当前数据转为DB的数据
     */
    public abstract ContentValues toContentValues();

    protected long getCursorLong(Cursor cursor, String columnName) {
        return getCursorLong(cursor, columnName, 0L);
    }

    protected long getCursorLong(Cursor cursor, String columnName, long defaultValue) {
        // getColumnIndex returns -1 for an unknown column, and the check keeps that invalid index
        // away from the getter.
        int index = cursor.getColumnIndex(columnName);
        if (index >= 0) {
            // Reads from the cursor's current row, so the cursor must already be positioned on a
            // row, for example after moveToNext returned true.
            return cursor.getLong(index);
        }
        return defaultValue;
    }

    protected int getCursorInt(Cursor cursor, String columnName) {
        return getCursorInt(cursor, columnName, 0);
    }

    protected int getCursorInt(Cursor cursor, String columnName, int defaultValue) {
        int index = cursor.getColumnIndex(columnName);
        if (index >= 0) {
            return cursor.getInt(index);
        }
        return defaultValue;
    }

    protected String getCursorString(Cursor cursor, String columnName) {
        // Strings default to null, while the numeric helpers default to 0.
        return getCursorString(cursor, columnName, null);
    }

    protected String getCursorString(Cursor cursor, String columnName, String defaultValue) {
        int index = cursor.getColumnIndex(columnName);
        if (index >= 0) {
            return cursor.getString(index);
        }
        return defaultValue;
    }
}
