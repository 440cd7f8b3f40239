// Stand-in for the encrypted-database SDK's upgrade hook (com.taobao.android.cipherdb.ICipherDBUpgradeCallback).
package com.taobao.android.cipherdb;

public interface ICipherDBUpgradeCallback {
    void onUpgrade(CipherDB db, int oldVersion, int newVersion);
}
