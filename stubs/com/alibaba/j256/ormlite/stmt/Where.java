// Stand-in for the bundled ORM's where clause: equalities joined by AND, with bound arguments.
package com.alibaba.j256.ormlite.stmt;

import java.util.ArrayList;
import java.util.List;

public class Where<T, ID> {
    private final QueryBuilder<T, ID> builder;
    final List<String> clauses = new ArrayList<>();
    final List<String> args = new ArrayList<>();

    Where(QueryBuilder<T, ID> builder) {
        this.builder = builder;
    }

    public Where<T, ID> eq(String column, Object value) {
        clauses.add("`" + column + "` = ?");
        args.add(value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value));
        return this;
    }

    public PreparedQuery<T> prepare() {
        return builder.prepare();
    }
}
