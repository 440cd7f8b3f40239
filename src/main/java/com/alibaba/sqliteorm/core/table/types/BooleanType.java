/*
 * Stores boolean fields as INTEGER 1 or 0 and reads them back through getShort.
 */
package com.alibaba.sqliteorm.core.table.types;

import android.database.Cursor;

import com.alibaba.sqliteorm.SQLiteStatement;
import com.alibaba.sqliteorm.core.table.DataType;

public class BooleanType implements FieldConverter {

    @Override
    public Object resultToJava(Cursor cursor, int columnPos) {
        // Any value above zero reads as true, so a stored 2 gives true while 0 and -1 give false.
        return cursor.getShort(columnPos) > 0;
    }

    @Override
    public void bindArg(SQLiteStatement sqLiteStatement, int position, Object data) {
        sqLiteStatement.bindLong(position, (Boolean) data ? 1 : 0);
    }

    @Override
    public DataType getDataType() {
        return DataType.INTEGER;
    }
}
