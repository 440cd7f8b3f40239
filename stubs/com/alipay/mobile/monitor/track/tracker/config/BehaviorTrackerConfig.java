// Stand-in for the tracker's behaviour-config contract (what BehaviorTrackerConfigImpl answers).
package com.alipay.mobile.monitor.track.tracker.config;

public interface BehaviorTrackerConfig {
    boolean enableVersion87();

    boolean use87Src();

    boolean use87FullTrace();

    boolean use87DirectTrace();

    boolean use87ExtParamsTrace();

    boolean enableBizClickDelay();

    boolean limitReferPageInfo();

    boolean cleanAutoPageInfo();
}
