// Stand-in for the encrypted-database SDK's update result (com.taobao.android.cipherdb.CipherDBUpdateResult): the error, null on success.
package com.taobao.android.cipherdb;

public class CipherDBUpdateResult {
    public CipherDBError cipherDBError;

    public CipherDBUpdateResult(CipherDBError error) {
        this.cipherDBError = error;
    }
}
