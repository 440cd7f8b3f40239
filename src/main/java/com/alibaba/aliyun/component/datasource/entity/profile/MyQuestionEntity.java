/*
 * Holds one question entry as public fields for fastjson, with its read count, creation time, link
 * and labels.
 */
package com.alibaba.aliyun.component.datasource.entity.profile;

import com.alibaba.aliyun.uikit.databinding.entity.ArticleLabelEntity;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class MyQuestionEntity {
    public String title;
    public String content;
    public int readNum;
    public long createTime;
    public String targetUrl;
    /**
     * Bound to the JSON key "tagVoList" rather than to the field name.
     */
    @JSONField(name = "tagVoList")
    public List<ArticleLabelEntity> labels;
}
