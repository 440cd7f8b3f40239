package com.alibaba.sqliteorm.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.alibaba.sqliteorm.SQLiteStatement;
import com.alibaba.sqliteorm.core.table.TableEntry;

/**
 * whereClause and selection are SQL fragments, and whereArgs bind in order to their ?
 * placeholders.
 */
public interface SQLiteDao<T extends TableEntry> {

    /**
     * begin transaction
     */
    void beginTransaction();

    /**
     * compile sql
     * @param sql the sql to be compiled
     */
    SQLiteStatement compileStatement(String sql);

    /**
     * count
     */
    int count(String columnName, String whereClause, String[] whereArgs);

    /**
     * delete rows which matches the whereClause where
     * @return the affected row number
     */
    int delete(String whereClause, String[] whereArgs);

    /**
     * end transaction, this must be invoked after beginTransaction and setTransactionSuccessful,
     * for example:
     *
     *              beginTransaction();
     *              try
     *              {
     *                  ...
     *                  setTransactionSuccessful();
     *              }
     *              catch( Throwable e )
     *              {
     *                  // Anything that is necessary
     *              }
     *              endTransaction();
     */
    void endTransaction();

    /**
     * whether a row matching the whereClause exists
     */
    boolean exist(String whereClause, String[] whereArgs);

    /**
     * get first one from query the row which matches the whereClause where
     */
    T getEntity(String whereClause, String[] whereArgs);

    /**
     * The no-argument forms target this DAO's own table. The tableName forms compile the same
     * column layout against another table.
     */
    SQLiteStatement getInsertStatement();

    SQLiteStatement getInsertStatement(String tableName);

    String getTableName();

    /**
     * The compiled statement ends in a where clause on _id, so the id binds to the last
     * placeholder, after every column value.
     */
    SQLiteStatement getUpdateStatementWhichId();

    SQLiteStatement getUpdateStatementWhichId(String tableName);

    long insert(ContentValues values);

    /**
     * query all rows from database who matches whereClause where
     */
    Queryable<T> query(String whereClause, String[] whereArgs);

    /**
     * query all rows from database who matches whereClause where , group by groupBy
     */
    Queryable<T> query(String whereClause,String[] whereArgs,String groupBy);

    /**
     * query all rows from database who matches whereClause where , group by groupBy , limited in limit
     */
    Queryable<T> query(String whereClause,String[] whereArgs,String groupBy,String limit);

    /**
     * more details
     * see android.database.sqlite.SQLiteDatabase.query(String table, String[] columns, String selection,
            String[] selectionArgs, String groupBy, String having,
            String orderBy, String limit);
     *
     * @param columns the columns to be selected
     */
    Queryable<T> query(String[] columns,
                                  String selection, String[] selectionArgs, String groupBy,
                                  String limit);

    /**
     * @deprecated
     */
    @Deprecated
    Cursor rawQuery(String sql, String[] selectionArgs);

    /**
     * This marks the open transaction for commit by endTransaction. Call it last inside the try
     * block shown for endTransaction, with no database work after it.
     */
    void setTransactionSuccessful();

    /**
     * The total comes back as an int, and 0 is returned when no cursor comes back.
     */
    int sum(String columnName, String whereClause, String[] whereArgs);

    int update(ContentValues values, String whereClause, String[] whereArgs);
}
