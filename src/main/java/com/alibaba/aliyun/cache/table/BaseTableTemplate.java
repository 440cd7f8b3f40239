/*
 * Binds a row's column values into a statement, putting the id column at the last position and
 * every other column at positions 1, 2 and so on, in the order the table info returns them.
 */
package com.alibaba.aliyun.cache.table;

import com.alibaba.sqliteorm.SQLiteStatement;
import com.alibaba.sqliteorm.core.table.BaseTableEntry;
import com.alibaba.sqliteorm.core.table.ColumnType;

public class BaseTableTemplate extends BaseTableEntry {

    public void bindArgsEndWithId(SQLiteStatement sqLiteStatement) {
        ColumnType[] cols = com.alibaba.sqliteorm.DatabaseUtils.getTableInfo(this.getClass()).getColumnTypes();

        // With columns [id, a, b], a binds to 1, b to 2 and id to 3, the size.
        int firstPos = 1;
        int size = cols.length;
        for (int i = 0; i < size; i++) {
            ColumnType col = cols[i];
            if (col.id) {
                bindArg(col, sqLiteStatement, size);
            } else {
                bindArg(col, sqLiteStatement, firstPos);
                firstPos++;
            }
        }

    }

    private void bindArg(ColumnType col, SQLiteStatement sqLiteStatement, int position) {
        Object val = col.getFieldValue(this);
        // Only a nullable column binds SQL NULL directly; a null in a non-nullable column goes to
        // the converter.
        if (val == null && col.nullable) {
            sqLiteStatement.bindNull(position);
        } else {
            col.fieldConverter.bindArg(sqLiteStatement, position, val);
        }
    }
}
