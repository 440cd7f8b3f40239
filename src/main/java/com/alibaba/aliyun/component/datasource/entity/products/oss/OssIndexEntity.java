/*
 * Data holder that adds a list of OSS instance entities to RegionEntity.
 */
package com.alibaba.aliyun.component.datasource.entity.products.oss;

import com.alibaba.aliyun.component.datasource.entity.products.RegionEntity;

import java.util.List;

public class OssIndexEntity extends RegionEntity {
    public List<OssInstanceEntity> instances;
}
