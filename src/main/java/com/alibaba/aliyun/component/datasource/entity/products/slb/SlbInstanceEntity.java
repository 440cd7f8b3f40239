/*
 * One instance row, adding id, name, status, address and creation time to the shared instance
 * fields.
 */
package com.alibaba.aliyun.component.datasource.entity.products.slb;

import com.alibaba.aliyun.component.datasource.entity.products.CommonInstanceEntity;

/**
 * Slb实例模型
 *
 */
public class SlbInstanceEntity extends CommonInstanceEntity {

    public String loadBalancerId;
    public String loadBalancerName;
    public String loadBalancerStatus;
    public String address;
    public String addressType;
    /**
     * Boxed Long, so it stays null when no time was set.
     */
    public Long createTime;

}
