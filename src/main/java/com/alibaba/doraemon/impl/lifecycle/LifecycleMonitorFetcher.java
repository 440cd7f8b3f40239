/*
 * Builds a LifecycleMonitor2 from the Context on each init call, and getArtifact returns the
 * latest one, or null before init.
 */
package com.alibaba.doraemon.impl.lifecycle;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class LifecycleMonitorFetcher implements ArtifactFetcher {
    private LifecycleMonitor2 monitor;

    @Override
    public Object getArtifact() {
        return this.monitor;
    }

    @Override
    public void init(Context context) {
        monitor = new LifecycleMonitor2(context);
    }
}
