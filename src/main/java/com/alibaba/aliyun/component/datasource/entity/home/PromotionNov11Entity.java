/*
 * Holds the home promotion: one top item, a list of slots and one bottom item, all with the same
 * PromotionStandEntity shape. The JSONField names tie the promptionStand fields to differently
 * named JSON keys, so renaming the Java fields leaves the mapping unchanged.
 */
package com.alibaba.aliyun.component.datasource.entity.home;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * 首页 双十一活动信息
 *
 */
public class PromotionNov11Entity {
    /**
     * 宣传报 大图
     */
    @JSONField(name="doubleElevenItemVoUp")
    public PromotionStandEntity promptionStand1;
    /**
     * 推广位列表
     */
    @JSONField(name="doubleElevenItemVoList")
    public List<PromotionStandEntity> promptionStand2;
    /**
     * 爆款
     */
    @JSONField(name="doubleElevenItemVoDown")
    public PromotionStandEntity promptionStand3;

    /**
     * Each slot has a type, two icons and a target.
     */
    public static class PromotionStandEntity{
        public String type;
        public String productIcon;
        public String icon;
        public String target;
    }

}
