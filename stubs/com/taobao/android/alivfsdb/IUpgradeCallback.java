// Stand-in for the encrypted-database access layer's schema upgrade hook (com.taobao.android.alivfsdb.IUpgradeCallback).
package com.taobao.android.alivfsdb;

public interface IUpgradeCallback {
    void onUpgrade(AliDB db, int oldVersion, int newVersion);
}
