/*
 * Maps long fields to INTEGER. It reads with getLong and binds through Number.longValue, so the
 * full 64-bit value is passed through.
 */
package com.alibaba.sqliteorm.core.table.types;

import android.database.Cursor;

import com.alibaba.sqliteorm.SQLiteStatement;
import com.alibaba.sqliteorm.core.table.DataType;

public class LongType implements FieldConverter {
    @Override
    public Object resultToJava(Cursor cursor, int columnPos) {
        return cursor.getLong(columnPos);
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
