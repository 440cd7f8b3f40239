// Stand-in for the encrypted database SDK's result rows: read forward, columns by name; the rows are closed after the last.
package com.ali.alidatabasees;

import android.database.Cursor;

public class ResultSet {
    private final Cursor cursor;

    ResultSet(Cursor cursor) {
        this.cursor = cursor;
    }

    public boolean next() {
        if (cursor.isClosed()) {
            return false;
        }
        if (cursor.moveToNext()) {
            return true;
        }
        cursor.close();
        return false;
    }

    public String getString(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    public long getLong(String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? 0 : cursor.getLong(index);
    }

    public void close() {
        cursor.close();
    }
}
