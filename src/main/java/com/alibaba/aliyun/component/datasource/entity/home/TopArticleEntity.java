/*
 * Holds a top article's author avatar and name, summary, target and title.
 */
package com.alibaba.aliyun.component.datasource.entity.home;

public class TopArticleEntity {
    public String authorAvatar;
    public String authorName;
    public String summary;
    public String target;
    /**
     * 标题
     */
    public String title;

}
