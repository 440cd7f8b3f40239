// Stand-in for the debug-overlay SDK's dump logger: writes name/value pairs to the log once set up.
package com.taobao.barrier.core;

import android.util.Log;

public class DebugLogger {
    private static DebugLogger instance;

    public static synchronized void init() {
        if (instance == null) {
            instance = new DebugLogger();
        }
    }

    public static DebugLogger getInstance() {
        return instance;
    }

    public void log(String name, String value) {
        Log.i(BarrierManager.TAG, name + ": " + value);
    }
}
