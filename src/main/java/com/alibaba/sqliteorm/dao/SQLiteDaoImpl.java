/*
 * A data-access object for one entity class, built on the shared DBManager. The constructor
 * initialises DBManager with a context and the encryption setting, then fixes the table name from
 * the generator. Each call looks up the current database name from SQLiteOrmManager at that moment
 * and passes it to DBManager together with the entity class and table name. Query results arrive
 * as a Cursor and become entity instances through reflection and
 * SQLiteDaoUtils.fillEntityFromCursor, then are wrapped in a Queryable. Transactions follow the
 * order beginTransaction, setTransactionSuccessful, endTransaction, as the interface documents.
 */
package com.alibaba.sqliteorm.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.alibaba.sqliteorm.DBManager;
import com.alibaba.sqliteorm.DatabaseUtils;
import com.alibaba.sqliteorm.SQLiteOrmManager;
import com.alibaba.sqliteorm.SQLiteStatement;
import com.alibaba.sqliteorm.core.DefaultTableNameGenerator;
import com.alibaba.sqliteorm.core.TableNameGenerator;
import com.alibaba.sqliteorm.core.table.BaseTableEntry;
import com.alibaba.sqliteorm.safe.DbCipherGenerator;

import java.util.ArrayList;
import java.util.List;

public class SQLiteDaoImpl<T extends BaseTableEntry> implements SQLiteDao {

    /**
     * A new instance is created with newInstance for each row read, so the class needs a no-arg
     * constructor that reflection can reach.
     */
    public final Class<T> entityClass;

    /**
     * Computed once in the constructor and used by insert, update, delete and the query methods;
     * the SQL-building methods and getTableName ask the generator again instead of reading this
     * field.
     */
    public final String tableName;

    public final TableNameGenerator tableNameGenerator;

    public SQLiteDaoImpl(Class<T> entityClass) {
        // Both short constructors take their context from SQLiteOrmManager, so that manager has to
        // hold the application context before any DAO is built this way.
        this(SQLiteOrmManager.getInstance().getAppContext(), entityClass, new DefaultTableNameGenerator());
    }

    public SQLiteDaoImpl(Class<T> entityClass, TableNameGenerator tableNameGenerator) {
        this(SQLiteOrmManager.getInstance().getAppContext(), entityClass, tableNameGenerator);
    }

    public SQLiteDaoImpl(Context context, Class<T> entityClass,
                         TableNameGenerator tableNameGenerator) {
        this.entityClass = entityClass;

        // These calls run on every construction and act on the DBManager singleton, so the
        // encryption setting read from SQLiteOrmManager applies to that shared instance, not to
        // this DAO alone.
        DBManager.getInstance().init(context);
        DBManager.getInstance().setCryptEnabled(SQLiteOrmManager.getInstance().getIsSafe(), new DbCipherGenerator());

        this.tableNameGenerator = tableNameGenerator;
        this.tableName = tableNameGenerator.generateName(entityClass);
    }

    /**
     * Never returns null: a null cursor yields a Queryable over an empty list.
     */
    public final Queryable<T> queryWithColumns(String[] columns, String selection, String[] selectionArgs, String groupBy, String limit) {
        String dbName = currentDbName();
        Cursor cursor = DBManager.getInstance().query(dbName, this.entityClass, this.tableName, columns,
                selection, selectionArgs, groupBy, limit);
        List<T> entityList = cursorToEntities(this.entityClass, cursor);
        return new Queryable<T>(entityList);
    }

    /**
     * Reads rows until moveToNext fails. A row whose instance cannot be created is printed and
     * skipped. An IllegalStateException ends the loop and keeps the rows read so far. The finally
     * block closes the cursor on every path, so callers must not reuse it.
     */
    public final List<T> cursorToEntities(Class<T> entityClass, Cursor cursor) {
        List<T> entityList = new ArrayList<T>();
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    T entity = null;
                    try {
                        entity = entityClass.newInstance();
                        SQLiteDaoUtils.fillEntityFromCursor(entityClass, entity, cursor);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    if (entity == null) {
                        continue;
                    }
                    entityList.add(entity);
                }
            } catch (IllegalStateException e) {
                // NOP
            } finally {
                cursor.close();
            }
        }
        return entityList;
    }

    @Override
    public void beginTransaction() {
        String dbName = currentDbName();
        // Transactions are keyed by the database name current at each call, so the begin, success
        // and end calls must all run while SQLiteOrmManager reports the same name.
        DBManager.getInstance().beginTransaction(dbName);
    }

    public String currentDbName() {
        return SQLiteDaoUtils.getCurrentDbName();
    }

    @Override
    public SQLiteStatement compileStatement(String sql) {
        String dbName = currentDbName();
        return DBManager.getInstance().compileStatement(dbName, this.entityClass, sql);
    }

    @Override
    public int count(String countColumnName, String whereClause, String[] whereArgs) {
        String dbName = currentDbName();
        // The column name is pasted into the expression as it stands, so count("_id", "age>?",
        // {"18"}) selects count(_id) for rows with age over 18. The value comes from the first
        // column of the first row, or is 0 when the cursor is null or empty.
        String countedColumn = "count(" + countColumnName + ")";
        Cursor c = DBManager.getInstance().query(dbName, this.entityClass, this.tableName, new String[]{countedColumn}, whereClause,
                whereArgs, null, null);
        if (c != null) {
            int count = c.moveToNext() ? c.getInt(0) : 0;
            c.close();
            return count;
        }
        return 0;
    }

    @Override
    public int delete(String whereClause, String[] whereArgs) {
        String dbName = currentDbName();
        return DBManager.getInstance().delete(dbName, this.entityClass, this.tableName, whereClause, whereArgs);
    }

    @Override
    public void endTransaction() {
        String dbName = currentDbName();
        DBManager.getInstance().endTransaction(dbName);
    }

    @Override
    public boolean exist(String whereClause, String[] whereArgs) {
        String dbName = currentDbName();
        Cursor c = DBManager.getInstance().query(dbName, this.entityClass, this.tableName,
                DatabaseUtils.getColumnNames(this.entityClass), whereClause, whereArgs, null, "0,1");
        if (c != null) {
            boolean exists = c.moveToNext();
            c.close();
            return exists;
        }
        return false;
    }

    @Override
    public SQLiteStatement getInsertStatement() {
        return getInsertStatement(tableNameGenerator.generateName(entityClass));
    }

    @Override
    public SQLiteStatement getInsertStatement(String tableName) {
        String sql = SQLiteDaoUtils.getInsertSql(this.entityClass, tableName);
        return compileStatement(sql);
    }

    @Override
    public String getTableName() {
        return tableNameGenerator.generateName(entityClass);
    }

    @Override
    public SQLiteStatement getUpdateStatementWhichId() {
        return getUpdateStatementWhichId(tableNameGenerator.generateName(entityClass));
    }

    @Override
    public SQLiteStatement getUpdateStatementWhichId(String tableName) {
        // The " _id=? " placeholder comes after any placeholders in the update statement, so the
        // id is bound last.
        String sql = SQLiteDaoUtils.getUpdateSqlWhereId(entityClass, tableName);
        return compileStatement(sql);
    }

    @Override
    public long insert(ContentValues values) {
        String dbName = currentDbName();
        return DBManager.getInstance().insert(dbName, this.entityClass, this.tableName, values);
    }

    @Override
    public Queryable query(String whereClause, String[] whereArgs) {
        // Passes null groupBy and limit through to the four-argument query, which selects every
        // mapped column of the entity.
        return query(whereClause, whereArgs, null, null);
    }

    @Override
    public Queryable query(String whereClause, String[] whereArgs, String groupBy) {
        return query(whereClause, whereArgs, groupBy, null);
    }

    @Override
    public Queryable<T> query(String whereClause, String[] whereArgs, String groupBy, String limit) {
        return queryWithColumns(DatabaseUtils.getColumnNames(this.entityClass),
                whereClause, whereArgs,
                groupBy, limit);
    }

    @Override
    public Queryable<T> query(String[] columns,
                                  String selection, String[] selectionArgs, String groupBy,
                                  String limit) {
        // Columns left out of the selection stay at their constructor values, because
        // fillEntityFromCursor skips names the cursor lacks.
        return queryWithColumns(columns, selection, selectionArgs, groupBy,
                limit);
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        String dbName = currentDbName();
        // The cursor is returned open and is not closed here, so the caller has to close it.
        return DBManager.getInstance().queryRaw(dbName, this.entityClass, sql, selectionArgs);
    }

    @Override
    public T getEntity(String whereClause, String[] whereArgs) {
        // Reuses the "0,1" limit, so at most one entity is built and null comes back when nothing
        // matches.
        Queryable<T> entityList = query(whereClause, whereArgs,
                null, "0,1");
        if (entityList != null && entityList.size() > 0) {
            return entityList.get(0);
        }
        return null;
    }

    @Override
    public void setTransactionSuccessful() {
        String dbName = currentDbName();
        DBManager.getInstance().setTransactionSuccessful(dbName);
    }

    @Override
    public int sum(String columnName, String whereClause, String[] whereArgs) {
        String dbName = currentDbName();
        String countedColumn = "sum(" + columnName + ")";
        Cursor c = DBManager.getInstance().query(dbName, this.entityClass, this.tableName, new String[]{countedColumn},
                whereClause, whereArgs, null, null);
        if (c != null) {
            // Reads the first column of the first row, and falls back to 0 when the cursor is null
            // or has no row.
            int sum = c.moveToFirst() ? c.getInt(0) : 0;
            c.close();
            return sum;
        }
        return 0;
    }

    @Override
    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        String dbName = currentDbName();
        return DBManager.getInstance().update(dbName, this.entityClass, this.tableName, values, whereClause, whereArgs);
    }
}
