package com.ali.watchmem.gcdetector;

import gcmonitor.GCMonitor;

public class GCDetector {

    public static final String TAG = "GCDetector";

    // Runs when this object is collected, signalling that a GC happened
    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // The runtime finalizes an object at most once, so each instance reports a single GC only.
        GCMonitor.onGC();
    }
}
