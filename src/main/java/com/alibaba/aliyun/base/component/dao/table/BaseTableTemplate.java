/*
 * Base for ORM table rows that binds each mapped column value of the row into a prepared SQLite
 * statement, taking column metadata from the table info of the runtime subclass.
 */
package com.alibaba.aliyun.base.component.dao.table;

import com.alibaba.sqliteorm.DatabaseUtils;
import com.alibaba.sqliteorm.SQLiteStatement;
import com.alibaba.sqliteorm.core.table.BaseTableEntry;
import com.alibaba.sqliteorm.core.table.ColumnType;

public class BaseTableTemplate extends BaseTableEntry {
    /**
     * Binds SQL null only when the field is null and the column is nullable; a null in a
     * non-nullable column is passed to the column's converter instead.
     */
    private void bindArg(ColumnType columnType, SQLiteStatement sqLiteStatement, int i) {
        Object fieldValue = columnType.getFieldValue(this);
        if (fieldValue == null && columnType.nullable) {
            sqLiteStatement.bindNull(i);
        } else {
            columnType.fieldConverter.bindArg(sqLiteStatement, i, fieldValue);
        }
    }

    /**
     * Binds the non-id columns from index 1 on and the id column at the last index.
     */
    public void bindArgsEndWithId(SQLiteStatement sqLiteStatement) {
        ColumnType[] columnTypes = DatabaseUtils.getTableInfo(getClass()).getColumnTypes();
        int i = 1;
        int length = columnTypes.length;
        for (ColumnType columnType : columnTypes) {
            // Example with columns [id, a, b]: length is 3, so a binds to 1, b to 2 and id to 3,
            // and the statement's placeholders must follow that order.
            if (columnType.id) {
                bindArg(columnType, sqLiteStatement, length);
            } else {
                bindArg(columnType, sqLiteStatement, i);
                i++;
            }
        }
    }
}
