/*
 * Article tag read from JSON, where keys tagName and tagUrl fill name and url.
 */
package com.alibaba.aliyun.component.datasource.entity.home.yunqi;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 文章的标签
 */
public class ArticleLabelEntity {
    @JSONField(name = "tagName")
    public String name;
    @JSONField(name = "tagUrl")
    public String url;
}
