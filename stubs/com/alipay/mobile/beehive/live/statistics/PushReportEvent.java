// Stand-in for the live-push widget's report event: the push state and the values a report carries.
package com.alipay.mobile.beehive.live.statistics;

public class PushReportEvent {
    public final String state;
    public int code;
    public String appId;
    public String id;
    public String pushUrl;
    public String resolution;
    public String extInfo;
    public String monitorType;
    public String productType;
    public String businessId;
    public String sourceAppId;
    public String serviceScore;
    public String destUrl;
    public String pushMode;
    public String aspectRatio;
    public String videoEncoderType;
    public String audioEncoderType;
    public int statusCode;
    public int currentBitrate;
    public int currentFps;
    public int currentNetSpeed;
    public int congestionTimes;
    public long congestionDuration;
    public long netBufferTime;
    public int videoEncoderQueueLength;
    public int audioEncoderQueueLength;
    public int droppedFrames;

    public PushReportEvent(String state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "PushReportEvent{state=" + state + ", code=" + code + ", appId=" + appId + ", id=" + id
                + ", statusCode=" + statusCode + "}";
    }
}
