// Stand-in for the e-commerce kit's shop-followed check request parameters: the id it is for.
package com.alibaba.triver.ebiz.request;

public class CheckShopFavoredParams {
    public final String id;

    public CheckShopFavoredParams(String id) {
        this.id = id;
    }
}
