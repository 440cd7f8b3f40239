/*
 * Facade that serves TrackConfig and ITrackConfig queries from three lazily built config objects.
 * A spm-tracker config and a behavior config are built together from two remote config keys, and a
 * torch config is built from a third. A getter builds its backing object on first use, reads the
 * current value through SimpleConfigGetter, and registers this object once as a ConfigService
 * change listener. Later pushes for the three keys are routed by onConfigChange to whichever
 * objects already exist.
 */
package com.alipay.mobile.monitor.track.tracker.config;

import android.text.TextUtils;

import com.alipay.android.phone.wallet.spmtracker.ITrackConfig;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.base.config.SimpleConfigGetter;
import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.Arrays;
import java.util.List;

/**
 * 配置管理服务
 */
public class TrackConfigImpl implements ITrackConfig, ConfigService.ConfigChangeListener, TrackConfig {
    private SpmTrackerConfigImpl spmTrackerConfig;
    private BehaviorTrackerConfigImpl behaviorTrackerConfig;
    private TorchConfigImpl torchConfig;
    /**
     * Set only after ConfigService was found and the listener added, so a missing service leads to
     * another attempt on the next build.
     */
    private boolean configListenerRegistered;

    public static final String CONFIG_KEY_SPM_BEHAVIOR_TRACKER = "spm_behavior_tracker";
    public static final String CONFIG_KEY_ANTLOG_SPMTRACKER_CONFIG = "antlog_spmtracker_config";

    public static final String CONFIG_KEY_TORCH_GUIDE_PATH_IPV_PAGES_CONFIG_FOR = "ipv_page_spm_config";

    /**
     * 框架初始化
     */
    public void init() {
        // Unlike the getters, this always rebuilds both objects, discarding values pushed earlier
        // and reading the config again.
        initSpmAndBehaviorConfig();
    }

    public boolean enableVersion87() {
        // Lazy build: both the behavior and the spm-tracker objects are created here, since they
        // are always built together.
        if (null == behaviorTrackerConfig) {
            initSpmAndBehaviorConfig();
        }
        return behaviorTrackerConfig.enableVersion87();
    }

    public boolean use87Src() {
        if (null == behaviorTrackerConfig) {
            initSpmAndBehaviorConfig();
        }
        return behaviorTrackerConfig.use87Src();
    }

    public boolean use87FullTrace() {
        if (null == behaviorTrackerConfig) {
            initSpmAndBehaviorConfig();
        }
        return behaviorTrackerConfig.use87FullTrace();
    }

    public boolean use87DirectTrace() {
        if (null == behaviorTrackerConfig) {
            initSpmAndBehaviorConfig();
        }
        return behaviorTrackerConfig.use87DirectTrace();
    }

    public boolean use87ExtParamsTrace() {
        if (null == behaviorTrackerConfig) {
            initSpmAndBehaviorConfig();
        }
        return behaviorTrackerConfig.use87ExtParamsTrace();
    }

    public boolean enableBizClickDelay() {
        if(null == behaviorTrackerConfig) {
            initSpmAndBehaviorConfig();
        }
        return behaviorTrackerConfig.enableBizClickDelay();
    }

    @Override
    public boolean limitReferPageInfo() {
        if(null == behaviorTrackerConfig) {
            initSpmAndBehaviorConfig();
        }
        // True unless the behavior config contains the limitReferPageInfo key.
        return behaviorTrackerConfig.limitReferPageInfo();
    }

    public boolean cleanAutoPageInfo() {
        if(null == behaviorTrackerConfig) {
            initSpmAndBehaviorConfig();
        }
        return behaviorTrackerConfig.cleanAutoPageInfo();
    }

    @Override
    public boolean enableNebulaSpmBehavior() {
        if (null == spmTrackerConfig) {
            initSpmAndBehaviorConfig();
        }
        return spmTrackerConfig.enableNebulaSpmBehavior();
    }

    @Override
    public boolean isInNebulaSpmBehaviorBlackList(String bizType) {
        if (null == spmTrackerConfig) {
            initSpmAndBehaviorConfig();
        }
        return spmTrackerConfig.isInNebulaSpmBehaviorBlackList(bizType);
    }

    @Override
    public boolean disableTorchGPath() {
        // Constant; not driven by any config key.
        return false;
    }

    @Override
    public boolean isIPVPage(String pageId) {
        // The torch config is built separately and only from this query, so it does not exist
        // until an IPV page check has run.
        if(null == torchConfig) {
            initTorchConfig();
        }
        return torchConfig.isIPVPage(pageId);
    }

    @Override
    public int getGPathMaxLength() {
        if(null == spmTrackerConfig) {
            initSpmAndBehaviorConfig();
        }
        return spmTrackerConfig.getGPathMaxLength();
    }

    @Override
    public boolean newStayTimeEnable() {
        if (spmTrackerConfig == null) {
            initSpmAndBehaviorConfig();
        }
        return spmTrackerConfig.newStayTimeEnable();
    }

    @Override
    public boolean useNewSatyTime() {
        if(null == spmTrackerConfig) {
            initSpmAndBehaviorConfig();
        }
        return spmTrackerConfig.useNewSatyTime();
    }

    @Override
    public int getTorchStackMaxRemainHours() {
        if(null == spmTrackerConfig) {
            initSpmAndBehaviorConfig();
        }
        return spmTrackerConfig.getTorchStackMaxRemainHours();
    }

    private void initSpmAndBehaviorConfig() {
        // Fresh objects each time: values applied by onConfigChange lived only in the replaced
        // objects, and the values read below take over.
        spmTrackerConfig = new SpmTrackerConfigImpl();
        behaviorTrackerConfig = new BehaviorTrackerConfigImpl();
        String antlogSpmTrackerConfig = SimpleConfigGetter.INSTANCE.getConfig(CONFIG_KEY_ANTLOG_SPMTRACKER_CONFIG);
        LoggerFactory.getTraceLogger().debug("TrackConfigImpl", "antlogSpmTrackerConfig=" + antlogSpmTrackerConfig);
        // An empty value skips update and leaves the defaults: nebula behavior on, guide-path
        // length 5120, torch stack 12 hours.
        if (!TextUtils.isEmpty(antlogSpmTrackerConfig)) {
            spmTrackerConfig.update(antlogSpmTrackerConfig);
        }

        String behaviorTrackConfig = SimpleConfigGetter.INSTANCE.getConfig(CONFIG_KEY_SPM_BEHAVIOR_TRACKER);
        LoggerFactory.getTraceLogger().debug("TrackConfigImpl", "behaviorTrackConfig=" + behaviorTrackConfig);
        // With no behavior config, every version-87 switch reads false and both page-info switches
        // read true; update also sets SpmTracker's static flags.
        if (!TextUtils.isEmpty(behaviorTrackConfig)) {
            behaviorTrackerConfig.update(behaviorTrackConfig);
        }
        registerConfigChangeListener();
    }

    private void initTorchConfig() {
        torchConfig = new TorchConfigImpl();
        String torchGPathIPVPagesConfig = SimpleConfigGetter.INSTANCE.getConfig(CONFIG_KEY_TORCH_GUIDE_PATH_IPV_PAGES_CONFIG_FOR);
        LoggerFactory.getTraceLogger().debug("TrackConfigImpl", "torchGPathIPVPagesConfig=" + torchGPathIPVPagesConfig);
        if (!TextUtils.isEmpty(torchGPathIPVPagesConfig)) {
            // Passes no ConfigService on this first load, whereas change pushes pass the service
            // found in onConfigChange.
            torchConfig.update(torchGPathIPVPagesConfig, null);
        }

        // The change listener is registered once, by whichever config object is built first.
        registerConfigChangeListener();
    }

    private void registerConfigChangeListener() {
        if (configListenerRegistered) {
            return;
        }
        // Runs on each build until registration succeeds, so this lookup repeats while the service
        // cannot be found.
        ConfigService configService = (ConfigService) (LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName()));
        if (null != configService) {
            configService.addConfigChangeListener(this);
            configListenerRegistered = true;
        }
    }

    @Override
    public List<String> getKeys() {
        // The three keys whose changes onConfigChange dispatches below.
        return Arrays.asList(CONFIG_KEY_SPM_BEHAVIOR_TRACKER, CONFIG_KEY_ANTLOG_SPMTRACKER_CONFIG, CONFIG_KEY_TORCH_GUIDE_PATH_IPV_PAGES_CONFIG_FOR);
    }

    @Override
    public void onConfigChange(String key, String newValue) {
        LoggerFactory.getTraceLogger().debug("TrackConfigImpl", "onConfigChange, " + key + "=" + newValue);
        ConfigService configService = (ConfigService) (LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(ConfigService.class.getName()));
        // A null value is ignored, so cleared keys keep their current settings; non-null values,
        // even empty ones, are forwarded.
        if (null == newValue) {
            return;
        }
        switch (key) {
            case CONFIG_KEY_SPM_BEHAVIOR_TRACKER:
                // Objects not built yet are skipped; they read their value through
                // SimpleConfigGetter when a getter first builds them.
                if (null != behaviorTrackerConfig) {
                    behaviorTrackerConfig.update(newValue);
                }
                break;

            case CONFIG_KEY_ANTLOG_SPMTRACKER_CONFIG:
                if (null != spmTrackerConfig) {
                    spmTrackerConfig.update(newValue);
                }
                break;

            case CONFIG_KEY_TORCH_GUIDE_PATH_IPV_PAGES_CONFIG_FOR:
                if(null != torchConfig) {
                    // Only this update receives the ConfigService looked up above.
                    torchConfig.update(newValue, configService);
                }
                break;
            default:
                break;
        }
    }
}
