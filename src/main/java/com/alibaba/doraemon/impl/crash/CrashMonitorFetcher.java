/*
 * Creates a CrashMonitor on the first init call only, so repeated init calls keep the same
 * instance. getArtifact returns null before init.
 */
package com.alibaba.doraemon.impl.crash;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class CrashMonitorFetcher implements ArtifactFetcher {
    private CrashMonitor monitor;

    @Override
    public Object getArtifact() {
        return this.monitor;
    }

    @Override
    public void init(Context context) {
        if (monitor == null) {
            monitor = new CrashMonitor();
        }
    }
}
