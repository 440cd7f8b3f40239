/*
 * Lets a subclass bind every DBManager call to one name that it supplies through getTableName(),
 * so callers omit that argument. Each method looks up the DBManager singleton on every call and
 * passes getTableName() in the first position, which DBManager calls either table or suffix
 * depending on the method. The transaction methods beginTransaction, endTransaction and
 * setTransactionSuccessful instead take the name from the caller. No state is kept here, so
 * DBManager.init must already have been called.
 */
package com.alibaba.sqliteorm;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.sqliteorm.core.table.TableEntry;

/**
 * 对DBManager的封装，子类通过getTableName()提供首个参数，从而省去该参数。
 * 
 */
public abstract class DBManagerHelper {

    /**
     * Read again on every call rather than cached, so it should return the same value each time
     * for the calls to address the same database.
     */
    public abstract String getTableName();

    /**
     * Unlike most methods here, the name comes from the caller rather than from getTableName().
     */
    public void beginTransaction(String table) {
        DBManager.getInstance().beginTransaction(table);
    }

    public SQLiteStatement compileStatement(Class<? extends TableEntry> clazz, String sql) {
        return DBManager.getInstance().compileStatement(getTableName(), clazz, sql);
    }

    /**
     * Arguments are reordered here: getTableName() fills DBManager's table slot and the parameter
     * named table goes into its suffix slot.
     */
    public int delete(Class<? extends TableEntry> clazz, String whereClause, String table, String[] whereArgs) {
        return DBManager.getInstance().delete(getTableName(), clazz, whereClause, table, whereArgs);
    }

    public void endTransaction(String table) {
        DBManager.getInstance().endTransaction(table);
    }

    public boolean execInTransaction(Runnable runnable, SQLiteTransactionListener listener) {
        return DBManager.getInstance().execInTransaction(getTableName(), runnable, listener);
    }

    public void execRaw(String sql) {
        DBManager.getInstance().execRaw(getTableName(), sql);
    }

    public void execRaw(String sql, Object[] bindArgs) {
        DBManager.getInstance().execRaw(getTableName(), sql, bindArgs);
    }

    public String getPath() {
        return DBManager.getInstance().getPath(getTableName());
    }

    public long getSqliteHandler() {
        return DBManager.getInstance().getSqliteHandler(getTableName());
    }

    public long insert(Class<? extends TableEntry> clazz, String nullColumnHack, ContentValues initialValues) {
        return DBManager.getInstance().insert(getTableName(), clazz, nullColumnHack, initialValues);
    }

    /**
     * getTableName() becomes the suffix and the table parameter is the table actually queried;
     * distinct is fixed to false and groupBy and having to null.
     */
    public Cursor query(Class<? extends TableEntry> clazz, String table, String[] columns, String selection,
            String[] selectionArgs, String orderBy, String limit) {
        return DBManager.getInstance().query(getTableName(), clazz, false, table, columns, selection, selectionArgs,
                null, null, orderBy, limit);
    }

    public Cursor query(Class<? extends TableEntry> clazz, boolean distinct, String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return DBManager.getInstance().query(getTableName(), clazz, distinct, table, columns, selection, selectionArgs,
                groupBy, having, orderBy, limit);
    }

    public Cursor queryRaw(Class<? extends TableEntry> clazz, String sql, String[] selectionArgs) {
        return DBManager.getInstance().queryRaw(getTableName(), clazz, sql, selectionArgs);
    }

    public long replace(Class<? extends TableEntry> clazz, String nullColumnHack, ContentValues initialValues) {
        return DBManager.getInstance().replace(getTableName(), clazz, nullColumnHack, initialValues);
    }

    public void setTransactionSuccessful(String table) {
        DBManager.getInstance().setTransactionSuccessful(table);
    }

    /**
     * getTableName() fills the table slot of DBManager.update; no conflict algorithm is given, so
     * the one chosen by DBAdapter.update applies.
     */
    public int update(Class<? extends TableEntry> clazz, String nullColumnHack, ContentValues initialValues,
            String whereClause, String[] whereArgs) {
        return DBManager.getInstance().update(getTableName(), clazz, nullColumnHack, initialValues, whereClause, whereArgs);
    }

}
