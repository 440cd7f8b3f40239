/*
 * Plain data holder that adds OCS instance fields to CommonInstanceEntity; createTime is a boxed
 * Long, so it stays null when no value is set.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ocs;

import com.alibaba.aliyun.component.datasource.entity.products.CommonInstanceEntity;

public class OcsInstanceEntity extends CommonInstanceEntity {
    /**
     * 实例带宽
     */
    public String bandwidth;
    /**
     * 实例内存规格
     */
    public String capacity;
    /**
     * ocs实例创建时间
     */
    public Long createTime;
    /**
     * 实例状态
     */
    public String instanceStatus;
}
