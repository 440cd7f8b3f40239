package com.alibaba.sqliteorm.base;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alibaba.sqliteorm.core.DBHelper;

/**
 * The helper of an unencrypted database: opens it on the platform engine with write-ahead logging.
 * Tables are made and changed by the DBChecker as entities are used, so creating and upgrading do
 * nothing here.
 */
public class BaseDBHelper extends SQLiteOpenHelper implements DBHelper<SQLiteDatabase> {

    public BaseDBHelper(Context context, String name) {
        super(context, name, null, 1);
        setWriteAheadLoggingEnabled(true);
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
