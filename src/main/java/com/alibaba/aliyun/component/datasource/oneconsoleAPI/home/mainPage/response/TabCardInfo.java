/*
 * Plain holder of one card: author, counters, media links, title and publish time.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response;

/**
 * 首页卡片流
 */

public class TabCardInfo {
    public String authorHeadUrl;
    /**
     * Counters and times are primitive longs, so an unset value reads as 0, not null.
     */
    public long likeCount;
    public String category;
    public long shareCount;
    public long id;
    public String description;
    public long publishTime;
    public String authorNickName;
    public long viewCount;
    public long collectCount;
    public String coverUrl;
    public String type;
    public String videoUrl;
    public long commentCount;
    public String title;
}
