// Stand-in for the bundled ORM's data access object implementation over the platform's SQLite:
// rows are read and written by the model's annotated columns, keyed by its id column.
package com.alibaba.j256.ormlite.dao;

import android.database.Cursor;

import com.alibaba.j256.ormlite.stmt.PreparedQuery;
import com.alibaba.j256.ormlite.stmt.QueryBuilder;
import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs each call as SQL on the given database, using the model's TableInfo.
 */
public class BaseDaoImpl<T, ID> implements Dao<T, ID> {
    private final SQLiteDatabase database;
    private final Class<T> type;
    private final TableInfo info;

    public BaseDaoImpl(SQLiteDatabase database, Class<T> type) {
        this.database = database;
        this.type = type;
        this.info = TableInfo.of(type);
    }

    @Override
    public List<T> query(PreparedQuery<T> query) throws SQLException {
        List<T> out = new ArrayList<>();
        try (Cursor cursor = database.rawQuery(query.getStatement(), query.getArguments())) {
            while (cursor.moveToNext()) {
                out.add(type.cast(info.read(type, cursor)));
            }
        } catch (Exception e) {
            throw new SQLException(e);
        }
        return out;
    }

    @Override
    public QueryBuilder<T, ID> queryBuilder() {
        return new QueryBuilder<>(info.table);
    }

    @Override
    public int createOrUpdate(T data) throws SQLException {
        try {
            // SQLite REPLACE deletes any row that clashes on the key or a unique column and
            // inserts anew, unlike ORMLite, which updates when the id already exists.
            return database.replace(info.table, null, info.values(data)) >= 0 ? 1 : 0;
        } catch (Exception e) {
            throw new SQLException(e);
        }
    }

    @Override
    public int delete(T data) throws SQLException {
        if (info.idField == null) {
            throw new SQLException("no id column in " + info.table);
        }
        try {
            Object id = info.idField.get(data);
            return database.delete(info.table, "`" + info.idColumn + "` = ?", new String[] {String.valueOf(id)});
        } catch (Exception e) {
            throw new SQLException(e);
        }
    }
}
