// Stand-in for the mini-app runtime's timing log (com.taobao.windmill.timing.TimingLogger): named splits since it was made,
// with its properties. The runtime names it also under monitor. and log. (subclasses here).
package com.taobao.windmill.timing;

import android.os.SystemClock;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimingLogger {
    private final long start = SystemClock.uptimeMillis();
    private final Map<String, String> properties = new HashMap<>();
    private final List<Pair<String, Long>> splits = new ArrayList<>();

    public TimingLogger() {
    }

    public TimingLogger(int level, String label) {
    }

    public void addProperties(String key, String value) {
        properties.put(key, value);
    }

    public void addProperties(Map<String, String> values) {
        if (values != null) {
            properties.putAll(values);
        }
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void addSplit(String split) {
        splits.add(new Pair<>(split, SystemClock.uptimeMillis() - start));
    }

    public List<Pair<String, Long>> getLogList() {
        return splits;
    }

    public long getTotalTime() {
        return SystemClock.uptimeMillis() - start;
    }

    /** Writes the splits to the platform log. */
    public void dumpLog() {
        android.util.Log.d("WMLTiming", properties + " " + splits.size() + " splits");
    }
}
