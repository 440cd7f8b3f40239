/*
 * Holds one community hot article: cover, summary, target, tag and title.
 */
package com.alibaba.aliyun.component.datasource.entity.home;

/**
 * 社区热点 子实体 热点
 *
 */
public class HotArticleEntity {
    public String cover;
    public String summary;
    public String target;
    public String tag;
    public String title;

}
