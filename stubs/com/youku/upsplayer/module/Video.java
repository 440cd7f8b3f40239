// Stand-in for the video service (UPS) answer's bean, written from its callers: public fields only.
package com.youku.upsplayer.module;

public class Video {
    public String title;
    public long id;
    public String encodeid;
    public String category_letter_id;
    public Subcategory[] subcategories;
    public float seconds;
    public String transfer_mode;
    public String[] type;
    public String vrType;
}
