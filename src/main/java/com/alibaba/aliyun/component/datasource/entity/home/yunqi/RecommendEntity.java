/*
 * Holds one recommended item as public fields for fastjson, nesting an AuthorEntity and a list of
 * ArticleLabelEntity alongside counts and timestamps.
 */
package com.alibaba.aliyun.component.datasource.entity.home.yunqi;

import com.alibaba.aliyun.uikit.databinding.entity.ArticleLabelEntity;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class RecommendEntity {
    public String title;
    public String summary;//描述
    public String coverUrl;
    public String targetUrl;
    public int viewCount;
    public long createTime;
    public long modifyTime;
    public String recommendType;
    public int recommendTypeCode;// type to code
    public AuthorEntity author;
    /**
     * The JSON key is "tags", not "labels", so renaming this field does not change what is read or
     * written.
     */
    @JSONField(name = "tags")
    public List<ArticleLabelEntity> labels;
}
