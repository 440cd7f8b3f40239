package com.alibaba.aliyun.widget.mutilinemarquee;

/**
 * One line of the marquee's live list: its text, who posted it and when.
 */
public class AdEntity {
    public String text;
    public String author;
    public String time;

    public AdEntity(String text, String author, String time) {
        this.text = text;
        this.author = author;
        this.time = time;
    }
}
