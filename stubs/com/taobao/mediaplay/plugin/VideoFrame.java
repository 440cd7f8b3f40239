// Stand-in for the media player's video frame (com.taobao.mediaplay.plugin.VideoFrame): one decoded frame's size, texture and time.
package com.taobao.mediaplay.plugin;

public class VideoFrame {
    public int width;
    public int height;
    public int textureId = -1;
    public long timestampNs;
}
