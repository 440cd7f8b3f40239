package com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.helper;

import android.os.SystemClock;
import android.text.TextUtils;

import com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.core.ConfigManager;
import com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.core.ConfigNode;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The full-link monitor's phase keeping: a link's config node comes from
 * the monitor's config; a node has at most one open phase, which a new start replaces and a finish
 * closes, logging the phase's time.
 */
public final class EnvHelper {
    private static final String TAG = "UeoFullLink";
    private static final ConfigManager CONFIG = new ConfigManager();
    private static final Map<ConfigNode, Object[]> OPEN = new ConcurrentHashMap<>();

    private EnvHelper() {
    }

    /** The configured node of the link name for the app, or null when the monitor has none. */
    public static ConfigNode getConfigNode(String name, String appId) {
        List<ConfigNode> nodes = CONFIG.getConfigNodes();
        if (nodes != null) {
            for (ConfigNode node : nodes) {
                if (TextUtils.equals(name, node.name) && TextUtils.equals(appId, node.appId)) {
                    return node;
                }
            }
        }
        return null;
    }

    public static void startPhase(String phase, ConfigNode node) {
        OPEN.put(node, new Object[]{phase, SystemClock.elapsedRealtime()});
        LoggerFactory.getTraceLogger().info(TAG, "phase " + phase + " started: " + node.name);
    }

    public static void finishPhase(ConfigNode node) {
        Object[] open = OPEN.remove(node);
        if (open != null) {
            long spent = SystemClock.elapsedRealtime() - (Long) open[1];
            LoggerFactory.getTraceLogger().info(TAG, "phase " + open[0] + " finished: " + node.name + ", " + spent + " ms");
        }
    }
}
