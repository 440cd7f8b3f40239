/*
 * Runs when an app exits and tears down the tools manager obtained through RVProxy, but only if
 * one is registered and initialization has finished.
 */
package com.alibaba.ariver.tools.extension;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.point.app.AppExitPoint;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.tools.RVToolsMain;
import com.alibaba.ariver.tools.core.RVToolsManager;

public class RVToolsAppExitExtension implements AppExitPoint {

    private static final String TAG = "RVTools:AppExitPoint";

    @Override
    public void onAppExit(App app) {
        RVToolsManager rvToolsManager = RVProxy.get(RVToolsManager.class);
        if (rvToolsManager == null) {
            return;
        }

        if (!RVToolsMain.hasInitFinished()) {
            return;
        }

        try {
            rvToolsManager.uninstall();
        } catch (Throwable t) {
            RVLogger.e(TAG, "uninstall found error: ", t);
        } finally {
            // Runs in finally so the flag is cleared even when uninstall throws, and a later exit
            // skips uninstalling until init is marked finished again.
            RVToolsMain.markInitFinished(false);
        }
    }

    @Override
    public void onInitialized() {
        // do nothing
    }

    @Override
    public void onFinalized() {
    }
}
