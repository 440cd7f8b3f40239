/*
 * Static entry points that decide whether an app starts in cube, reading the enableCube or
 * enableCubeView launch parameter and handing the runtime checks to a new CubeRuntimeChecker. They
 * also test for the single-page cube app id and report a fall-back to web as a tracked error
 * event.
 */
package com.alipay.mobile.nebulax.resource.api.cube;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.track.EventTracker;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.JSONUtils;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.runtime.RuntimeCheckResult;
import com.alipay.mobile.nebulax.engine.api.proxy.NXCubeService;

public class CubeUtils {
    public static final String CUBE_SPA_DEGRADE = "nebulax_cube_spa_degrade";

    /**
     * Reads only the launch flag and runs no runtime check; a missing key defaults to "NO", which
     * gives false.
     */
    public static boolean isUsingCube(AppModel appModel) {
        return "YES".equalsIgnoreCase(JSONUtils.getString(appModel.getContainerInfo().getLaunchParams(), "enableCube", "NO"));
    }

    /**
     * A null model or an enableCubeView flag other than "YES" disables cube without running any
     * runtime check.
     */
    public static RuntimeCheckResult checkCubeViewDegrade(AppModel appModel, Bundle options) {
        if (appModel == null) {
            return new RuntimeCheckResult(false);
        }
        String enableCubeView = JSONUtils.getString(appModel.getContainerInfo().getLaunchParams(), "enableCubeView", "NO");
        if ("YES".equalsIgnoreCase(enableCubeView)) {
            return checkCubeRuntime(appModel, options);
        } else {
            return new RuntimeCheckResult(false);
        }
    }

    @Nullable
    public static RuntimeCheckResult checkCubeAppDegrade(AppModel appModel, Bundle options) {
        if (appModel == null) {
            return new RuntimeCheckResult(false);
        }
        NXCubeService nxCubeService = RVProxy.get(NXCubeService.class);
        // The service's force flag bypasses the launch flag and every runtime check below.
        boolean forceStartCube = nxCubeService.forceStartCube(appModel.getAppId());
        if (forceStartCube) {
            RVLogger.d("NebulaX.AriverRes:CubeUtils", "checkCubeDegrade: forceStartCube force enabled!");
            return new RuntimeCheckResult(true);
        }

        String enableCube = JSONUtils.getString(appModel.getContainerInfo().getLaunchParams(), "enableCube", "NO");
        if ("YES".equalsIgnoreCase(enableCube)) {
            return checkCubeRuntime(appModel, options);
        } else {
            return new RuntimeCheckResult(false);
        }
    }

    @NonNull
    private static RuntimeCheckResult checkCubeRuntime(AppModel appModel, Bundle options) {
        // A new checker is built on each call, so no state is kept between checks.
        CubeRuntimeChecker checker = new CubeRuntimeChecker("68687209");
        return checker.checkRuntimeVersion(appModel, options);
    }

    public static boolean isCubeSpaAppId(String appId) {
        return "20000067".equalsIgnoreCase(appId);
    }

    /**
     * Logs the reason as a warning and sends it as a "CubeDegradeWeb" error event for the given
     * node.
     */
    public static void reportCubeDegrade(Node node, String reason) {
        RVLogger.w("NebulaX.AriverRes:CubeUtils", "degrade cube report with reason: " + reason);
        EventTracker eventTracker = RVProxy.get(EventTracker.class);
        eventTracker.error(node, "CubeDegradeWeb", reason);
    }
}
