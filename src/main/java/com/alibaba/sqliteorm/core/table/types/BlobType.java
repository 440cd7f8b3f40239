/*
 * Maps byte[] fields to BLOB columns. It reads with Cursor.getBlob and binds with bindBlob after
 * casting the value to byte[].
 */
package com.alibaba.sqliteorm.core.table.types;

import android.database.Cursor;

import com.alibaba.sqliteorm.SQLiteStatement;
import com.alibaba.sqliteorm.core.table.DataType;

public class BlobType implements FieldConverter {
    @Override
    public Object resultToJava(Cursor cursor, int columnPos) {
        return cursor.getBlob(columnPos);
    }

    @Override
    public void bindArg(SQLiteStatement sqLiteStatement, int position, Object data) {
        sqLiteStatement.bindBlob(position, (byte[]) data);
    }

    @Override
    public DataType getDataType() {
        return DataType.BLOB;
    }
}
