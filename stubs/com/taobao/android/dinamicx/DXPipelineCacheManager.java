// Stand-in for the DinamicX render cache (com.taobao.android.dinamicx.DXPipelineCacheManager): only its cache entry,
// a rendered widget tree held for an engine (weakly, so an engine that is gone can be cleared).
package com.taobao.android.dinamicx;

import com.taobao.android.dinamicx.widget.DXWidgetNode;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

public class DXPipelineCacheManager {
    public static class DXPipelineCacheObj extends WeakReference<DinamicXEngine> {
        public DXWidgetNode cacheWidgetNode;

        public DXPipelineCacheObj(DinamicXEngine engine, ReferenceQueue<? super DinamicXEngine> queue) {
            super(engine, queue);
        }
    }
}
