/*
 * Maps float fields to REAL. Binding widens the value to double, and reading narrows it back
 * through getFloat.
 */
package com.alibaba.sqliteorm.core.table.types;

import android.database.Cursor;

import com.alibaba.sqliteorm.SQLiteStatement;
import com.alibaba.sqliteorm.core.table.DataType;

public class FloatType implements FieldConverter {
    @Override
    public Object resultToJava(Cursor cursor, int columnPos) {
        return cursor.getFloat(columnPos);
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
