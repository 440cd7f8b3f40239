/*
 * Wraps a single public list of ProductEntity items, null until filled.
 */
package com.alibaba.aliyun.component.datasource.entity.home.sections;

import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;

import java.util.List;

public class SectionFourEntity {
    public List<ProductEntity> productList;
}
