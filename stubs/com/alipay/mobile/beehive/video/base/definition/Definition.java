// Stand-in for the video widget's definition (quality level) entry: code, labels, source and size.
package com.alipay.mobile.beehive.video.base.definition;

public class Definition {
    public int code;
    public int type;
    public String name;
    public String label;
    public String description;
    public String url;
    public String programId;
    public long size;
    public int width;
    public int height;
    public int bitrate;
    public com.alipay.playerservice.data.BitStream bitStream;
    public String playToken;
    public String videoId;

    @Override
    public String toString() {
        return "Definition{code=" + code + ", label=" + label + ", url=" + url + ", size=" + size + '}';
    }
}
