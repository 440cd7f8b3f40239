/*
 * Holds the same fields as TopArticleEntity plus a creation time kept as a string.
 */
package com.alibaba.aliyun.component.datasource.entity.home;

public class TopVo {
    public String authorAvatar;
    public String authorName;
    public String summary;
    public String target;
    /**
     * 标题
     */
    public String title;
    public String createTime;
}
