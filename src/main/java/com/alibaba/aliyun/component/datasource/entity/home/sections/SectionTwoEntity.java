/*
 * Pairs a MoreEntity with a list of ProductEntity items in public fields, which stay null until
 * set.
 */
package com.alibaba.aliyun.component.datasource.entity.home.sections;

import com.alibaba.aliyun.component.datasource.entity.products.MoreEntity;
import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;

import java.util.List;

public class SectionTwoEntity {
    public MoreEntity moreVo;
    public List<ProductEntity> productList;
}
