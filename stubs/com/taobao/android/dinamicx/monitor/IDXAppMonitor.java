// Stand-in for DinamicX's app-monitor contract: stats, alarms and counters of the engine.
package com.taobao.android.dinamicx.monitor;

public interface IDXAppMonitor {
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
