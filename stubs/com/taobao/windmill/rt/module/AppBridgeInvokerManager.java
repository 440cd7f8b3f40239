// Stand-in for the mini-app runtime's bridge invoker manager (com.taobao.windmill.rt.module): it would run the app's
// bridge calls on the JS engine, which is absent; only the page-hide and destroy notices its app instance sends.
package com.taobao.windmill.rt.module;

import com.taobao.windmill.rt.runtime.AppInstance;

public class AppBridgeInvokerManager {
    protected final AppInstance appInstance;
    protected final String name;

    public AppBridgeInvokerManager(AppInstance appInstance, String name) {
        this.appInstance = appInstance;
        this.name = name;
    }

    public void onPageHide() {}

    public void onDestroy() {}
}
