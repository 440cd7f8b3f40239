/*
 * Plain public-field data holder describing one featured collection. The list adapter reads it for
 * its first row.
 */
package com.alibaba.aliyun.biz.home.video;

import java.util.List;

/**
 * 精选集信息
 */

public class SelectCollectionSummary {
    public int videoCount;
    public String coverUrl;
    public String title;
    public int shareCount;
    public String description;
    public List<String> keywords;
    public int collectCount;
    public long modifiedTime;
    public long createdTime;
    public long id;
    public int viewCount;
}
