/*
 * Maps String fields to TEXT. It reads with getString and binds the value's toString form.
 */
package com.alibaba.sqliteorm.core.table.types;

import android.database.Cursor;

import com.alibaba.sqliteorm.SQLiteStatement;
import com.alibaba.sqliteorm.core.table.DataType;

public class StringType implements FieldConverter {
    @Override
    public Object resultToJava(Cursor cursor, int columnPos) {
        return cursor.getString(columnPos);
    }

    @Override
    public void bindArg(SQLiteStatement sqLiteStatement, int position, Object data) {
        // Null data is passed to bindString as null instead of calling toString on it.
        sqLiteStatement.bindString(position, data == null ? null : data.toString());
    }

    @Override
    public DataType getDataType() {
        return DataType.TEXT;
    }
}
