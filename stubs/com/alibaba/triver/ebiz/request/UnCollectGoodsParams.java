// Stand-in for the e-commerce kit's uncollect-item request parameters: the id it is for.
package com.alibaba.triver.ebiz.request;

public class UnCollectGoodsParams {
    public final String id;

    public UnCollectGoodsParams(String id) {
        this.id = id;
    }
}
