/*
 * Pairs a title with the list of ProductEntity items grouped under it.
 */
package com.alibaba.aliyun.component.datasource.entity.products;

import java.util.List;

/**
 * 台上产品结构 ConsoleProducts的Entity
 */
public class ConsoleProductsEntity {

    public String title;

    public List<ProductEntity> productVoList;

}
