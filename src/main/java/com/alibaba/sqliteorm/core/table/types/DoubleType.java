/*
 * Maps double fields to REAL. It reads with getDouble and binds through Number.doubleValue, so any
 * boxed number is accepted.
 */
package com.alibaba.sqliteorm.core.table.types;

import android.database.Cursor;

import com.alibaba.sqliteorm.SQLiteStatement;
import com.alibaba.sqliteorm.core.table.DataType;

public class DoubleType implements FieldConverter {
    @Override
    public Object resultToJava(Cursor cursor, int columnPos) {
        return cursor.getDouble(columnPos);
    }

    @Override
    public void bindArg(SQLiteStatement sqLiteStatement, int position, Object data) {
        sqLiteStatement.bindDouble(position, ((Number) data).doubleValue());
    }

    @Override
    public DataType getDataType() {
        return DataType.REAL;
    }
}
