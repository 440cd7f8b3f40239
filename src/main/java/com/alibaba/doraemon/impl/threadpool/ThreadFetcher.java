/*
 * Hands out a new ProxyRequestQueue on every getArtifact call; init does nothing with the Context.
 */
package com.alibaba.doraemon.impl.threadpool;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;

public class ThreadFetcher implements ArtifactFetcher {

    @Override
    public Object getArtifact() {
        return new ProxyRequestQueue();
    }

    @Override
    public void init(Context context) {
    }
}
