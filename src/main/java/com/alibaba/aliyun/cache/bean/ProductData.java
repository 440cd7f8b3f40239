/*
 * Pairs an int product count with a list of Product objects, set either through the two-argument
 * constructor or the no-arg one followed by setters.
 */
package com.alibaba.aliyun.cache.bean;

import com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response.Product;

import java.util.List;

public class ProductData {
    /**
     * Primitive, so it is 0 rather than null when never set; it is not derived from or checked
     * against the list size.
     */
    private int productCount;
    private List<Product> products;

    public ProductData() {
    }

    public int getProductCount() {
        return productCount;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProductCount(int productCount) {
        this.productCount = productCount;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public ProductData(int productCount, List<Product> products) {
        this.productCount = productCount;
        this.products = products;
    }
}
