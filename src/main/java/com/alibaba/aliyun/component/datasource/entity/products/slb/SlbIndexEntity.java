/*
 * Result for the index page: the inherited region data plus its instance list.
 */
package com.alibaba.aliyun.component.datasource.entity.products.slb;

import com.alibaba.aliyun.component.datasource.entity.products.RegionEntity;

import java.util.List;

/**
 * Slb首页结果
 *
 */
public class SlbIndexEntity extends RegionEntity {
    public List<SlbInstanceEntity> instances;
}
