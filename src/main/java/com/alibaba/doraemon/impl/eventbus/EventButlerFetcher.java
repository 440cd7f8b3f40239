/*
 * Supplies an EventButler backed by EventButlerImpl. Each init call replaces the instance, and
 * getArtifact returns null until init has run.
 */
package com.alibaba.doraemon.impl.eventbus;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.eventbus.EventButler;

public class EventButlerFetcher implements ArtifactFetcher {
    private EventButler butler;

    @Override
    public Object getArtifact() {
        return butler;
    }

    @Override
    public void init(Context context) {
        butler = new EventButlerImpl();
    }
}
