// Stand-in for the player service's play request, written from its callers: what to play, as fields
// read by getter.
package com.alipay.playerservice;

import com.alipay.playerservice.data.StreamSegItem;

import java.util.List;

public class PlayVideoInfo {
    public String vid;
    public int playMode = 1;
    public boolean live;
    public int requestQuality = -1;
    public int playQuality;
    public int segQuality;
    public String encodeId;
    public int duration;
    public boolean panorama;
    public String playUrl;
    public boolean local;
    public String playExtra;
    public String langCode;
    public boolean customSource;
    public String url;
    public List<StreamSegItem> streamSegs;
    public long totalDuration;
    public String title;
    public boolean fallback;
    public java.util.Map<String, String> extraParams;
    public boolean skipExtraParams;
    public com.youku.upsplayer.module.Subtitle[] subtitles;

    public int getRequestQuality() { return requestQuality; }
    public int getPlayQuality() { return playQuality; }
    public int getSegQuality() { return segQuality; }
    public String getEncodeId() { return encodeId; }
    public int getDuration() { return duration; }
    public boolean isPanorama() { return panorama; }
    public String getPlayUrl() { return playUrl; }
    public boolean isLocal() { return local; }
    public String getPlayExtra() { return playExtra; }
    public String getLangCode() { return langCode; }
    public boolean isCustomSource() { return customSource; }
    public String getUrl() { return url; }
    public List<StreamSegItem> getStreamSegs() { return streamSegs; }
    public long getTotalDuration() { return totalDuration; }

    public void setVid(String vid) { this.vid = vid; }
    public String getTitle() { return title; }
    public boolean useFallback() { return fallback; }
    public com.youku.upsplayer.module.Subtitle[] getSubtitles() { return subtitles; }

    // The player service's request options (written from the player's callers).
    public String sourceKey;
    public java.util.Map<String, String> preloadParams;
    public int stage;
    public com.youku.upsplayer.module.VideoInfo preloadUps;
    public String preloadData;
    public String preloadSource;
    public String preloadExtra;
    public String ckey;
    public String psid;
    public String fallbackUrl;
    public java.util.Map<String, String> playOptions;
    public int startPosition = -1;
    public boolean cacheDisabled;

    public void setSourceKey(String sourceKey) { this.sourceKey = sourceKey; }
    public String getVid() { return vid; }
    public int getPlayMode() { return playMode; }
    /** A video whose service answer came with the request: it plays without asking the service. */
    public boolean isUpsPreloaded() { return preloadUps != null || preloadData != null; }
    public com.youku.upsplayer.module.VideoInfo getPreloadUps() { return preloadUps; }
    public String getPreloadData() { return preloadData; }
    public String getPreloadSource() { return preloadSource; }
    public String getPreloadExtra() { return preloadExtra; }
    public String getCkey() { return ckey; }
    public String getPsid() { return psid; }
    public String getFallbackUrl() { return fallbackUrl; }
    public java.util.Map<String, String> getPlayOptions() { return playOptions; }
    public int getStartPosition() { return startPosition; }
    public boolean isCacheDisabled() { return cacheDisabled; }
}
