// Stand-in for the encrypted-database access layer's transaction wrapper (com.taobao.android.alivfsdb.WrapAliDBTransaction): runs the caller's transaction body.
package com.taobao.android.alivfsdb;

public class WrapAliDBTransaction implements IAliDBTransaction {
    public IAliDBTransaction transaction;

    @Override
    public boolean onTransaction(AliDB db) {
        return transaction != null && transaction.onTransaction(db);
    }
}
