/*
 * Makes sure an entity's table exists and has all its columns before DBAdapter uses it, and
 * remembers the outcome per table and database. getTableState reads sqlite_master once per
 * database, marking existing tables PENDING and unknown ones NONE; ensureTable then creates a NONE
 * table or appends missing columns to a PENDING one, and marks it DONE. All SQL runs back through
 * the shared DBAdapter inside its transactions, and each runnable rechecks the state before
 * changing the schema.
 */
package com.alibaba.sqliteorm.core;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sqliteorm.DatabaseUtils;
import com.alibaba.sqliteorm.core.table.ColumnType;
import com.alibaba.sqliteorm.core.table.TableEntry;
import com.alibaba.sqliteorm.core.table.TableInfo;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * {SQLite数据库检查类:数据库表创建与字段校验,
 *   检查结果按(表,数据库)缓存，避免重复检查；
 *   每个数据库只查询一次sqlite_master
 * }
 */
public class DBChecker {
    /**
     * TAG
     */
    public final static String TAG = "DBChecker";
    /**
     * "SELECT name FROM sqlite_master WHERE type='table'"
     */
    public static final String QUERY_TABLE_NAMES = "SELECT name FROM sqlite_master WHERE type='table'";
    /**
     * "SELECT * FROM "
     */
    public static final String SELECT_ALL_PREFIX = "SELECT * FROM ";
    /**
     * " LIMIT 0, 1"
     */
    public static final String LIMIT_ONE_SUFFIX = " LIMIT 0, 1";

    /**
     * NONE means the table was not found in sqlite_master and must be created; PENDING means it
     * exists but its columns are unchecked; DONE means no more work is needed.
     */
    public final static int STATE_NONE = 0;
    public final static int STATE_PENDING = 1;
    public final static int STATE_DONE = 2;

    /**
     * {数据库适配器}
     */
    public DBAdapter adapter = null;

    /**
     * {表状态缓存，避免多次检查}
     */
    public ConcurrentHashMap<String, AtomicInteger> tableStates;

    /**
     * {已加载的数据库名}
     */
    public ConcurrentHashMap<String, Boolean> loadedDatabases;

    /**
     * {构造函数}
     *
     * @param adapter {DBAdapter}
     */
    public DBChecker(DBAdapter adapter) {
        // Table states are keyed by concatKey(tableName, dbName); loadedDatabases records which
        // databases have had sqlite_master read.
        this.tableStates = new ConcurrentHashMap<String, AtomicInteger>();
        this.loadedDatabases = new ConcurrentHashMap<String, Boolean>();
        this.adapter = adapter;
    }

    /**
     * {连接表名和数据库名}
     *
     * @param tableName {表名}
     * @param dbName    {数据库名}
     * @return {tableName + dbName}
     */
    private static String tableKey(String tableName, String dbName) {
        return concatKey(tableName, dbName);
    }

    /**
     * "SELECT * FROM " + tableName + " LIMIT 0, 1";
     * 只取一行，用于获取表字段
     *
     * @param tableName {表名}
     * @return {query语句}
     */
    public static String buildProbeQuery(String tableName) {
        // Returns at most one row, e.g. table "user" gives "SELECT * FROM user LIMIT 0, 1"; only
        // the column names of the result are used.
        return SELECT_ALL_PREFIX + tableName + LIMIT_ONE_SUFFIX;
    }

    /**
     * {字符串连接"k1k2"}
     *
     * @param k1 {k1}
     * @param k2 {k2}
     * @return {k1 + k2}
     */
    public static String concatKey(String k1, String k2) {
        // Plain concatenation with no separator: ("user", "main.db") gives "usermain.db".
        return new StringBuilder().append(k1).append(k2).toString();
    }

    /**
     * {检测表是否创建，否则创建表或者表新增字段}
     *
     * @param dbName  {数据库名}
     * @param cls     {实体类型}
     * @param tableName {表名}
     */
    public boolean ensureTable(final String dbName, final Class<?extends TableEntry> cls, final String tableName) {
        // An empty database name or null table name returns false, which makes DBAdapter's update
        // and delete return 0 and its queries return null.
        if (TextUtils.isEmpty(dbName) || tableName == null) {
            return false;
        }

        String tableKey = concatKey(tableName, dbName);
        AtomicInteger state = getTableState(dbName, tableKey);
        if (state.get() == STATE_DONE) {
            return true;
        } else if (state.get() == STATE_PENDING) {
            // 表已存在,补充新增字段
            addMissingColumns(dbName, cls, tableName, state);
        } else {
            // 创建表
            createTable(dbName, cls, tableName, state);
        }
        // Also reached after addMissingColumns has only logged a failure, so the table is not
        // checked again in this process; the put stores the object already in the map.
        state.set(STATE_DONE);
        tableStates.put(tableKey, state);

        return true;
    }

    /**
     * {表新增字段}
     *
     * @param dbName  {数据库名}
     * @param cls     {实体类型}
     * @param tableName {表名}
     * @param state     {状态}
     * @return {boolean}
     */
    public final boolean addMissingColumns(final String dbName, Class<?extends TableEntry> cls, final String tableName,
                                      final AtomicInteger state) {
        new StringBuilder().append("check table column ").append(tableName);

        final TableInfo<?> tableInfo = DatabaseUtils.getTableInfo(cls);
        // cls is passed as null so queryRaw skips ensureTable and does not recurse into this
        // checker.
        Cursor cursor = adapter.queryRaw(dbName, null, buildProbeQuery(tableName), null);
        try {
            final String[] columnNames = cursor.getColumnNames();
            final ColumnType[] columnTypes = tableInfo.getColumnTypes();

            // Only counts are compared, and new columns are taken to follow the existing ones in
            // the entity's column order: 3 table columns and 5 entity types add the types at
            // indexes 3 and 4.
            if (columnNames != null && columnTypes != null && columnTypes.length > columnNames.length) {
                new StringBuilder().append("exec add table column ").append(tableName);
                adapter.execInTransaction(dbName, new Runnable() {
                    @Override
                    public void run() {
                        // Rechecked inside the transaction so a table another caller has already
                        // marked DONE is not altered twice.
                        if (state.get() == STATE_PENDING) {
                            for (int i = columnNames.length; i < columnTypes.length; i++) {
                                String addStatement = DatabaseUtils.getAddColumnStatement(tableName, columnTypes[i]);
                                if (addStatement != null) {
                                    adapter.execRaw(dbName, addStatement);
                                }
                            }
                            // 执行WAL checkpoint
                            Cursor cursor = adapter.queryRaw(dbName, null, "PRAGMA wal_checkpoint;", null);
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                }, null);

            }
        } catch (Exception e) {
            // Failures are logged and swallowed; the method still returns true.
            Log.w(TAG, "exec add table column failed", e);
        } finally {
            cursor.close();
        }

        return true;
    }

    /**
     * {判断表是否存在}
     *
     * @param dbName  {数据库名}
     * @param tableName {表名}
     * @return {boolean}
     */
    public boolean isTableExists(String dbName, String tableName) {
        if (TextUtils.isEmpty(dbName)
                || tableName == null) {
            return false;
        } else {
            String tableKey = concatKey(tableName, dbName);
            AtomicInteger state = getTableState(dbName, tableKey);
            // PENDING and DONE both mean the table exists; the call may trigger the sqlite_master
            // read for this database.
            return state.get() > STATE_NONE;
        }
    }

    /**
     * {创建表，返回成功}
     *
     * @param dbName  {数据库名}
     * @param cls     {实体类型}
     * @param tableName {表名}
     * @param state     {状态}
     * @return {boolean}
     */
    public final boolean createTable(final String dbName, final Class<?extends TableEntry> cls, final String tableName,
                                final AtomicInteger state) {
        new StringBuilder().append("create table ").append(tableName);
        final String createTableStatement = DatabaseUtils.getCreateTableStatement(cls, tableName);
        final List<String> indexStatements = DatabaseUtils.getCreateIndexStatements(cls, tableName);

        adapter.execInTransaction(dbName, new Runnable() {
            @Override
            public void run() {
                // Only a NONE table is created; the table and index statements share one
                // transaction, so if any fails endTransaction rolls them all back and the
                // exception reaches ensureTable before it sets DONE.
                if (state.get() == STATE_NONE) {
                    adapter.execRaw(dbName, createTableStatement);
                    for (String indexStatement : indexStatements) {
                        adapter.execRaw(dbName, indexStatement);
                    }
                    state.set(STATE_DONE);
                }
            }
        }, null);
        return true;
    }

    /**
     * {获取表状态}
     *
     * @param dbName   {数据库名}
     * @param tableKey {表名}
     * @return {状态}
     */
    public final AtomicInteger getTableState(final String dbName, final String tableKey) {
        AtomicInteger state = this.tableStates.get(tableKey);
        if (state == null || state.get() < STATE_NONE) {
            // The scan is skipped once the database is marked loaded; the check repeats inside the
            // transaction so two callers racing here do not both scan.
            if (loadedDatabases.get(dbName) == null) {
                adapter.execInTransaction(dbName, new Runnable() {
                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void run() {
                        if (loadedDatabases.get(dbName) == null) {
                            Cursor cursor = adapter.queryRaw(dbName, null, QUERY_TABLE_NAMES, null);
                            new StringBuilder().append("check sqlite master ").append(dbName);
                            try {
                                while (cursor.moveToNext()) {
                                    // Column 0 is the table name; putIfAbsent keeps any state
                                    // already recorded, such as DONE, instead of lowering it to
                                    // PENDING.
                                    tableStates.putIfAbsent(tableKey(cursor.getString(0), dbName),
                                            new AtomicInteger(STATE_PENDING));
                                }
                            } finally {
                                // Set in finally so a failure while reading rows still stops later
                                // rescans of this database.
                                loadedDatabases.put(dbName, Boolean.TRUE);
                                cursor.close();
                            }
                        }
                    }
                }, null);
            }

            // A table absent from sqlite_master gets NONE; putIfAbsent hands back the scan's
            // PENDING entry or another thread's state if one exists, so all callers share one
            // AtomicInteger per key.
            AtomicInteger nState = new AtomicInteger(STATE_NONE);
            AtomicInteger oState = tableStates.putIfAbsent(tableKey, nState);
            if (oState != null) {
                state = oState;
            } else {
                state = nState;
            }
        }
        return state;
    }
}
