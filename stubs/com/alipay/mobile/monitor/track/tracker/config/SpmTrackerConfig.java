// Stand-in for the tracker's SPM-config contract (what SpmTrackerConfigImpl answers).
package com.alipay.mobile.monitor.track.tracker.config;

public interface SpmTrackerConfig {
    boolean useNewSatyTime();

    boolean newStayTimeEnable();

    int getGPathMaxLength();

    boolean isInNebulaSpmBehaviorBlackList(String bizType);

    boolean enableNebulaSpmBehavior();
}
