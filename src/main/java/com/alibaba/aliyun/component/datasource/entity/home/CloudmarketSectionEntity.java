/*
 * Describes a cloud-market section: a header with title, icon, description and more link, then its
 * list of items.
 */
package com.alibaba.aliyun.component.datasource.entity.home;

import java.util.List;

/**
 * 云市场区块实体
 */
public class CloudmarketSectionEntity {
    /**
     * 标题
     */
    public String title;
    /**
     * icon 地址
     */
    public String icon;
    /**
     * 副标题 描述
     */
    public String desc;
    /**
     * 更多 链接
     */
    public String moreUrl;

    public List<CloudMarketItemVo> cloudMarketItemVoList;

    /**
     * Each item carries its text, icon, corner mark, target and homeDeploy value.
     */
    public static class CloudMarketItemVo{
        public String title;
        public String icon;
        public String desc;
        public String cornerMark;
        public String target;
        public String homeDeploy;
    }

}
