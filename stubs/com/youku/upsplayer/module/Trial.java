// Stand-in for the video service (UPS) answer's bean, written from its callers: public fields only.
package com.youku.upsplayer.module;

public class Trial {
    public int look_ten_type;
    public String type;
    public String time;
    public String episodes;
    public String trial_str;
}
