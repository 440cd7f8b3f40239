// Stand-in for the user-tracking SDK's log store (its database is not in the tree): logs are kept in memory in the
// order added, each given a rising key; get returns the oldest first.
package com.ut.store;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UTLogStoreMgr {
    private static final UTLogStoreMgr INSTANCE = new UTLogStoreMgr();

    private final Map<String, UTLog> logs = new LinkedHashMap<>();
    private long nextKey = 1;

    public static UTLogStoreMgr getInstance() {
        return INSTANCE;
    }

    public synchronized void add(UTLog log) {
        log.key = String.valueOf(nextKey++);
        logs.put(log.key, log);
    }

    public synchronized void delete(List<UTLog> list) {
        if (list != null) {
            for (UTLog log : list) {
                logs.remove(log.key);
            }
        }
    }

    public synchronized List<UTLog> get(int max) {
        List<UTLog> out = new ArrayList<>();
        for (UTLog log : logs.values()) {
            if (out.size() >= max) {
                break;
            }
            out.add(log);
        }
        return out;
    }
}
