/*
 * Contract for converting one Java field type between cursor values and statement parameters, and
 * for reporting the column's DataType.
 */
package com.alibaba.sqliteorm.core.table.types;

import android.database.Cursor;

import com.alibaba.sqliteorm.SQLiteStatement;
import com.alibaba.sqliteorm.core.table.DataType;

public interface FieldConverter {
    public Object resultToJava(Cursor cursor, int columnPos);

    public void bindArg(SQLiteStatement sqLiteStatement, int position, Object data);

    public DataType getDataType();

}
