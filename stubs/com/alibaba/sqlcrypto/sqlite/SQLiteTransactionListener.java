// Stand-in for the encrypted SQLite engine's transaction listener.
package com.alibaba.sqlcrypto.sqlite;

public interface SQLiteTransactionListener {
    void onBegin();

    void onCommit();

    void onRollback();
}
