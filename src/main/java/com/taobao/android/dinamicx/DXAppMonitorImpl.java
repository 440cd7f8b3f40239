package com.taobao.android.dinamicx;

import com.taobao.android.AliMonitorInterface;
import com.taobao.android.AliMonitorServiceFetcher;
import com.taobao.android.dinamicx.monitor.IDXAppMonitor;

/**
 * Forwards each call to the monitor service, which is fetched on first use. While the fetcher
 * returns null, calls are dropped and fetching is retried on the next call.
 */
public class DXAppMonitorImpl implements IDXAppMonitor {

    /**
     * Volatile, so the unlocked null checks in each method see a monitor that ensureMonitor set on
     * another thread.
     */
    public volatile AliMonitorInterface monitor;

    /**
     * Synchronized so that concurrent first calls fetch only once. The inner check skips the fetch
     * when another thread set the monitor while this one waited.
     */
    public final synchronized void ensureMonitor() {
        if (monitor == null) {
            monitor = AliMonitorServiceFetcher.getMonitorService();
        }
    }

    /**
     * @param monitorModule 模块名称
     * @param monitorPoint  监控点
     * @param measure       测量维度
     */
    @Override
    public void stat_begin(String monitorModule, String monitorPoint, String measure) {
        // The lock is taken only while no monitor is set yet.
        if (monitor == null) {
            ensureMonitor();
        }
        // Checked again because the fetcher may return null, in which case this stat is dropped.
        if (monitor == null) {
            return;
        }
        monitor.stat_begin(monitorModule, monitorPoint, measure);
    }

    /**
     * @param monitorModule 模块名称
     * @param monitorPoint  监控点
     * @param measure       测量维度
     */
    @Override
    public void stat_end(String monitorModule, String monitorPoint, String measure) {
        // Begin and end resolve the monitor separately. If the service appears between the two
        // calls, an end can reach it without its begin.
        if (monitor == null) {
            ensureMonitor();
        }
        if (monitor == null) {
            return;
        }
        monitor.stat_end(monitorModule, monitorPoint, measure);
    }

    /**
     * 声明成功率监控点
     *
     * @param monitorModule 模块名称
     * @param monitorPoint  监控点
     */
    @Override
    public void alarm_commitSuccess(String monitorModule, String monitorPoint) {
        if (monitor == null) {
            ensureMonitor();
        }
        if (monitor == null) {
            return;
        }
        monitor.alarm_commitSuccess(monitorModule, monitorPoint);
    }

    /**
     * 声明失败监控点
     *
     * @param monitorModule       模块名称
     * @param monitorPoint        监控点
     * @param errorCode           错误码
     * @param errorMessage        错误信息
     * @param externalDetailsJson 扩展错误信息
     */
    @Override
    public void alarm_commitFail(String monitorModule, String monitorPoint, String errorCode, String errorMessage, String externalDetailsJson) {
        if (monitor == null) {
            ensureMonitor();
        }
        if (monitor == null) {
            return;
        }
        monitor.alarm_commitFail(monitorModule, monitorPoint, errorCode, errorMessage, externalDetailsJson);
    }

    /**
     * 声明成功率监控点
     *
     * @param monitorModule       模块名称
     * @param monitorPoint        监控点
     * @param externalDetailsJson 监控内容信息
     */
    @Override
    public void alarm_commitSuccess(String monitorModule, String monitorPoint, String externalDetailsJson) {
        if (monitor == null) {
            ensureMonitor();
        }
        if (monitor == null) {
            return;
        }
        monitor.alarm_commitSuccess(monitorModule, monitorPoint, externalDetailsJson);
    }

    /**
     * 声明失败监控点
     *
     * @param monitorModule 模块名称
     * @param monitorPoint  监控点
     * @param errorCode     错误码
     * @param errorMessage  错误信息
     */
    @Override
    public void alarm_commitFail(String monitorModule, String monitorPoint, String errorCode, String errorMessage) {
        if (monitor == null) {
            ensureMonitor();
        }
        if (monitor == null) {
            return;
        }
        monitor.alarm_commitFail(monitorModule, monitorPoint, errorCode, errorMessage);
    }

    /**
     * 声明计数监控点
     *
     * @param monitorModule 模块名称
     * @param monitorPoint  监控点
     * @param counts        计数值
     */
    @Override
    public void counter_commit(String monitorModule, String monitorPoint, double counts) {
        if (monitor == null) {
            ensureMonitor();
        }
        if (monitor == null) {
            return;
        }
        monitor.counter_commit(monitorModule, monitorPoint, counts);
    }

    /**
     * 声明计数监控点
     *
     * @param monitorModule 模块名称
     * @param monitorPoint  监控点
     * @param measure       测量维度
     * @param value         测量值
     */
    @Override
    public void counter_commit(String monitorModule, String monitorPoint, String measure, double value) {
        if (monitor == null) {
            ensureMonitor();
        }
        if (monitor == null) {
            return;
        }
        monitor.counter_commit(monitorModule, monitorPoint, measure, value);
    }

    /**
     * 声明一个timer监控点
     * 设置时间长短
     *
     * @param monitorModule 模块名称
     * @param monitorPoint  监控点
     * @param timeMillis    耗时（毫秒）
     */
    @Override
    public void stat_commit(String monitorModule, String monitorPoint, double timeMillis) {
        // timeMillis is passed through unchanged as a duration in milliseconds.
        if (monitor == null) {
            ensureMonitor();
        }
        if (monitor == null) {
            return;
        }
        monitor.stat_commit(monitorModule, monitorPoint, timeMillis);
    }
}
