/*
 * Holds one process-wide DBAdapter behind a singleton and forwards every database call to it
 * unchanged, so callers reach the adapter through DBManager.getInstance(). The instance comes from
 * the nested InstanceHolder class, and init(Context) must run once before any other method because
 * the adapter is only created there. Each forwarding method passes its arguments straight through;
 * some take the table name first and others a suffix first, matching the DBAdapter signatures. The
 * only logic of its own is the lazy adapter creation and the defaults filled in by the shorter
 * query and setCryptEnabled overloads.
 */
package com.alibaba.sqliteorm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.sqliteorm.core.DBAdapter;
import com.alibaba.sqliteorm.core.table.TableEntry;
import com.alibaba.sqliteorm.safe.CipherGenerator;

/**
 * DB 管理类
 * 
 */
public class DBManager {
    public static final String TAG = "DBManager";

    /**
     * Returns the instance held by InstanceHolder, which the JVM builds once when that class is
     * first initialized, so no locking is needed here.
     */
    public static DBManager getInstance() {
        return InstanceHolder.sInstance;
    }

    /**
     * 持有一个DBAdapter实例
     */
    public DBAdapter adapter = null;

    /**
     * Private so that the only instance is the one InstanceHolder creates.
     */
    private DBManager() {
    }

    /**
     * Synchronized with a null check, so concurrent or repeated calls create the adapter once and
     * later contexts are ignored; before the first call adapter is null and every forwarding
     * method below throws NullPointerException.
     */
    public synchronized void init(final Context context) {
        if (null == adapter) {
            adapter = new DBAdapter(context);
        }
    }

    public void beginTransaction(String suffix) {
        adapter.beginTransaction(suffix);
    }

    public SQLiteStatement compileStatement(String table, Class<? extends TableEntry> clazz, String sql) {
        return adapter.compileStatement(table, clazz, sql);
    }

    public int delete(String table, Class<? extends TableEntry> clazz, String whereClause, String suffix,
            String[] whereArgs) {
        return adapter.delete(table, clazz, whereClause, suffix, whereArgs);
    }

    public void endTransaction(String suffix) {
        adapter.endTransaction(suffix);
    }

    /**
     * Keyed by table, unlike the transaction methods above that take a suffix; the boolean result
     * comes from the adapter.
     */
    public boolean execInTransaction(String table, Runnable runnable, SQLiteTransactionListener listener) {
        return adapter.execInTransaction(table, runnable, listener);
    }

    public void execRaw(String suffix, String sql) {
        adapter.execRaw(suffix, sql);
    }

    public void execRaw(String suffix, String sql, Object[] bindArgs) {
        adapter.execRaw(suffix, sql, bindArgs);
    }

    public String getPath(String suffix) {
        return adapter.getPath(suffix);
    }

    public long getSqliteHandler(String suffix) {
        return adapter.getSqliteHandler(suffix);
    }

    public long insert(String table, Class<? extends TableEntry> clazz, String nullColumnHack, ContentValues initialValues) {
        return adapter.insert(table, clazz, nullColumnHack, initialValues);
    }

    public long insertWithOnConflict(String table, Class<? extends TableEntry> clazz, String nullColumnHack,
            ContentValues initialValues, int conflictAlgorithm) {
        return adapter.insertWithOnConflict(table, clazz, nullColumnHack, initialValues, conflictAlgorithm);
    }

    /**
     * Shorter form of the full query: it fixes distinct to false and groupBy and having to null,
     * keeping the other arguments in the same order.
     */
    public Cursor query(String suffix, Class<? extends TableEntry> clazz, String table, String[] columns,
            String selection, String[] selectionArgs, String orderBy, String limit) {
        return adapter.query(suffix, clazz, false, table, columns, selection, selectionArgs, null, null, orderBy, limit);
    }

    public Cursor query(String suffix, Class<? extends TableEntry> clazz, boolean distinct, String table,
            String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy,
            String limit) {
        return adapter.query(suffix, clazz, distinct, table, columns, selection, selectionArgs, groupBy, having,
                orderBy, limit);
    }

    public Cursor queryRaw(String suffix, Class<? extends TableEntry> clazz, String sql, String[] selectionArgs) {
        return adapter.queryRaw(suffix, clazz, sql, selectionArgs);
    }

    public long replace(String table, Class<? extends TableEntry> clazz, String nullColumnHack, ContentValues initialValues) {
        return adapter.replace(table, clazz, nullColumnHack, initialValues);
    }

    /**
     * Forwards with a null CipherGenerator; how a null generator is handled is up to DBAdapter.
     */
    public void setCryptEnabled(boolean enableCrypt) {
        setCryptEnabled(enableCrypt, null);
    }

    public void setCryptEnabled(boolean enableCrypt, CipherGenerator cipherGenerator) {
        adapter.setCryptEnabled(enableCrypt, cipherGenerator);
    }

    public void setTransactionSuccessful(String suffix) {
        adapter.setTransactionSuccessful(suffix);
    }

    public int update(String table, Class<? extends TableEntry> clazz, String nullColumnHack, ContentValues initialValues,
            String whereClause, String[] whereArgs) {
        return adapter.update(table, clazz, nullColumnHack, initialValues, whereClause, whereArgs);
    }

    public int updateWithOnConflict(String table, Class<? extends TableEntry> clazz, String nullColumnHack,
            ContentValues initialValues, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        return adapter.updateWithOnConflict(table, clazz, nullColumnHack, initialValues, whereClause, whereArgs,
                conflictAlgorithm);
    }

    /**
     * 单例HOLDER
     */
    public static class InstanceHolder {
        /**
         * Created eagerly, but only when InstanceHolder is first touched, normally through
         * getInstance().
         */
        public static DBManager sInstance = new DBManager();
    }
}
