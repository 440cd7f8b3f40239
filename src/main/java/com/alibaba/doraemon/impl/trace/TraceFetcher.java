/*
 * Runs BridgeUtils' static init once on init, then gives each getArtifact call a fresh
 * TraceArtifact, an inner subclass of BridgeUtils.
 */
package com.alibaba.doraemon.impl.trace;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class TraceFetcher implements ArtifactFetcher {

    class TraceArtifact extends BridgeUtils {

        protected TraceArtifact() {
            super();
        }
    }

    @Override
    public Object getArtifact() {
        return new TraceArtifact();
    }

    @Override
    public void init(Context context) {
        BridgeUtils.init();
    }

}
