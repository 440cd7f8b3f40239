// Stand-in for the RTC SDK's per-device config entry: the matched rule, its level and default, and
// whether it must be parsed again.
package com.alipay.mobile.artvccore.biz.config.item;

public class DeviceConfig {
    public final String key;
    public String content;
    public String level;
    public String defaultVal;
    public int disableH264;
    private long updateTime;
    private boolean needUpdate;

    public DeviceConfig(String key) {
        this.key = key;
    }

    public void updateTime() {
        updateTime = System.currentTimeMillis();
        needUpdate = false;
    }

    public void setNeedUpdate() {
        needUpdate = true;
    }

    public boolean needUpdate() {
        return needUpdate;
    }

    @Override
    public String toString() {
        return "DeviceConfig{key=" + key + ", content=" + content + ", level=" + level + ", defaultVal=" + defaultVal
                + ", updateTime=" + updateTime + "}";
    }
}
