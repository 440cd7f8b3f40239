package com.alibaba.sqliteorm.core;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.sqliteorm.DatabaseUtils;
import com.alibaba.sqliteorm.SQLiteStatement;
import com.alibaba.sqliteorm.SQLiteTransactionListener;
import com.alibaba.sqliteorm.base.BaseDBHelper;
import com.alibaba.sqliteorm.base.BaseSQLiteStatement;
import com.alibaba.sqliteorm.core.table.TableEntry;
import com.alibaba.sqliteorm.safe.CipherGenerator;
import com.alibaba.sqliteorm.safe.DefaultCipherGenerator;
import com.alibaba.sqliteorm.safe.SafeDBHelper;
import com.alibaba.sqliteorm.safe.SafeSQLiteStatement;

import java.util.concurrent.ConcurrentHashMap;

/**
 * @description {数据库适配器}
 */
public class DBAdapter {

    /**
     * TAG
     */
    public final static String TAG = "DBAdapter";
    /**
     * {Context}
     */
    public Context context;
    /**
     * {是否加密}
     */
    public boolean cryptEnabled = false;
    /**
     * {数据库检查器}
     */
    public DBChecker checker;
    /**
     * {数据库辅助类缓存}
     */
    public ConcurrentHashMap<String, DBHelper> helpers = new ConcurrentHashMap<String, DBHelper>();
    /**
     * {密码生成器}
     */
    public CipherGenerator cipherGenerator;

    /**
     * {构造函数}
     *
     * @param context {Context}
     */
    public DBAdapter(Context context) {
        // Keeps the application context, so the adapter never holds on to a shorter-lived Activity
        // context.
        this.context = context.getApplicationContext();
        // The checker calls back into queryRaw, execRaw and execInTransaction on this adapter.
        this.checker = new DBChecker(this);
    }

    /**
     * {close database}
     *
     * @param dbName {数据库名}
     */
    public void closeDatabase(String dbName) {
        // Closes through the open path, so a name not yet opened is first opened and cached, then
        // closed. The helper stays in the cache.
        if (isCryptEnabled()) {
            openSafeDatabase(dbName).close();
        } else {
            openDatabase(dbName).close();
        }

    }

    /**
     * {打开数据库}
     *
     * @param dbName {数据库名}
     * @return {SQLiteDatabase}
     */
    public final SQLiteDatabase openDatabase(String dbName) {
        // An empty name is rejected the same way as null, with a NullPointerException.
        if (TextUtils.isEmpty(dbName)) {
            throw new NullPointerException("Database name cannot be null.");
        }

        // Both open methods lock this adapter and share one helper map. Two threads can't both
        // create a helper for one name.
        synchronized (this) {
            // Helpers are keyed by name only, whatever the engine. Whichever kind is created first
            // for a name is what later calls get back, so set the crypt flag before any database
            // is opened.
            DBHelper<SQLiteDatabase> helper = helpers.get(dbName);
            if (helper == null) {
                helper = new BaseDBHelper(context, dbName);
                helpers.put(dbName, helper);
                new StringBuilder().append("init database ").append(dbName);
                return helper.getDatabase();
            } else {
                return helper.getDatabase();
            }
        }
    }

    /**
     * {开启事务}
     *
     * @param dbName {数据库名}
     */
    public void beginTransaction(String dbName) {
        if (isCryptEnabled()) {
            openSafeDatabase(dbName).beginTransaction();
        } else {
            openDatabase(dbName).beginTransaction();
        }
    }

    /**
     * {打开数据库}
     *
     * @param dbName {数据库名}
     * @return {SQLiteDatabase for sqlcrypto}
     */
    public final com.alibaba.sqlcrypto.sqlite.SQLiteDatabase openSafeDatabase(String dbName) {
        if (TextUtils.isEmpty(dbName)) {
            throw new NullPointerException("Database name cannot be null.");
        }

        synchronized (this) {
            DBHelper<com.alibaba.sqlcrypto.sqlite.SQLiteDatabase> helper = helpers.get(dbName);
            if (helper == null) {
                SafeDBHelper safeDBHelper = new SafeDBHelper(context, dbName);
                // The default generator is made lazily on the first encrypted open. It is kept and
                // reused for every later name.
                if (cipherGenerator == null) {
                    cipherGenerator = new DefaultCipherGenerator();
                }
                // The password is fixed once, when the helper is created, and before the first
                // getDatabase. A generator set later only affects names not yet cached.
                safeDBHelper.setPassword(cipherGenerator.generate());
                helper = safeDBHelper;
                helpers.put(dbName, helper);
                new StringBuilder().append("init safe database ").append(dbName);
                return helper.getDatabase();
            } else {
                return helper.getDatabase();
            }
        }
    }

    /**
     * <p>Compiles an SQL statement into a reusable pre-compiled statement object.</p>
     *
     * @param dbName {数据库名}
     * @param cls    {实体类型}
     * @param sql    {sql语句}
     * @return {SQLiteStatement}
     */
    public SQLiteStatement compileStatement(String dbName, Class<? extends TableEntry> cls, String sql) {
        // The table name is parsed out of the SQL. The ensureTable result is not checked here, so
        // compiling goes ahead even when it returns false.
        if (cls != null) {
            checker.ensureTable(dbName, cls, DatabaseUtils.getTableName(sql));
        }

        // The crypt flag is read on every call to pick the engine, here and in every method below.
        if (isCryptEnabled()) {
            com.alibaba.sqlcrypto.sqlite.SQLiteStatement statement = openSafeDatabase(dbName).compileStatement(sql);
            return new SafeSQLiteStatement(statement);
        } else {
            android.database.sqlite.SQLiteStatement statement = openDatabase(dbName).compileStatement(sql);
            return new BaseSQLiteStatement(statement);
        }
    }

    /**
     * {判断是否加密}
     *
     * @return {boolean}
     */
    public final boolean isCryptEnabled() {
        return cryptEnabled;
    }

    /**
     * @param dbName      {数据库名}
     * @param cls         {实体类型}
     * @param tableName   {表名}
     * @param whereClause {where语句}
     * @param whereArgs   {where参数},
     * @return {int}
     */
    public int delete(String dbName, Class<? extends TableEntry> cls, String tableName, String whereClause, String[] whereArgs) {
        // Returns 0 without touching the database when ensureTable returns false, that is, for an
        // empty dbName or a null tableName.
        if (!checker.ensureTable(dbName, cls, tableName)) {
            return 0;
        }

        if (isCryptEnabled()) {
            return openSafeDatabase(dbName).delete(tableName, whereClause, whereArgs);
        } else {
            return openDatabase(dbName).delete(tableName, whereClause, whereArgs);
        }
    }

    /**
     * <p>End a transaction.
     *
     * <p>For more details, see {@link #beginTransaction(String)}.
     *
     * @param dbName {数据库名}
     */
    @SuppressWarnings("unused")
    public void endTransaction(String dbName) {
        if (isCryptEnabled()) {
            openSafeDatabase(dbName).endTransaction();
        } else {
            openDatabase(dbName).endTransaction();
        }
    }

    /**
     * <p>Runs the provided Runnable inside a transaction.
     *
     * <p>Will begin a transaction (with the listener if one is given),
     * call {@link Runnable#run()}, mark the transaction as successful
     * and end the transaction.
     *
     * @param dbName         {数据库名}
     * @param runnable       {Runnable}
     * @param listener       {SQLiteTransactionListener}
     */
    public boolean execInTransaction(String dbName, final Runnable runnable, final SQLiteTransactionListener listener) {
        // If the runnable throws, setTransactionSuccessful is skipped and endTransaction in
        // finally rolls the work back. The exception then reaches the caller.
        if (isCryptEnabled()) {
            com.alibaba.sqlcrypto.sqlite.SQLiteDatabase database = openSafeDatabase(dbName);
            try {
                if (listener == null) {
                    database.beginTransaction();
                } else {
                    // Adapts the library listener to the engine's own listener interface.
                    database.beginTransactionWithListener(new com.alibaba.sqlcrypto.sqlite.SQLiteTransactionListener() {
                        @Override
                        public void onBegin() {
                            listener.onBegin();
                        }

                        @Override
                        public void onCommit() {
                            listener.onCommit();
                        }

                        @Override
                        public void onRollback() {
                            listener.onRollback();
                        }
                    });
                }

                runnable.run();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        } else {
            SQLiteDatabase database = openDatabase(dbName);
            try {
                if (listener == null) {
                    database.beginTransaction();
                } else {
                    // Same adaptation for the platform engine.
                    database.beginTransactionWithListener(new android.database.sqlite.SQLiteTransactionListener() {
                        @Override
                        public void onBegin() {
                            listener.onBegin();
                        }

                        @Override
                        public void onCommit() {
                            listener.onCommit();
                        }

                        @Override
                        public void onRollback() {
                            listener.onRollback();
                        }
                    });
                }

                runnable.run();
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
        // Returns only true. A failed transaction surfaces as an exception, not as false.
        return true;
    }

    /**
     * <p>Execute a single SQL statement that is NOT a SELECT
     * or any other SQL statement that returns data.
     *
     * <p>It has no means to return any data (such as the number of affected rows).
     * Instead, you're encouraged to use insert(String, String, ContentValues),
     * update(String, ContentValues, String, String[]), et al, when possible.
     *
     * @param dbName {数据库名}
     * @param sql    {SQL语句}
     */
    public void execRaw(String dbName, String sql) {
        if (isCryptEnabled()) {
            openSafeDatabase(dbName).execSQL(sql);
        } else {
            openDatabase(dbName).execSQL(sql);
        }
    }

    /**
     * {数据库路径}
     *
     * @param dbName {数据库路径}
     */
    public String getPath(String dbName) {
        if (isCryptEnabled()) {
            return openSafeDatabase(dbName).getPath();
        } else {
            return openDatabase(dbName).getPath();
        }
    }

    /**
     * {内核的全局sqlite句柄}
     *
     * @param dbName {dbName}
     * @return {long}
     */
    public long getSqliteHandler(String dbName) {
        // Only the encrypted engine exposes a native handle. Otherwise -1 is returned and no
        // database is opened.
        if (isCryptEnabled()) {
            return openSafeDatabase(dbName).getSqliteHandler();
        }
        return -1;
    }

    /**
     * {insert}
     *
     * @param dbName        {数据库名}
     * @param cls           {实体类型}
     * @param tableName     {表名}
     * @param contentValues {ContentValues}
     * @return {long}
     */
    public long insert(String dbName, Class<? extends TableEntry> cls, String tableName, ContentValues contentValues) {
        // Unlike delete, update and query, the ensureTable result is ignored. The insert is
        // attempted even when it returns false.
        checker.ensureTable(dbName, cls, tableName);

        if (isCryptEnabled()) {
            // nullColumnHack is null, so an empty ContentValues cannot form a valid INSERT. The
            // platform insert reports such errors as -1.
            return openSafeDatabase(dbName).insert(tableName, null, contentValues);
        } else {
            return openDatabase(dbName).insert(tableName, null, contentValues);
        }
    }

    /**
     * {Android 2.2(8)}
     *
     * @param dbName           {数据库名}
     * @param cls              {实体类型}
     * @param tableName        {表名}
     * @param initialValues    {ContentValues}
     * @param conflictAlgorithm {conflictAlgorithm}
     * @return {long}
     */
    @TargetApi(8)
    public long insertWithOnConflict(String dbName, Class<? extends TableEntry> cls, String tableName, ContentValues initialValues, int conflictAlgorithm) {
        // insertWithOnConflict on the platform engine needs API 8. The ensureTable result is
        // ignored, as in insert.
        checker.ensureTable(dbName, cls, tableName);

        if (isCryptEnabled()) {
            return openSafeDatabase(dbName).insertWithOnConflict(tableName, null, initialValues, conflictAlgorithm);
        } else {
            return openDatabase(dbName).insertWithOnConflict(tableName, null, initialValues, conflictAlgorithm);
        }
    }

    /**
     * {query without distinct, groupBy and having}
     *
     * @param dbName        {数据库名}
     * @param cls           {实体类型}
     * @param tableName     {tableName}
     * @param columns       {columns}
     * @param selection     {selection}
     * @param selectionArgs {selectionArgs}
     * @param orderBy       {orderBy}
     * @param limit         {limit}
     * @return {Cursor}
     */
    public Cursor query(String dbName, Class<? extends TableEntry> cls, String tableName, String[] columns, String selection,
                        String[] selectionArgs, String orderBy, String limit) {
        // Returns a null Cursor when ensureTable returns false. Callers must check for null before
        // use.
        if (!checker.ensureTable(dbName, cls, tableName)) {
            return null;
        }

        if (isCryptEnabled()) {
            // This overload never uses DISTINCT, GROUP BY or HAVING.
            return openSafeDatabase(dbName).query(false, tableName, columns, selection, selectionArgs, null, null, orderBy, limit);
        } else {
            return openDatabase(dbName).query(false, tableName, columns, selection, selectionArgs, null, null, orderBy, limit);
        }
    }

    /**
     * Parameters same as {SQLiteQueryBuilder#buildQueryString(boolean, String, String[], String, String, String, String, String)}
     *
     * @param dbName        {dbName}
     * @param cls           {实体类型}
     * @param distinct      {distinct}
     * @param tableName     {tableName}
     * @param columns       {columns}
     * @param selection     {selection}
     * @param selectionArgs {selectionArgs}
     * @param groupBy       {groupBy}
     * @param having        {having}
     * @param orderBy       {orderBy}
     * @param limit         {limit}
     * @return {Cursor}
     */
    public Cursor query(String dbName, Class<? extends TableEntry> cls, boolean distinct, String tableName, String[] columns, String selection,
                        String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {

        if (!checker.ensureTable(dbName, cls, tableName)) {
            return null;
        }

        if (isCryptEnabled()) {
            return openSafeDatabase(dbName).query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        } else {
            return openDatabase(dbName).query(distinct, tableName, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
    }

    /**
     * {runs the provided SQL and and returns a cursor}
     *
     * @param dbName        {dbName}
     * @param cls           {cls}
     * @param sql           {sql}
     * @param selectionArgs {selectionArgs}
     * @return {Cursor}
     */
    public Cursor queryRaw(String dbName, Class<? extends TableEntry> cls, String sql, String[] selectionArgs) {
        if (cls != null) {
            if (!checker.ensureTable(dbName, cls, DatabaseUtils.getTableName(sql))) {
                return null;
            }
        }

        if (isCryptEnabled()) {
            return openSafeDatabase(dbName).rawQuery(sql, selectionArgs);
        } else {
            return openDatabase(dbName).rawQuery(sql, selectionArgs);
        }

    }

    /**
     * <p>Convenience method for replacing a row in the database.
     *
     * <p>Inserts a new row if a row does not already exist.
     *
     * @param dbName        {dbName}
     * @param cls           {cls}
     * @param tableName     {tableName}
     * @param contentValues {contentValues}
     * @return {long}
     */
    public long replace(String dbName, Class<? extends TableEntry> cls, String tableName, ContentValues contentValues) {
        // Like insert, replace runs even when ensureTable returns false.
        checker.ensureTable(dbName, cls, tableName);

        if (isCryptEnabled()) {
            return openSafeDatabase(dbName).replace(tableName, null, contentValues);
        } else {
            return openDatabase(dbName).replace(tableName, null, contentValues);
        }
    }

    /**
     * {设置是否加密及密码生成器}
     *
     * @param enabled         {enabled}
     * @param cipherGenerator {cipherGenerator}
     */
    public void setCryptEnabled(boolean enabled, CipherGenerator cipherGenerator) {
        // Takes effect on the next open call. Helpers already cached keep their engine and
        // password. A null generator means the default one is used on the next new encrypted open.
        this.cryptEnabled = enabled;
        this.cipherGenerator = cipherGenerator;
    }

    /**
     * <p>Marks the current transaction as successful.
     * Do not do any more database work between calling this and calling endTransaction.
     * Do as little non-database work as possible in that situation too.
     * If any errors are encountered between this and endTransaction the transaction will still be commited.
     *
     * @param dbName {数据库名}
     */
    public void setTransactionSuccessful(String dbName) {
        if (isCryptEnabled()) {
            openSafeDatabase(dbName).setTransactionSuccessful();
        } else {
            openDatabase(dbName).setTransactionSuccessful();
        }
    }

    /**
     * {update}
     *
     * @param dbName        {数据库名}
     * @param cls           {实体类型}
     * @param tableName     {表名}
     * @param contentValues {ContentValues}
     * @param whereClause   {where语句}
     * @param whereArgs     {where参数}
     * @return {int}
     */
    public int update(String dbName, Class<? extends TableEntry> cls, String tableName, ContentValues contentValues, String whereClause, String[] whereArgs) {
        // Returns 0 rows without touching the database when ensureTable returns false.
        if (!checker.ensureTable(dbName, cls, tableName)) {
            return 0;
        }

        if (isCryptEnabled()) {
            return openSafeDatabase(dbName).update(tableName, contentValues, whereClause, whereArgs);
        } else {
            return openDatabase(dbName).update(tableName, contentValues, whereClause, whereArgs);
        }
    }

    /**
     * {Android 2.2(8)}
     *
     * @param dbName           {数据库名}
     * @param cls              {实体类型}
     * @param tableName        {表名}
     * @param values           {values}
     * @param whereClause      {where语句}
     * @param whereArgs        {where参数}
     * @param conflictAlgorithm {conflictAlgorithm}
     * @return {int}
     */
    @TargetApi(8)
    public int updateWithOnConflict(String dbName, Class<? extends TableEntry> cls, String tableName, ContentValues values, String whereClause, String[] whereArgs, int conflictAlgorithm) {
        // Same guard as update. The platform method needs API 8.
        if (!checker.ensureTable(dbName, cls, tableName)) {
            return 0;
        }

        if (isCryptEnabled()) {
            return openSafeDatabase(dbName).updateWithOnConflict(tableName, values, whereClause, whereArgs, conflictAlgorithm);
        } else {
            return openDatabase(dbName).updateWithOnConflict(tableName, values, whereClause, whereArgs, conflictAlgorithm);
        }
    }

    /**
     * <p>Execute a single SQL statement that is NOT a SELECT
     * or any other SQL statement that returns data.
     *
     * <p>It has no means to return any data (such as the number of affected rows).
     * Instead, you're encouraged to use insert(String, String, ContentValues),
     * update(String, ContentValues, String, String[]), et al, when possible.
     *
     * @param dbName   {数据库名}
     * @param sql      {SQL语句}
     * @param bindArgs {只允许是String, long, double, byte[] or null}
     */
    public void execRaw(String dbName, String sql, Object[] bindArgs) {
        // bindArgs may hold only String, long, double, byte[] or null, as the parameter doc says.
        if (isCryptEnabled()) {
            openSafeDatabase(dbName).execSQL(sql, bindArgs);
        } else {
            openDatabase(dbName).execSQL(sql, bindArgs);
        }
    }
}
