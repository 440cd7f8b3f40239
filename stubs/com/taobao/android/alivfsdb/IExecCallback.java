// Stand-in for the encrypted-database access layer's statement callback (com.taobao.android.alivfsdb.IExecCallback).
package com.taobao.android.alivfsdb;

public interface IExecCallback {
    void onExecDone(AliDBExecResult result);
}
