/*
 * Data holder grouping a title, icon and native link with the feature items listed under them.
 */
package com.alibaba.aliyun.component.datasource.entity.products;

import com.alibaba.aliyun.widget.mutilinemarquee.FeatureItemVo;

import java.util.List;

public class FeatureListResultVo {
    public String icon;
    public String nativeUrl;
    public String title;
    public List<FeatureItemVo> featureItemVoList;
}
