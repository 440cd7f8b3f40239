// Stand-in for the video service (UPS) answer's bean, written from its callers: public fields only.
package com.youku.upsplayer.module;

public class Subtitle {
    public String url;
    public String subtitle_lang;
}
