// Stand-in for the encrypted-database access layer's monitor sink (com.taobao.android.alivfsdb.IDBLogger): statistics, successes and failures of the database.
package com.taobao.android.alivfsdb;

import java.util.List;
import java.util.Map;

public interface IDBLogger {
    void register(String module, String monitorPoint, List<String> measures, List<String> dimensions);

    void commit(String module, String monitorPoint, Map dimensions, Map measures);

    void commitSuccess(String module, String monitorPoint, String args);

    void commitFail(String module, String monitorPoint, String extra, String errorCode, String errorMsg);
}
