/*
 * Builds a CacheArtifact from the Context in init and hands back that same instance from
 * getArtifact, which gives null until init runs.
 */
package com.alibaba.doraemon.impl.cache;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class CacheFetcher implements ArtifactFetcher {
    private CacheArtifact cache;

    @Override
    public Object getArtifact() {
        return this.cache;
    }

    @Override
    public void init(Context context) {
        this.cache = new CacheArtifact(context);
    }
}
