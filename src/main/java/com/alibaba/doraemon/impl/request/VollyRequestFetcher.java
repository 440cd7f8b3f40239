/*
 * init prepares request support from the Context, and each getArtifact call returns a new
 * RequestArtifact.
 */
package com.alibaba.doraemon.impl.request;

import android.content.Context;

import com.alibaba.doraemon.ArtifactFetcher;
import com.alibaba.doraemon.image.memory.DoraemonMemTrimRegImpl;
import com.alibaba.doraemon.image.memory.PoolRegistry;
import com.alibaba.doraemon.utils.ByteArrayPool;

public class VollyRequestFetcher implements ArtifactFetcher {
    @Override
    public Object getArtifact() {
        return new RequestArtifact();
    }

    @Override
    public void init(Context context) {
        // The pool registry is set up first. After it, the common byte array pool is created with
        // a memory-trim registry for the same Context, and then RequestInitializer runs.
        PoolRegistry.getInstance().init(context);

        // 初始化一个Common的ByteArrayPool,放在Pool中
        ByteArrayPool.getCommonByteArrayPool(DoraemonMemTrimRegImpl.getInstance(context));

        RequestInitializer.initialize(context);
    }

    /**
     * Adds nothing to BaseRequestArtifact. Because it is a non-static inner class, each instance
     * keeps a reference to the fetcher that created it.
     */
    class RequestArtifact extends BaseRequestArtifact {
        protected RequestArtifact() {
        }
    }
}
