// Stand-in for the video service (UPS) answer's bean, written from its callers: public fields only.
package com.youku.upsplayer.module;

public class Stream {
    public String logo;
    public String media_type;
    public String stream_type;
    public int milliseconds_audio;
    public int milliseconds_video;
    public long size;
    public String m3u8_url;
    public String audio_lang;
    public String subtitle_lang;
    public String drm_type;
    public String encryptR_server;
    public StreamExt stream_ext;
    public Segs[] segs;
}
