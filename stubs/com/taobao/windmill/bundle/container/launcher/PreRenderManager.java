// Stand-in for the mini-app container's pre-render manager (com.taobao.windmill.bundle.container.launcher): renderers need the
// web runtime, absent here, so nothing is pre-built.
package com.taobao.windmill.bundle.container.launcher;

import android.content.Context;

public class PreRenderManager {
    private static final PreRenderManager INSTANCE = new PreRenderManager();

    public static PreRenderManager getInstance() {
        return INSTANCE;
    }

    public void preBuildRender(Context context) {}
}
