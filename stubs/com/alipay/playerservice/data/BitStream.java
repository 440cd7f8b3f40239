// Stand-in for the player service's bit stream (one quality of a video), written from its callers.
package com.alipay.playerservice.data;

import java.util.List;

public class BitStream {
    private final String logo;
    private final String codec;
    private final int quality;
    private final String streamType;
    private final String mediaType;
    private final int format;
    private final int duration;
    private final long size;
    private String m3u8Url;
    private String audioLang;
    private String subtitleLang;
    private List<StreamSegItem> segs;

    public BitStream(String logo, String codec, int quality, String streamType, String mediaType, int format,
                     int duration, long size) {
        this.logo = logo;
        this.codec = codec;
        this.quality = quality;
        this.streamType = streamType;
        this.mediaType = mediaType;
        this.format = format;
        this.duration = duration;
        this.size = size;
    }

    public void setM3u8Url(String m3u8Url) {
        this.m3u8Url = m3u8Url;
    }

    public void setAudioLang(String audioLang) {
        this.audioLang = audioLang;
    }

    public void setSubtitleLang(String subtitleLang) {
        this.subtitleLang = subtitleLang;
    }

    public void setSegs(List<StreamSegItem> segs) {
        this.segs = segs;
    }

    public List<StreamSegItem> getSegs() {
        return segs;
    }

    public boolean isH265() {
        return "H265".equalsIgnoreCase(codec);
    }

    public int getQuality() {
        return quality;
    }

    /** The stream's audio language. */
    public String getLangCode() {
        return audioLang;
    }

    public int getFormat() {
        return format;
    }

    public long getSize() {
        return size;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public String toString() {
        return "BitStream{quality=" + quality + ", codec=" + codec + ", lang=" + audioLang + '}';
    }

    /** The beehive widget's name for the stream's quality. */
    public int getDefinition() {
        return quality;
    }

    public List<StreamSegItem> getSegments() {
        return segs;
    }

    /** The beehive widget's name for the stream's size in bytes. */
    public long getFileSize() {
        return size;
    }
}
