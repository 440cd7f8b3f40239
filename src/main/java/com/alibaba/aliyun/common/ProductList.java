/*
 * Holds the fixed list of eleven product entries, each pairing a numeric id string with a product
 * key.
 */
package com.alibaba.aliyun.common;

import com.alibaba.aliyun.component.datasource.entity.products.ProductEntity;

import java.util.ArrayList;

final class ProductList extends ArrayList<ProductEntity> {

    /**
     * List order follows the add calls, not the ids: 13 comes second and ids 3, 9 and 11 do not
     * appear.
     */
    ProductList() {
        add(new ProductEntity("1", "ECS"));
        add(new ProductEntity("13", "AEGIS"));
        add(new ProductEntity("4", "RDS"));
        add(new ProductEntity("2", "OSS"));
        add(new ProductEntity("5", "SLB"));
        add(new ProductEntity("7", "CDN"));
        add(new ProductEntity("10", "DOMAIN"));
        add(new ProductEntity("8", "DNS"));
        add(new ProductEntity("12", "VH"));
        add(new ProductEntity("6", "OCS"));
        add(new ProductEntity("14", "BEIAN"));
    }

}
