// Stand-in for the encrypted-database access layer's extended statement (com.taobao.android.alivfsdb.AliDBSQLExt): the SQL an extension produced and its context for the result.
package com.taobao.android.alivfsdb;

public class AliDBSQLExt {
    public String sql;
    public Object extContext;

    public AliDBSQLExt(String sql, Object extContext) {
        this.sql = sql;
        this.extContext = extContext;
    }
}
