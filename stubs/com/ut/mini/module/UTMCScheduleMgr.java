// Stand-in for the user-tracking SDK's task scheduler: one background thread runs the tasks in turn.
package com.ut.mini.module;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class UTMCScheduleMgr {
    private static final UTMCScheduleMgr INSTANCE = new UTMCScheduleMgr();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "UTMCSchedule");
        t.setDaemon(true);
        return t;
    });

    public static UTMCScheduleMgr getInstance() {
        return INSTANCE;
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }
}
