// Stand-in for the runtime kit's cache artifact: makes its cache folder under the app's cache dir.
package com.alibaba.doraemon.impl.cache;

import android.content.Context;

import java.io.File;

public class CacheArtifact {
    public CacheArtifact(Context context) {
        new File(context.getCacheDir(), "doraemon").mkdirs();
    }
}
