// Stand-in for the crash watch's settings (missing from the tree).
package com.alibaba.motu.watch;

public class WatchConfig {
    public static final String TAG = "MotuWatch";
    public boolean closeMainLooperMonitor = false;
}
