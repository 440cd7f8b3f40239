/*
 * Maps int fields to INTEGER. It reads with getInt and binds through Number.longValue, which
 * widens the value to a 64-bit long.
 */
package com.alibaba.sqliteorm.core.table.types;

import android.database.Cursor;

import com.alibaba.sqliteorm.SQLiteStatement;
import com.alibaba.sqliteorm.core.table.DataType;

public class IntegerType implements FieldConverter {
    @Override
    public Object resultToJava(Cursor cursor, int columnPos) {
        return cursor.getInt(columnPos);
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
