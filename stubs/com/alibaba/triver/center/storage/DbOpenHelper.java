// Stand-in for the mini-app app-info center's database helper: one table of app-info rows.
package com.alibaba.triver.center.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "triver_app_info.db";
    public static final String TABLE = "triver_app_info";

    public DbOpenHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (appId TEXT PRIMARY KEY, lastUsedTimeStamp INTEGER,"
                + " lastRequestTimeStamp INTEGER, version TEXT, appInfo TEXT, type TEXT, extra TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
