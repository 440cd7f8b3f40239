package com.alibaba.aliyun.widget.mutilinemarquee;

/**
 * One line of the multi-line marquee: a short front label followed by its text.
 */
public class AdFeatureEntity {
    public String front;
    public String back;

    public AdFeatureEntity(String front, String back) {
        this.front = front;
        this.back = back;
    }
}
