/*
 * Maps short fields to INTEGER. It reads with getShort and binds through Number.longValue, so a
 * short such as -5 is bound as -5L.
 */
package com.alibaba.sqliteorm.core.table.types;

import android.database.Cursor;

import com.alibaba.sqliteorm.SQLiteStatement;
import com.alibaba.sqliteorm.core.table.DataType;

public class ShortType implements FieldConverter {
    @Override
    public Object resultToJava(Cursor cursor, int columnPos) {
        return cursor.getShort(columnPos);
    }

    @Override
    public void bindArg(SQLiteStatement sqLiteStatement, int position, Object data) {
        sqLiteStatement.bindLong(position, ((Number) data).longValue());
    }

    @Override
    public DataType getDataType() {
        return DataType.INTEGER;
    }
}
