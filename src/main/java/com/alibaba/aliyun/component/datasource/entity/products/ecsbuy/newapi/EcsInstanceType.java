/*
 * Instance type options as name/value lists for family, type, group and generation, each entry
 * compared mainly by its value.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecsbuy.newapi;

import java.util.List;

public class EcsInstanceType {
    public List<EcsBaseNameValueEntity> instance_type_family;
    public List<EcsBaseNameValueEntity> instance_type;
    public List<EcsBaseNameValueEntity> instance_type_group;
    public List<EcsBaseNameValueEntity> instance_generation;
}
