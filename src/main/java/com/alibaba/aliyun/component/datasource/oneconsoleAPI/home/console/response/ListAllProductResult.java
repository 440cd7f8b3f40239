/*
 * Groups products by category: each ProductCategory pairs a category name with its list of
 * products.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response;

import java.util.List;

public class ListAllProductResult {
    public List<ProductCategory> productMap;

    public static class ProductCategory {
        public String categoryName;
        public List<Product> productList;
    }
}
