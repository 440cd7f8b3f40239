// Stand-in for the mini-app video SDK's picked or recorded video, as its screens broadcast it ("video_model").
package com.taobao.android.minivideo.video;

import java.io.Serializable;

public class VideoModel implements Serializable {
    public String apFilePath;
    public int width;
    public int height;
    public long duration;
    public long size;
}
