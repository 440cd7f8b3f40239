/*
 * Holds the default audio and video session settings, such as resolution, frame rate, bitrates and
 * feature switches, that fastjson fills in from JSON under the short keys named in each @JSONField
 * annotation. Any key missing from the JSON keeps the initial value written here. toString prints
 * every field so that the loaded values can be logged.
 */
package com.alipay.mobile.artvccore.biz.config.item;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 如果新增项，务必在ARTVCConfig.toString()中加上
 */
public class ARTVCConfig {

    //默认传入的分辨率
    @JSONField(name = "width")
    public int width = 480;
    /**
     * The default capture size is 480 by 360, paired with the width above.
     */
    @JSONField(name = "height")
    public int height = 360;
    @JSONField(name = "fps")
    public int fps = 15;
    @JSONField(name = "vb")
    public int videoBitrate = 400;
    @JSONField(name = "ab")
    public int audioBitrate = 32;
    @JSONField(name = "vfc")
    public String videoFileAsCamera = null;
    @JSONField(name = "elc")
    public int enableLevelControl = 1;
    @JSONField(name = "irt")
    public int iceRetryTimeout = 30 * 1000;
    @JSONField(name = "stp")
    public int statPeriod = 1000;

    @JSONField(name = "srs")
    public int statReportSwitch = 1; //统计数据上报开关

    @JSONField(name = "pcs")
    public int permissionCheckSwitch = 1;

    @JSONField(name = "anos")
    public int audioNativeSampleRateSwitch = 1;

    @JSONField(name = "sts")
    public int statisticSwitch = 1;

    @JSONField(name = "minfps")
    public int minFps = 1;

    @JSONField(name = "dfs")
    public int dropFrameSwitch = 1;

    // PreferredVideoCodecSwitch
    @JSONField(name = "pvcs")
    public int preferredVideoCodecSwitch = 0;

    @Override
    public String toString() {
        // The field order here follows the declarations, so a field added above needs a matching
        // line here to show up in logs.
        return "ARTVCConfig{" +
                ", width=" + width +
                ", height=" + height +
                ", fps=" + fps +
                ", videoBitrate=" + videoBitrate +
                ", audioBitrate=" + audioBitrate +
                ", videoFileAsCamera='" + videoFileAsCamera + '\'' +
                ", enableLevelControl=" + enableLevelControl +
                ", iceRetryTimeout=" + iceRetryTimeout +
                ", statPeriod=" + statPeriod +
                ", statReportSwitch=" + statReportSwitch +
                ", permissionCheckSwitch=" + permissionCheckSwitch +
                ", audioNativeSampleRateSwitch=" + audioNativeSampleRateSwitch +
                ", statisticSwitch=" + statisticSwitch +
                ", minFps=" + minFps +
                ", dropFrameSwitch=" + dropFrameSwitch +
                ", preferredVideoCodecSwitch=" + preferredVideoCodecSwitch +
                '}';
    }
}
