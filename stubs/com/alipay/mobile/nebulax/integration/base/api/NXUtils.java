// Stand-in for the mini-app container's helpers: findAppById looks the app up among the running apps of the
// kernel's app manager (registered with RVProxy); none when no manager is registered (no container runs here).
package com.alipay.mobile.nebulax.integration.base.api;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.AppManager;
import com.alibaba.ariver.kernel.common.RVProxy;

public final class NXUtils {
    private NXUtils() {
    }

    /** The container's one-time setup of the process; no container engine runs here, so there is nothing to set up. */
    public static void doGlobalSetup() {
    }

    public static App findAppById(String appId) {
        AppManager manager = RVProxy.get(AppManager.class, true);
        if (appId == null || manager == null || manager.getAppStack() == null) {
            return null;
        }
        for (App app : manager.getAppStack()) {
            if (app != null && appId.equals(app.getAppId())) {
                return app;
            }
        }
        return null;
    }
}
