// Stand-in for the mini-app video kit's picked or recorded video, as its screens broadcast it ("vedio_model").
package com.alibaba.triver.embed.video.video;

import java.io.Serializable;

public class VideoModel implements Serializable {
    public String apFilePath;
    public int width;
    public int height;
    public long duration;
    public long size;
}
