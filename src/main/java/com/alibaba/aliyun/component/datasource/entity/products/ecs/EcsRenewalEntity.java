package com.alibaba.aliyun.component.datasource.entity.products.ecs;

/**
 * Per-city count of ECS instances that can be renewed.
 */
public class EcsRenewalEntity {
    public String cityName; // 城市名称
    public int count; // 有多少台实例可以续费
    public String regionId; // Region ID
}
