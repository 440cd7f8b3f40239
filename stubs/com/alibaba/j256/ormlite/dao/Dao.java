// Stand-in for the bundled ORM's data access object: the calls the favourites' stores make, over
// the platform's SQLite (see BaseDaoImpl).
package com.alibaba.j256.ormlite.dao;

import com.alibaba.j256.ormlite.stmt.PreparedQuery;
import com.alibaba.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.List;

public interface Dao<T, ID> {
    List<T> query(PreparedQuery<T> query) throws SQLException;

    QueryBuilder<T, ID> queryBuilder();

    int createOrUpdate(T data) throws SQLException;

    int delete(T data) throws SQLException;
}
