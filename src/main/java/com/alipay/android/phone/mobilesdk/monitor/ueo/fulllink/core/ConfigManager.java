package com.alipay.android.phone.mobilesdk.monitor.ueo.fulllink.core;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.tianyan.mobilesdk.TianyanLoggingStatus;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Fulllink manage configuration class
 */
public class ConfigManager {
	/** Config refresh interval */
	private static final long UPDATE_INTERVAL_MS = TimeUnit.MINUTES.toMillis(10);
	/** Configuration item node structure */
	private ConfigStructure configStructure;
	/** True only when the close switch is "false" */
	private boolean fullLinkEnabled = true;
	/** Full link config */
	private String lastConfigContent;
	/** Last update timestamp */
	private long lastUpdateTime;
	
	/**
	 * Refresh config data
	 */
	private void refreshConfig() {
        long currentTimeMillis = System.currentTimeMillis();
        // The first call always refreshes because lastUpdateTime starts at 0. Math.abs also lets a
        // clock set back by more than ten minutes trigger a refresh.
        if (Math.abs(currentTimeMillis - lastUpdateTime) < UPDATE_INTERVAL_MS) {
            return;
        }
        lastUpdateTime = currentTimeMillis;

        /* Whether to turn off full link TIANYAN */
        String fullLinkSwitch = TianyanLoggingStatus.getConfigValueByKey("ig_closeFullLink", "false");
        // Only the exact string "false" sets the flag, and "false" is also the default when the
        // key is absent.
        fullLinkEnabled = "false".equals(fullLinkSwitch);

        if (!fullLinkEnabled) {
            // While the flag is false, the structure is dropped and the EachApp step is skipped, so
            // getConfigNodes returns null.
            configStructure = null;
            return;
        } else {
            // Refresh full link config content
            String fullLinkContent = TianyanLoggingStatus.getConfigValueByKey("ig_ueoFullLinkInfo", "{\"homePage\":{\"app\":\"20000001\",\"20000001\":{\"env\":\"79\"}}}");
            // Reparse only when the content changed and the two are not both empty. Content that
            // turns empty still builds a structure from "".
            if ((!TextUtils.isEmpty(fullLinkContent) || !TextUtils.isEmpty(lastConfigContent)) && !TextUtils.equals(fullLinkContent, lastConfigContent)) {
                lastConfigContent = fullLinkContent;
                // Parse json to configuration item node structure
                configStructure = new ConfigStructure(fullLinkContent);
                LoggerFactory.getTraceLogger().info("UeoFullLink", "updateConfig, fullLinkContent: " + fullLinkContent);
            }
        }

        ConfigStructure innerConfigStructure = configStructure;
        // Plant or uproot the EachApp node according to the switch

        String closeEachAppStr = TianyanLoggingStatus.getConfigValueByKey("ig_closeEachApp", "");
        // Only "false" plants the node, creating an empty structure if none exists. Any other
        // value, including an absent key, uproots it.
        if ("false".equals(closeEachAppStr)) { // 开启
            if (innerConfigStructure == null) {
                innerConfigStructure = new ConfigStructure();
                configStructure = innerConfigStructure;
            }
            innerConfigStructure.plantEachAppNode();
            LoggerFactory.getTraceLogger().info("UeoFullLink", "Plant EachApp node");
        } else { // 关闭
            if (innerConfigStructure != null) {
                innerConfigStructure.uprootEachAppNode();
                LoggerFactory.getTraceLogger().info("UeoFullLink", "Uproot EachApp node");
            }
        }

	}
	
	/**
	 * Refreshes the config and returns the full link switch state
	 * @return true only when the close switch is "false"
	 */
	public final boolean isFullLinkEnabled() {
		refreshConfig();
		return fullLinkEnabled;
	}
	/**
	 * Get configuration item set nodes
	 * @return Configuration item node set
	 */
	public final List<ConfigNode> getConfigNodes() {
		refreshConfig();
		ConfigStructure currentStructure = configStructure;
		if (currentStructure == null) {
			// Callers must handle null, which is returned whenever the full link flag is false.
			return null;
		}
		return currentStructure.getConfigNodes();
	}
}
