/*
 * Base class for mapped rows that moves field values between an entry and SQLite using the column
 * descriptors looked up for the entry's runtime class. It also declares the `_id` key column.
 * Binding walks the descriptors in their stored order and assigns parameter positions as it goes.
 * Reading walks the same descriptors and pulls each value from the cursor through the column's
 * converter.
 */
package com.alibaba.sqliteorm.core.table;

import android.database.Cursor;

import com.alibaba.sqliteorm.DatabaseUtils;
import com.alibaba.sqliteorm.SQLiteStatement;

/**
 * 表实体基类
 *
 */
@DBTable
public abstract class BaseTableEntry implements TableEntry {
    public static final String _ID = "_id";

    /**
     * A sort of -1 places this column ahead of columns left at the default sort of 0 once
     * TableInfo orders columns ascending.
     */
    @DBColumn(name = _ID, id = true, sort = -1)
    public long _id;

    public static String[] getColumnNames(Class<? extends TableEntry> entryClass) {
        return DatabaseUtils.getColumnNames(entryClass);
    }


    /**
     * Leaves out any column flagged as id, so parameter 1 is the first non-id column.
     */
    public void bindArgs(final SQLiteStatement statement) {
        bindArgs(statement, false);
    }

    public void bindArgsWithId(final SQLiteStatement statement) {
        bindArgs(statement, true);
    }

    public void fillWithCursor(final Cursor cursor) {
        final ColumnType[] columnTypes = DatabaseUtils.getTableInfo(this.getClass()).getColumnTypes();
        final int columnCount = columnTypes.length;
        final int cursorColumnCount = cursor.getColumnCount();
        // When the counts match, cursor column i is taken to be descriptor i, which relies on the
        // query projecting columns in sorted order. Otherwise each column is found by name, and
        // getColumnIndex returns -1 for an absent one, which is then skipped.
        final boolean directByCursor = cursorColumnCount == columnCount;
        for (int i = 0; i < columnCount; i++) {
            final ColumnType columnType = columnTypes[i];
            final int index = directByCursor ? i : cursor.getColumnIndex(columnType.name);
            if (index >= 0) {
                try {
                    columnType.field.setAccessible(true);
                    Object value = columnType.fieldConverter.resultToJava(cursor, index);
                    // A null result leaves the field's current value in place, since Field.set
                    // cannot store null into a primitive field.
                    if (value != null) {
                        columnType.field.set(this, value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    private void bindArgs(final SQLiteStatement statement, boolean withId) {
        final ColumnType[] columnTypes = DatabaseUtils.getTableInfo(this.getClass()).getColumnTypes();
        // Positions are 1-based and advance only for columns actually bound. With id skipped, the
        // first bound column still gets 1.
        int i = 1;
        for (final ColumnType columnType : columnTypes) {
            if (!columnType.id || withId) {
                final Object value = columnType.getFieldValue(this);
                if (value == null && columnType.nullable) {
                    statement.bindNull(i);
                } else {
                    columnType.fieldConverter.bindArg(statement, i, value);
                }
                i++;
            }
        }
    }


}
