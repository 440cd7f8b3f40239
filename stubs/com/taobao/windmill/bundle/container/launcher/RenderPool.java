// Stand-in for the mini-app container's pool of pre-built page renderers (com.taobao.windmill.bundle.container.launcher):
// renderers need the web runtime, absent here, so none is pre-built and none is pooled.
package com.taobao.windmill.bundle.container.launcher;

import android.content.Context;

import com.taobao.windmill.rt.render.AppRenderer;

public class RenderPool {
    private static final RenderPool INSTANCE = new RenderPool();

    public static RenderPool getInstance() {
        return INSTANCE;
    }

    public static long getDelayTime(long defaultDelay) {
        return defaultDelay;
    }

    public boolean hasRender(String bundleUrl) {
        return false;
    }

    public AppRenderer getRender(String bundleUrl) {
        return null;
    }

    public void preBuildRender(Context context, String bundleUrl, long delay) {}
}
