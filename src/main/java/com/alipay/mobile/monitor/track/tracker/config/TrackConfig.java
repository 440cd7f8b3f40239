/*
 * Contract for the tracking switches and limits that the trackers query; TrackConfigImpl resolves
 * them from remote config and NullTrackConfig returns fixed defaults.
 */
package com.alipay.mobile.monitor.track.tracker.config;

/**
 * 配置管理服务
 */
public interface TrackConfig {
    /**
     * 框架初始化
     */
    void init();

    boolean enableVersion87();

    /**
     * 1. spm上报过程中是否使用src参数，而非spm0.spm1.spm2.spm3
     * 2. src按照behavior或autoTrack的参数继续上报
     */
    boolean use87Src();

    /**
     * 是否支持指定page全spm
     */
    boolean use87FullTrace();

    /**
     * 是否支持指定事件直接使用behavior方式记录log，不进行二次上报
     */
    boolean use87DirectTrace();

    /**
     * 是否支持指定事件使用旧的behavior接口记录spmTracker的指纹，用于上层和老的spmTracker比对
     */
    boolean use87ExtParamsTrace();

    boolean enableBizClickDelay();

    /**
     * In the shown implementations this is true by default, and a config key turns it off.
     */
    boolean limitReferPageInfo();

    boolean cleanAutoPageInfo();

    boolean disableTorchGPath();

    /**
     * 火炬堆栈里spm记录删除时间间隔设置（小时）
     */
    int getTorchStackMaxRemainHours();

    /**
     * 某个page是否需要上报访问页面（IPV）
     */
    boolean isIPVPage(String pageId);

    int getGPathMaxLength();

    /**
     * 新的停留时间的开关是否打开
     *
     * @return true 打开，false、表示关闭
     */
    boolean newStayTimeEnable();

    /**
     * Separate from newStayTimeEnable; the spm-tracker config feeds each from its own key.
     */
    boolean useNewSatyTime();

}
