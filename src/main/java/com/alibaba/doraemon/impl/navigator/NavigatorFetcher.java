/*
 * Hands out a fresh NavigatorArtifact on every getArtifact call. init uses nothing from the
 * Context and does nothing.
 */
package com.alibaba.doraemon.impl.navigator;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class NavigatorFetcher implements ArtifactFetcher {
    @Override
    public Object getArtifact() {
        return new NavigatorArtifact();
    }

    @Override
    public void init(Context context) {
    }
}
