/*
 * Count of renewable instances in one region, held as an int that defaults to 0.
 */
package com.alibaba.aliyun.component.datasource.entity.products.rds;

public class RdsRenewalEntity {
    // 续费实例的region
    public String regionId;

    // 可续费实例数量
    public int count;
}
