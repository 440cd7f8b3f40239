/*
 * Lists the products; the count comes as a string, not a number.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.console.response;

import java.util.List;

public class MyProductResult {
    public String productCount;
    public List<Product> products;
}
