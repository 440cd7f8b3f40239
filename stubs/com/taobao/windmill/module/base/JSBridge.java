// Stand-in for the mini-app runtime's bridge base (com.taobao.windmill.module.base.JSBridge): a module object whose
// @JSBridgeMethod methods the app's script calls.
package com.taobao.windmill.module.base;

public abstract class JSBridge {
    public void onDestroy() {
    }

    /** The page the module serves went to the background. */
    public void onPageHide() {
    }
}
