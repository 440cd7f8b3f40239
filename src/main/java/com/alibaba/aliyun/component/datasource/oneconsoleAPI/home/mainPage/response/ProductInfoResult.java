/*
 * Wraps a data block holding an id and a list of product entries, next to message and code
 * strings.
 */
package com.alibaba.aliyun.component.datasource.oneconsoleAPI.home.mainPage.response;

import java.util.List;

public class ProductInfoResult {
    public ProductData data;
    public String message;
    public String code;

    public static class ProductData {
        public int id;
        public List<AliyunProductInfo> infoList;
    }
}
