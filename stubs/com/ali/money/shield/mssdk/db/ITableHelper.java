// Stand-in for the device-security SDK's table helper interface (missing from the tree): creates one table.
package com.ali.money.shield.mssdk.db;

import android.database.sqlite.SQLiteDatabase;

public interface ITableHelper {
    void onCreate(SQLiteDatabase db);
}
