// Stand-in for the monitoring adapter's service fetcher: the service records into the AppMonitor stand-in (a begun stat commits its elapsed ms when it ends).
package com.taobao.android;

import com.alibaba.mtl.appmonitor.AppMonitor;

import java.util.HashMap;
import java.util.Map;

public class AliMonitorServiceFetcher {
    private static final AliMonitorInterface SERVICE = new AliMonitorInterface() {
        private final Map<String, Long> begun = new HashMap<>();

        private String key(String module, String point, String measure) {
            return module + ":" + point + ":" + measure;
        }

        @Override
        public synchronized void stat_begin(String module, String point, String measure) {
            begun.put(key(module, point, measure), System.currentTimeMillis());
        }

        @Override
        public synchronized void stat_end(String module, String point, String measure) {
            Long start = begun.remove(key(module, point, measure));
            if (start != null) {
                AppMonitor.Stat.commit(module, point + "." + measure, System.currentTimeMillis() - start);
            }
        }

        @Override
        public void alarm_commitSuccess(String module, String point) {
            AppMonitor.Alarm.commitSuccess(module, point);
        }

        @Override
        public void alarm_commitSuccess(String module, String point, String details) {
            AppMonitor.Alarm.commitSuccess(module, point, details);
        }

        @Override
        public void alarm_commitFail(String module, String point, String errorCode, String errorMessage) {
            AppMonitor.Alarm.commitFail(module, point, errorCode, errorMessage);
        }

        @Override
        public void alarm_commitFail(String module, String point, String errorCode, String errorMessage, String details) {
            AppMonitor.Alarm.commitFail(module, point, details, errorCode, errorMessage);
        }

        @Override
        public void counter_commit(String module, String point, double value) {
            AppMonitor.Counter.commit(module, point, null, value);
        }

        @Override
        public void counter_commit(String module, String point, String measure, double value) {
            AppMonitor.Counter.commit(module, point, measure, value);
        }

        @Override
        public void stat_commit(String module, String point, double value) {
            AppMonitor.Stat.commit(module, point, value);
        }
    };

    public static AliMonitorInterface getMonitorService() {
        return SERVICE;
    }
}
