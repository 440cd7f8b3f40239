// Stand-in for the runtime kit's artifact fetcher interface (missing from the tree): makes one named service.
package com.alibaba.doraemon;

import android.content.Context;

public interface ArtifactFetcher {
    Object getArtifact();

    void init(Context context);
}
