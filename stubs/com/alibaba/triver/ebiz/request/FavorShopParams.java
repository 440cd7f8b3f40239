// Stand-in for the e-commerce kit's follow-shop request parameters: the id it is for.
package com.alibaba.triver.ebiz.request;

public class FavorShopParams {
    public final String id;

    public FavorShopParams(String id) {
        this.id = id;
    }
}
