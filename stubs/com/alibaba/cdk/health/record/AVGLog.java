// Stand-in for the health monitor SDK's AVGLog: averages values per module and monitor point and writes them through TLogTrace on flush.
package com.alibaba.cdk.health.record;

import java.util.HashMap;
import java.util.Map;

public final class AVGLog extends LogAdapter {
    private static AVGLog sInstance;
    private final HashMap<String, LogItem> mValueMap = new HashMap<>();

    public static synchronized AVGLog getInstance() {
        if (sInstance == null) {
            sInstance = new AVGLog();
        }
        return sInstance;
    }

    private AVGLog() {
    }

    @Override
    public boolean aggregateData(String module, String monitorPoint, double value, boolean foreground, String net_type) {
        if (module == null || monitorPoint == null) {
            return false;
        }
        synchronized (mValueMap) {
            String key = module + KEY_SEPARATOR + monitorPoint;
            LogItem item = mValueMap.get(key);
            if (item == null) {
                item = new LogItem();
                mValueMap.put(key, item);
            }
            item.sum += value;
            item.count++;
        }
        return true;
    }

    @Override
    public boolean aggregateData(String module, String monitorPoint, String arg, double value, boolean foreground, String net_type) {
        return aggregateData(module, monitorPoint, value, foreground, net_type);
    }

    @Override
    public void flushData(boolean is_foreground, String net_type) {
        synchronized (mValueMap) {
            for (Map.Entry<String, LogItem> e : mValueMap.entrySet()) {
                String[] keys = e.getKey().split(KEY_SEPARATOR);
                LogItem item = e.getValue();
                double avg = item.count == 0 ? 0 : item.sum / item.count;
                TLogTrace.info(TAG, getCategory(keys[1]),
                        toTrace(keys[0], is_foreground, net_type, null, null, Double.toString(avg), item.count));
            }
            mValueMap.clear();
        }
    }
}
