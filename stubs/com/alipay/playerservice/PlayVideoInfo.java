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
    public boolean isUpsPreloaded() { return preloadUps != null || getPreloadData() != null; }
    public com.youku.upsplayer.module.VideoInfo getPreloadUps() { return preloadUps; }
    /** A direct play's address stands for the service's answer (the address is already known). */
    public String getPreloadData() { return preloadData == null && directlyPlay && url != null && !url.isEmpty() ? url : preloadData; }
    public String getPreloadSource() { return preloadSource; }
    public String getPreloadExtra() { return preloadExtra; }
    public String getCkey() { return ckey; }
    public String getPsid() { return psid; }
    public String getFallbackUrl() { return fallbackUrl; }
    public java.util.Map<String, String> getPlayOptions() { return playOptions; }
    public int getStartPosition() { return startPosition; }
    public boolean isCacheDisabled() { return cacheDisabled; }

    // The beehive widget's request options (written from its player view).
    public int playType;
    public int definition;
    public String showId;
    public boolean directlyPlay;
    public boolean wrapUrlToM3u8;
    public long fileSize;

    public int getPlayType() { return playType; }
    public void setPlayType(int playType) { this.playType = playType; }
    public void setDefinition(int definition) { this.definition = definition; }
    public void setShowId(String showId) { this.showId = showId; }
    public boolean isDirectlyPlay() { return directlyPlay; }
    public void setDirectlyPlay(boolean directlyPlay) { this.directlyPlay = directlyPlay; }
    public void setWrapUrlToM3u8(boolean wrap) { this.wrapUrlToM3u8 = wrap; }
    public void setUrl(String url) { this.url = url; }
    public void setLocal(boolean local) { this.local = local; }
    public void setStartPosition(int startPosition) { this.startPosition = startPosition; }
    public long getFileSize() { return fileSize; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
}
