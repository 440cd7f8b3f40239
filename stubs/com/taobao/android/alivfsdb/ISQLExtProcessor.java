// Stand-in for the encrypted-database access layer's statement extension (com.taobao.android.alivfsdb.ISQLExtProcessor): turns an extended statement into SQL and the rows into its result.
package com.taobao.android.alivfsdb;

public interface ISQLExtProcessor {
    AliDBSQLExt getSQL(String sqlExt);

    Object processResult(AliDBExecResult result, Object extContext);
}
