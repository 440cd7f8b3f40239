// Stand-in for the bundled ORM's query builder: ordering and a where clause of equalities.
package com.alibaba.j256.ormlite.stmt;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a SELECT * over one table from AND-joined equalities and orderings only; the library's
 * builder also offers column choice, limits and other operators.
 */
public class QueryBuilder<T, ID> {
    private final String table;
    private final List<String> orderBy = new ArrayList<>();
    private Where<T, ID> where;

    public QueryBuilder(String table) {
        this.table = table;
    }

    public QueryBuilder<T, ID> orderBy(String column, boolean ascending) {
        orderBy.add("`" + column + "` " + (ascending ? "ASC" : "DESC"));
        return this;
    }

    public Where<T, ID> where() {
        if (where == null) {
            where = new Where<>(this);
        }
        return where;
    }

    public PreparedQuery<T> prepare() {
        StringBuilder sql = new StringBuilder("SELECT * FROM `").append(table).append('`');
        String[] args = new String[0];
        if (where != null && !where.clauses.isEmpty()) {
            sql.append(" WHERE ").append(String.join(" AND ", where.clauses));
            args = where.args.toArray(new String[0]);
        }
        if (!orderBy.isEmpty()) {
            sql.append(" ORDER BY ").append(String.join(", ", orderBy));
        }
        return new PreparedQuery<>(sql.toString(), args);
    }
}
