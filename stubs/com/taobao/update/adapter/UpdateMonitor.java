// Stand-in for the update SDK's monitor contract (com.taobao.update.adapter.UpdateMonitor): a record added, then the
// point committed.
package com.taobao.update.adapter;

public interface UpdateMonitor {
    void add(String point, boolean success, String stage, String errorCode, String errorMsg, String fromVersion,
             String toVersion, String extra);

    void commit(String point);
}
