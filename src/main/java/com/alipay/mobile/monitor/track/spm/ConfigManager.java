/*
 * Applies a JSON config string to the SpmTrackIntegrator singleton, with one setter call for each
 * recognised key that is present.
 */
package com.alipay.mobile.monitor.track.spm;

import com.alipay.mobile.common.logging.api.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The integrator's switches from a config JSON, each under its setter's name: enableGlobalFullGuide,
 * writeGlobalFullGuideToExt4, enableReEnter, chinfoChainUsePool, chinfoChainUseCache (booleans), executorTimeout,
 * chinfoMaxLength, chinfoMaxLengthForRpc (ints). A key left out keeps its switch; a JSON that does not parse
 * changes nothing.
 */
public class ConfigManager {
    /**
     * An eager singleton, so every caller of instance() applies its config to the same integrator.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager instance() {
        return INSTANCE;
    }

    public void init(String jsonStr) {
        JSONObject config;
        try {
            // A null string becomes "", which JSONObject rejects, so a null config takes the same
            // early return as malformed JSON.
            config = new JSONObject(jsonStr == null ? "" : jsonStr);
        } catch (JSONException e) {
            LoggerFactory.getTraceLogger().error("ConfigManager", "spm config not parsed: " + jsonStr);
            return;
        }
        SpmTrackIntegrator integrator = SpmTrackIntegrator.getInstance();
        // The has() guard matters because optBoolean returns false for a missing key, so without
        // it an absent key would turn the switch off.
        if (config.has("enableGlobalFullGuide")) {
            // optBoolean also accepts the strings "true" and "false"; any other value yields
            // false.
            integrator.setEnableGlobalFullGuide(config.optBoolean("enableGlobalFullGuide"));
        }
        if (config.has("writeGlobalFullGuideToExt4")) {
            integrator.setWriteGlobalFullGuideToExt4(config.optBoolean("writeGlobalFullGuideToExt4"));
        }
        if (config.has("enableReEnter")) {
            integrator.setEnableReEnter(config.optBoolean("enableReEnter"));
        }
        if (config.has("chinfoChainUsePool")) {
            integrator.setGetChinfoChainUsePool(config.optBoolean("chinfoChainUsePool"));
        }
        if (config.has("chinfoChainUseCache")) {
            integrator.setGetChinfoChainUseCache(config.optBoolean("chinfoChainUseCache"));
        }
        if (config.has("executorTimeout")) {
            // optInt coerces numbers and numeric strings by truncating them, so 12.7 sets 12,
            // while a non-numeric value sets 0.
            integrator.setExecutorTimeout(config.optInt("executorTimeout"));
        }
        if (config.has("chinfoMaxLength")) {
            integrator.setChinfoMaxLength(config.optInt("chinfoMaxLength"));
        }
        if (config.has("chinfoMaxLengthForRpc")) {
            integrator.setChinfoMaxLengthForRpc(config.optInt("chinfoMaxLengthForRpc"));
        }
    }
}
