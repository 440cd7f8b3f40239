/*
 * Holds behavior-tracker switches parsed from a JSON config string. Each switch is answered by
 * whether its key is present, and the key's value is ignored. update replaces the stored object
 * only when the text parses to a non-null object, so bad or empty input leaves earlier switches in
 * force. It also pushes two of the switches into SpmTracker's static settings. The version-87
 * sub-switches also require the enable87 key.
 */
package com.alipay.mobile.monitor.track.tracker.config;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.android.phone.wallet.spmtracker.SpmTracker;
import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * 基于behavior和autotrack的行为监控API开关控制配置
 */
public class BehaviorTrackerConfigImpl implements BehaviorTrackerConfig {
    /**
     * Starts as an empty object and is only replaced by a non-null parse result, so it is never
     * null after construction.
     */
    private JSONObject config;

    public BehaviorTrackerConfigImpl() {
        super();
        config = new JSONObject();
    }

    public void update(String behaviorTrackConfig) {
        LoggerFactory.getTraceLogger().debug("BehaviorTrackerConfigImpl", "behaviorTrackConfig=" + behaviorTrackConfig);
        if (!TextUtils.isEmpty(behaviorTrackConfig)) {
            try {
                JSONObject parsed = JSON.parseObject(behaviorTrackConfig);
                if (parsed != null) {
                    config = parsed;
                }
            } catch (Exception e) {
                LoggerFactory.getTraceLogger().error("BehaviorTrackerConfigImpl", "convert to json error");
            }

            // Runs on the current config even when parsing just failed, so the previous object's
            // keys are applied again; a missing key makes no SpmTracker call at all.
            if (config.containsKey("enable87")) {
                SpmTracker.setEnableVersion87(true);
            }

            if (config.containsKey("disableGetLoggingInfo")) {
                SpmTracker.setEnableGetCurrentPageInfo(false);
            }
        }
    }

    @Override
    public boolean enableVersion87() {
        return null != config && config.containsKey("enable87");
    }

    @Override
    public boolean use87Src() {
        // For example, {"use87Src":1} alone gives false, because enable87 must also be present.
        return enableVersion87() && null != config && config.containsKey("use87Src");
    }

    @Override
    public boolean use87FullTrace() {
        return enableVersion87() && null != config && config.containsKey("use87FullTrace");
    }

    @Override
    public boolean use87DirectTrace() {
        return enableVersion87() && null != config && config.containsKey("use87DirectTrace");
    }

    @Override
    public boolean use87ExtParamsTrace() {
        return enableVersion87() && null != config && config.containsKey("use87ExtParamsTrace");
    }

    @Override
    public boolean enableBizClickDelay() {
        return enableVersion87() && null != config && config.containsKey("enableBizClickDelay");
    }

    @Override
    public boolean limitReferPageInfo() {
        // Inverted: true while the key is absent, so even {"limitReferPageInfo":0} turns it off.
        return null != config && !config.containsKey("limitReferPageInfo");
    }

    @Override
    public boolean cleanAutoPageInfo() {
        return null != config && !config.containsKey("cleanAutoPageInfo");
    }
}
