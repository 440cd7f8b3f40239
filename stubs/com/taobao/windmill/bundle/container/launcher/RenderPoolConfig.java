// Stand-in for the mini-app launcher's render-pool switch (com.taobao.windmill.bundle.container.launcher): there is no pre-render
// pool here, so it is closed.
package com.taobao.windmill.bundle.container.launcher;

public class RenderPoolConfig {
    public static boolean isCloseRenderPool() {
        return true;
    }
}
