// The live-push widget's settings (absent from the tree), written from its callers: the H5 worker fills
// them from the page's render message and the push view reads them.
package com.alipay.mobile.beehive.live.config;

public class LivePushConfig {
    public String id;
    public String businessId;
    public String pushUrl;
    public String mode;
    public String resolution;
    public boolean autoPush;
    public boolean mute;
    public boolean enableCamera = true;
    public boolean autoFocus = true;
    public String orientation;
    public float beauty;
    public String aspect;
    public String minBitrate;
    public String maxBitrate;
    public float whiteness;
    public String waitingImage;
    public String waitingImageHash;
    public float zoom;
    public boolean backgroundMute;
    public float bitrate;
    public String cameraFacing;
    public String extInfo;
}
