/*
 * Default choices: bandwidth and config as name/value pairs, and instance type and generation as
 * bare values.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

import java.util.List;

public class EcsDefaultBuyEntity {
    public List<EcsBaseNameValueEntity> default_bandwidth;
    public List<EcsBaseNameValueEntity> default_config;
    public List<EcsBaseValueEntity> default_instance_type;
    public List<EcsBaseValueEntity> default_generation;
}
