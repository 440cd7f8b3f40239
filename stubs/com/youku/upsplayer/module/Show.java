// Stand-in for the video service (UPS) answer's bean, written from its callers: public fields only.
package com.youku.upsplayer.module;

public class Show {
    public String[] showkind;
    public String title;
    public String show_thumburl;
    public String show_vthumburl_big_jpg;
    public int stage;
    public boolean exclusive;
    public String copyright;
    public String encodeid;
    public int video_pay;
}
