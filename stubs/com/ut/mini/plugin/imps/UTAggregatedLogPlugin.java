// Stand-in for the user-tracking SDK's aggregated-log plugin (its aggregation is not in the tree): it keeps the
// aggregated logs it is told (message kind 5).
package com.ut.mini.plugin.imps;

import com.ut.mini.plugin.UTPlugin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class UTAggregatedLogPlugin extends UTPlugin {
    public static final List<Map<String, String>> received = new CopyOnWriteArrayList<>();

    @Override
    @SuppressWarnings("unchecked")
    public void onPluginMsgArrive(int msgType, Object msg) {
        if (msgType == 5 && msg instanceof Map) {
            received.add((Map<String, String>) msg);
        }
    }
}
