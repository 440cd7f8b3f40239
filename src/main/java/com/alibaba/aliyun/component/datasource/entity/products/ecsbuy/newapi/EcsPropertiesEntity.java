/*
 * Commodity properties, each a single value: product name, order number and data disk max sum.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

public class EcsPropertiesEntity {
    public EcsBaseValueEntity product_name;
    public EcsBaseValueEntity order_num;
    public EcsBaseValueEntity data_disk_max_sum;
}
