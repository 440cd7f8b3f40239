// Stand-in for the e-commerce kit's unfollow-shop request parameters: the id it is for.
package com.alibaba.triver.ebiz.request;

public class UnFavorShopParams {
    public final String id;

    public UnFavorShopParams(String id) {
        this.id = id;
    }
}
