// Stand-in for the multimedia SDK's remote config: nothing is delivered here, so each switch has its default
// (the recording's preview cut is on).
package com.alipay.android.phone.mobilecommon.multimediabiz.biz.config;

public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final OptConfigItem optConfigItem = new OptConfigItem();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public OptConfigItem getOptConfigItem() {
        return optConfigItem;
    }

    public static class OptConfigItem {
        public boolean videoRecordCutOtp() {
            return true;
        }
    }
}
