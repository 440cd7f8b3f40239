/*
 * Data holder that adds a list of RDS instance entities to RegionEntity.
 */
package com.alibaba.aliyun.component.datasource.entity.products.rds;

import com.alibaba.aliyun.component.datasource.entity.products.RegionEntity;

import java.util.List;

public class RdsIndexEntity extends RegionEntity {
    public List<RdsInstanceEntity> instances;
}
