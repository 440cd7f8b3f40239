/*
 * Data holder that adds a list of OCS instance entities to RegionEntity.
 */
package com.alibaba.aliyun.component.datasource.entity.products.ocs;

import com.alibaba.aliyun.component.datasource.entity.products.RegionEntity;

import java.util.List;

public class OcsIndexEntity extends RegionEntity {
    public List<OcsInstanceEntity> instances;
}
