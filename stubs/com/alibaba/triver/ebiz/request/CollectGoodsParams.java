// Stand-in for the e-commerce kit's collect-item request parameters: the id it is for.
package com.alibaba.triver.ebiz.request;

public class CollectGoodsParams {
    public final String id;

    public CollectGoodsParams(String id) {
        this.id = id;
    }
}
