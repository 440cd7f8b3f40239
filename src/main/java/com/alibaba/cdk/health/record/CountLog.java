/*
 * Aggregates count-style samples in memory and writes them to the trace log in batches. Each
 * sample adds its value to a LogItem's sum and increments its count, either under a
 * module;monitorPoint key or, for the arg variant, under that key and then under the arg. A map is
 * written out and emptied when it reaches its size limit inside aggregateData, or when flushData
 * drains both maps. Each map is guarded by its own lock, and the class is used as a lazily created
 * singleton.
 */
package com.alibaba.cdk.health.record;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class CountLog extends LogAdapter {

    /**
     * Running totals keyed by module;monitorPoint, e.g. module "im" and point "Power" give
     * "im;Power".
     */
    private final HashMap<String, LogItem> mValueMap = new HashMap<>();
    /**
     * Same outer key as above, mapped to per-arg totals; the inner maps are only touched while
     * holding this outer map's lock.
     */
    private final HashMap<String, HashMap<String, LogItem>> mArgValueMap = new HashMap<>();

    private static CountLog sInstance;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized CountLog getInstance() {
        if (null == sInstance) {
            sInstance = new CountLog();
        }
        return sInstance;
    }

    private CountLog() {}

    @Override
    public final boolean aggregateData(String module, String monitorPoint, double value, boolean foreground, String net_type) {

        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint)) {
            return false;
        }
        String key = module + KEY_SEPARATOR + monitorPoint;
        synchronized (mValueMap) {
            LogItem item = mValueMap.get(key);
            if (null == item) {
                item = new LogItem();
            }
            item.sum += value;
            item.count ++;
            mValueMap.put(key, item);
            // Every buffered entry is logged with the foreground flag and net_type of this call,
            // not those of the earlier samples.
            if (mValueMap.size() >= MAP_MAX_SIZE) {
                Set<Map.Entry<String, LogItem>> entrySet = mValueMap.entrySet();
                for (Map.Entry<String, LogItem> entry : entrySet) {
                    // keys[0] is the module and keys[1] the monitor point, recovered from the
                    // joined key.
                    String[] keys = entry.getKey().split(KEY_SEPARATOR);
                    LogItem value1 = entry.getValue();
                    TLogTrace.info(TAG, getCategory(keys[1]),
                            toTrace(keys[0], foreground, net_type, null, null, Double.toString(value1.sum), value1.count));
                }
                // flush mValueMap data and clear the hashMap to save memory
                mValueMap.clear();
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean aggregateData(String module, String monitorPoint, String arg, double value, boolean foreground, String net_type) {

        if (TextUtils.isEmpty(module) || TextUtils.isEmpty(monitorPoint) || TextUtils.isEmpty(arg)) {
            return false;
        }
        String key = module + KEY_SEPARATOR + monitorPoint;
        synchronized (mArgValueMap) {
            HashMap<String, LogItem> valueMap = mArgValueMap.get(key);
            if (null == valueMap) {
                valueMap = new HashMap<>();
                mArgValueMap.put(key, valueMap);
            }
            LogItem item = valueMap.get(arg);
            if (null == item) {
                item = new LogItem();
            }
            item.sum += value;
            item.count ++;
            valueMap.put(arg, item);
            if (valueMap.size() >= ARG_MAP_MAX_SIZE) {
                Set<Map.Entry<String, LogItem>> entrySet = valueMap.entrySet();
                for (Map.Entry<String, LogItem> entry : entrySet) {
                    String entryArg = entry.getKey();
                    LogItem value1 = entry.getValue();
                    TLogTrace.info(TAG, getCategory(monitorPoint),
                            toTrace(module, foreground, net_type, entryArg, null, Double.toString(value1.sum), value1.count));
                }
                // flush valueMap data and clear the hashMap to save memory
                valueMap.clear();
                // The emptied inner map stays registered under its key, so later samples for that
                // key reuse it.
                return false;
            }
        }
        return true;
    }

    @Override
    public final void flushData(boolean is_foreground, String net_type) {

        synchronized (mValueMap) {
            if (mValueMap.size() > 0) {
                Set<Map.Entry<String, LogItem>> entrySet = mValueMap.entrySet();
                for (Map.Entry<String, LogItem> entry : entrySet) {
                    String[] keys = entry.getKey().split(KEY_SEPARATOR);
                    LogItem value = entry.getValue();
                    TLogTrace.info(TAG, getCategory(keys[1]),
                            toTrace(keys[0], is_foreground, net_type, null, null, Double.toString(value.sum), value.count));
                }
                // clear the hashMap to save memory
                mValueMap.clear();
            }
        }

        synchronized (mArgValueMap) {
            if (mArgValueMap.size() > 0) {
                Set<Map.Entry<String, HashMap<String, LogItem>>> entrySet1 = mArgValueMap.entrySet();
                for (Map.Entry<String, HashMap<String, LogItem>> entry1 : entrySet1) {
                    HashMap<String, LogItem> value1 = entry1.getValue();
                    if (value1.size() > 0) {
                        String[] keys = entry1.getKey().split(KEY_SEPARATOR);
                        Set<Map.Entry<String, LogItem>> entrySet = value1.entrySet();
                        for (Map.Entry<String, LogItem> entry : entrySet) {
                            String arg = entry.getKey();
                            LogItem value = entry.getValue();
                            // The category uses the point split from the outer key, and the inner
                            // key supplies the arg column.
                            TLogTrace.info(TAG, getCategory(keys[1]),
                                    toTrace(keys[0], is_foreground, net_type, arg, null, Double.toString(value.sum), value.count));
                        }
                        // clear the hashMap to save memory
                        value1.clear();
                    }
                }
                // clear the hashMap to save memory
                mArgValueMap.clear();
            }
        }
    }
}
