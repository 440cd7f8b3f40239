// Stand-in for the monitoring adapter's service contract: stats, alarms and counters.
package com.taobao.android;

public interface AliMonitorInterface {
    void stat_begin(String module, String point, String measure);

    void stat_end(String module, String point, String measure);

    void alarm_commitSuccess(String module, String point);

    void alarm_commitSuccess(String module, String point, String details);

    void alarm_commitFail(String module, String point, String errorCode, String errorMessage);

    void alarm_commitFail(String module, String point, String errorCode, String errorMessage, String details);

    void counter_commit(String module, String point, double value);

    void counter_commit(String module, String point, String measure, double value);

    void stat_commit(String module, String point, double value);
}
