/*
 * Holds one topic as public fields whose names match the JSON keys, including who started it and a
 * list of award images.
 */
package com.alibaba.aliyun.component.datasource.entity.home.yunqi;

import com.alibaba.aliyun.uikit.databinding.entity.ImageLabelEntity;

import java.util.List;

public class YunQiTopicEntity {
    public String title;
    public String summary;
    public String targetUrl;
    public String initiatorName;
    public String initiatorAvatarUrl;
    public long awardEndTime;
    public List<ImageLabelEntity> awards;//该列表长度可以大于1
}
