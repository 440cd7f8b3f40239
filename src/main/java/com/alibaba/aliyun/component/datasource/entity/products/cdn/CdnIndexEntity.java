/*
 * CDN home page data: the region fields inherited from RegionEntity plus a list of CDN instances.
 */
package com.alibaba.aliyun.component.datasource.entity.products.cdn;

import com.alibaba.aliyun.component.datasource.entity.products.RegionEntity;

import java.util.List;

/**
 * Cdn首页 实例
 */
public class CdnIndexEntity extends RegionEntity {
    public List<CdnInstanceEntity> instances;
}
