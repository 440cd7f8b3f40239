/*
 * Holds a video article's cover, duration text, target and title.
 */
package com.alibaba.aliyun.component.datasource.entity.home;

public class VideoArticleEntity {
    public String cover;
    public String duration;
    public String target;
    /**
     * 标题
     */
    public String title;
}
