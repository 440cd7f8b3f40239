// Stand-in for the encrypted-database access layer's statement result (com.taobao.android.alivfsdb.AliDBExecResult): the error, or the rows of a query, and the changed-row count.
package com.taobao.android.alivfsdb;

public class AliDBExecResult {
    public AliDBError aliDBError;
    public AliResultSet aliResultSet;
    public int changeCount;

    public AliDBExecResult(AliDBError error) {
        this.aliDBError = error;
    }

    public AliDBExecResult(AliDBError error, AliResultSet resultSet) {
        this.aliDBError = error;
        this.aliResultSet = resultSet;
    }
}
