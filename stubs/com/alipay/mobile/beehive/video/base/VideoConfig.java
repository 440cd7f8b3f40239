// Stand-in for the beehive video widget's play configuration: the fields the player controllers read.
package com.alipay.mobile.beehive.video.base;

public class VideoConfig implements Cloneable {
    public static final int EFFECT_NONE = 0;
    public static final int EFFECT_TRANSPARENT = 1;

    public String videoId;
    public String businessId;
    public boolean needCenterCrop;
    public boolean keepScreenOn;
    public boolean isLooping;
    public boolean selfLooping;
    public int videoRotation;
    public boolean isMuteWhenPlaying;
    public int videoEffect = EFFECT_NONE;
    public boolean needThumbnail;
    public String youkuCCode;
    /** "live" for a live stream, whose cache bounds (seconds) follow. */
    public String playMode;
    public float minCacheTime;
    public float maxCacheTime;
    public com.alibaba.fastjson.JSONObject extraInfo;
    public String appId;
    public String appVersion;
    /** Seconds; used when the player tells no duration. */
    public int videoDuration;
    /** The self-looping range in ms. */
    public long loopingStartPos;
    public long loopingStopPos;

    /** ms to start from when the poster is tapped. */
    public long startPlayPos;
    /** 1 vertical, 0 horizontal. */
    public int playOrientation = 1;

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
