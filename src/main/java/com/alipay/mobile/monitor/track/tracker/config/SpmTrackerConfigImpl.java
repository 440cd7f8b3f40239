/*
 * Parses the spm-tracker JSON config string into fields read by simple getters: a nebula
 * spm-behavior enable flag, a biz-type blacklist, a guide-path maximum length, two yes/no time
 * switches and a torch stack hour count. Each update call reparses the whole string. The blacklist
 * and the last three fields are reset every time, while the nebula flag and the path length keep
 * their previous values when their keys are missing.
 */
package com.alipay.mobile.monitor.track.tracker.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.api.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于spm_sdk的行为监控API开关控制配置
 */
public class SpmTrackerConfigImpl implements SpmTrackerConfig {
    /**
     * Last parsed object; it stays at the previous one if a later parse throws, and is replaced by
     * an empty object when null.
     */
    private JSONObject config;
    //blacklist
    private List<String> blackList = new ArrayList<String>();

    private boolean nebulaSpmBehaviorEnable = true;
    private boolean cpuTimeEnable = false;
    private boolean calculateTimeEnable = false;
    private int gPathMaxLength = 5 * 1024;
    private int torchStackMaxRemainHours = 12;

    public void update(String antlogSpmTrackerConfig) {
        // Cleared first so each update rebuilds the list instead of appending to the old entries.
        blackList.clear();
        try {
            config = JSON.parseObject(antlogSpmTrackerConfig);
        } catch (Exception e) {
            LoggerFactory.getTraceLogger().error("SpmTrackerConfigImpl", "antlog spmtracker config convert to json error");
        }
        if (config == null) {
            config = new JSONObject();
        }

        if (config.containsKey("spmBuilderLoggerForNebulaConfig")) {
            try {
                JSONObject subJsonObj = config.getJSONObject("spmBuilderLoggerForNebulaConfig");
                if (subJsonObj != null) {
                    if (subJsonObj.containsKey("isEnable")) {
                        String isEnable = subJsonObj.getString("isEnable");
                        if (isEnable != null) {
                            // Case-insensitive, so "YES" or "Yes" enables and any other string
                            // disables; a missing key or null value keeps the earlier setting,
                            // which starts as true.
                            nebulaSpmBehaviorEnable = "yes".equals(isEnable.toLowerCase());
                        }
                    }
                }

                if (subJsonObj != null) {
                    if (subJsonObj.containsKey("blackList")) {
                        JSONArray blackArr = subJsonObj.getJSONArray("blackList");
                        if (blackArr != null) {
                            for (int i = 0; i < blackArr.size(); i++) {
                                blackList.add(blackArr.getString(i));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("SpmTrackerConfigImpl", "antlog spmtracker config subkey CONFIG_SUB_KEY_NEBULA_SPM_BEHAVIOR convert to json error");
            }
        }

        if (config.containsKey("torchGuidePathConfig")) {
            try {
                // A null value makes the next line throw, which the catch logs, leaving
                // gPathMaxLength unchanged; {"max_length":2048} sets 2048.
                JSONObject gPathConfig = config.getJSONObject("torchGuidePathConfig");
                if (gPathConfig.containsKey("max_length")) {
                    this.gPathMaxLength = gPathConfig.getIntValue("max_length");
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("SpmTrackerConfigImpl", "antlog spmtracker config subkey CONFIG_SUB_KEY_TORCH_GUIDE_PATH_CONFIG convert to json error");
            }
        }

        cpuTimeEnable = getYesFlag(config, "cpuTimeEnable");
        calculateTimeEnable = getYesFlag(config, "calculateTimeEnable");
        torchStackMaxRemainHours = getIntOrDefault(config, "torchStackMaxRemainHours");
    }

    @Override
    public boolean useNewSatyTime() {
        // Backed by calculateTimeEnable, whereas newStayTimeEnable is backed by cpuTimeEnable.
        return calculateTimeEnable;
    }

    @Override
    public boolean newStayTimeEnable() {
        return cpuTimeEnable;
    }

    @Override
    public int getGPathMaxLength() {
        return gPathMaxLength;
    }

    public int getTorchStackMaxRemainHours() {
        return torchStackMaxRemainHours;
    }

    @Override
    public boolean isInNebulaSpmBehaviorBlackList(String bizType) {
        // Empty or null biz types are never blacklisted; otherwise an exact, case-sensitive match
        // against the list is needed.
        return !TextUtils.isEmpty(bizType) && blackList.contains(bizType);
    }

    @Override
    public boolean enableNebulaSpmBehavior() {
        return nebulaSpmBehaviorEnable;
    }

    private static boolean getYesFlag(JSONObject config, String key) {
        if(config == null || TextUtils.isEmpty(key)) {
            return false;
        }
        try {

            // Exact match only: "yes" gives true, while "YES", true or a missing key give false.
            return config.containsKey(key) && "yes".equals(config.getString(key));
        } catch (Exception e) {

            e.printStackTrace();
        }
        return false;
    }

    private static int getIntOrDefault(JSONObject config, String key) {
        if(config == null || TextUtils.isEmpty(key)) {
            return 12;
        }
        try {

            // A missing key, an empty key or a failed conversion all fall back to 12 hours;
            // {"torchStackMaxRemainHours":24} gives 24.
            return config.containsKey(key) ? config.getIntValue(key) : 12;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return 12;
    }
}
