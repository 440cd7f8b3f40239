// Stand-in for the encrypted-database access layer's extended-statement callback (com.taobao.android.alivfsdb.IExecExtCallback).
package com.taobao.android.alivfsdb;

public interface IExecExtCallback {
    void onExecDone(AliDBExecExtResult result);
}
