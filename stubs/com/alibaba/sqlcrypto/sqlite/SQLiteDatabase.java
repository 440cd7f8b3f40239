// Stand-in for the encrypted SQLite engine's database: a plain stand-in that stores on the platform's
// SQLite without encryption.
package com.alibaba.sqlcrypto.sqlite;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * Each call passes straight to the platform database given at construction, with no encryption
 * layer; only classes in this package can build one.
 */
public class SQLiteDatabase {
    private final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    public void close() { db.close(); }
    public void beginTransaction() { db.beginTransaction(); }

    /**
     * The caller's listener gets each begin, commit and rollback through a platform listener made
     * for this transaction.
     */
    public void beginTransactionWithListener(final SQLiteTransactionListener listener) {
        db.beginTransactionWithListener(new android.database.sqlite.SQLiteTransactionListener() {
            @Override public void onBegin() { listener.onBegin(); }
            @Override public void onCommit() { listener.onCommit(); }
            @Override public void onRollback() { listener.onRollback(); }
        });
    }

    public void setTransactionSuccessful() { db.setTransactionSuccessful(); }
    public void endTransaction() { db.endTransaction(); }
    public SQLiteStatement compileStatement(String sql) { return new SQLiteStatement(db.compileStatement(sql)); }
    public int delete(String table, String whereClause, String[] whereArgs) { return db.delete(table, whereClause, whereArgs); }
    public void execSQL(String sql) { db.execSQL(sql); }
    public void execSQL(String sql, Object[] bindArgs) { db.execSQL(sql, bindArgs); }
    public String getPath() { return db.getPath(); }

    /** The engine's native handle; this stand-in has none of its own. */
    public long getSqliteHandler() { return -1; }

    public long insert(String table, String nullColumnHack, ContentValues values) { return db.insert(table, nullColumnHack, values); }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues values, int conflictAlgorithm) {
        return db.insertWithOnConflict(table, nullColumnHack, values, conflictAlgorithm);
    }

    public Cursor query(boolean distinct, String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy, String limit) {
        return db.query(distinct, table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) { return db.rawQuery(sql, selectionArgs); }
    public long replace(String table, String nullColumnHack, ContentValues values) { return db.replace(table, nullColumnHack, values); }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return db.update(table, values, whereClause, whereArgs);
    }

    public int updateWithOnConflict(String table, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return db.updateWithOnConflict(table, values, whereClause, whereArgs, conflictAlgorithm);
    }

    /** The engine's cursor factory; the stand-in's helper takes none. */
    public interface CursorFactory {
    }
}
