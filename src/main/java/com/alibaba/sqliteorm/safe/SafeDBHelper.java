/*
 * Opens a database from the sqlcrypto SQLite library by name, at fixed version 1 and with
 * write-ahead logging enabled. Callers get the writable handle through getDatabase.
 */
package com.alibaba.sqliteorm.safe;

import android.content.Context;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;
import com.alibaba.sqlcrypto.sqlite.SQLiteOpenHelper;
import com.alibaba.sqliteorm.core.DBHelper;

/**
 * 加密DBHelper
 */

public class SafeDBHelper extends SQLiteOpenHelper implements DBHelper<SQLiteDatabase> {

    public SafeDBHelper(Context context, String name) {
        super(context, name, null, 1);
        setWriteAheadLoggingEnabled(true);
    }

    @Override
    public SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
    }

    /**
     * These callbacks are final and empty, so creation and upgrade do no schema work and
     * subclasses cannot add any.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
