// Stand-in for the mini-app kit's resource hit-rate tracking: each hit or miss goes to the log.
package com.alibaba.triver.resource;

import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.ariver.resource.api.models.AppModel;
import com.alibaba.ariver.resource.api.models.PluginModel;

/**
 * Logs each app or plugin resource hit or miss as one debug line, null models as null.
 */
public final class BridgeUtils {
    private static final String TAG = "AriverTriver:ResHitRate";

    private BridgeUtils() {
    }

    public static void resourceHitRate(AppModel app, boolean success, boolean hitCache, String msg) {
        RVLogger.d(TAG, "app " + (app == null ? null : app.getAppId()) + " success=" + success + " cache=" + hitCache + " " + msg);
    }

    public static void resourceHitRate(PluginModel plugin, boolean success, boolean hitCache, String source,
                                       String version, String error) {
        RVLogger.d(TAG, "plugin " + (plugin == null ? null : plugin.getAppId()) + " success=" + success + " cache="
                + hitCache + " " + source + " " + version + " " + error);
    }
}
