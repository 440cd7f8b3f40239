/*
 * Adds a list of ECS instance models to the fields inherited from RegionEntity.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ecs;

import com.alibaba.aliyun.component.datasource.entity.products.RegionEntity;

import java.util.List;

public class EcsIndexEntity extends RegionEntity {
    public List<EcsInstanceEntity> instances;
}
