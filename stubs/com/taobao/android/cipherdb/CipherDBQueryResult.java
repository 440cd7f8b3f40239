// Stand-in for the encrypted-database SDK's query result (com.taobao.android.cipherdb.CipherDBQueryResult): the error or the rows.
package com.taobao.android.cipherdb;

public class CipherDBQueryResult {
    public CipherDBError cipherDBError;
    public CipherResultSet cipherResultSet;

    public CipherDBQueryResult(CipherDBError error, CipherResultSet resultSet) {
        this.cipherDBError = error;
        this.cipherResultSet = resultSet;
    }
}
