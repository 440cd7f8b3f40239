// Stand-in for the beehive video widget's play configuration: the fields the player controllers read.
package com.alipay.mobile.beehive.video.base;

public class VideoConfig {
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
}
