/*
 * Holds one hot community entry: like HotArticleEntity, but with the author's avatar and name
 * added.
 */
package com.alibaba.aliyun.component.datasource.entity.home;

/**
 * 社区热点 子实体 热点
 *
 */
public class HotVo {
    public String cover;
    public String authorAvatar;
    public String authorName;
    public String summary;
    public String target;
    public String title;
    public String tag;
}
