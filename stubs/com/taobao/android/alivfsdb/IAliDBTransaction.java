// Stand-in for the encrypted-database access layer's transaction body (com.taobao.android.alivfsdb.IAliDBTransaction): true commits, false rolls back.
package com.taobao.android.alivfsdb;

public interface IAliDBTransaction {
    boolean onTransaction(AliDB db);
}
