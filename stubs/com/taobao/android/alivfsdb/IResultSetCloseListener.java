// Stand-in for the encrypted-database access layer's result-set close hook (com.taobao.android.alivfsdb.IResultSetCloseListener).
package com.taobao.android.alivfsdb;

public interface IResultSetCloseListener {
    void onResultSetClose();
}
