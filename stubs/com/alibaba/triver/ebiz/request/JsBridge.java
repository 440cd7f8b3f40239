// Stand-in for the e-commerce kit's add-to-cart request parameters (under the name its caller uses).
package com.alibaba.triver.ebiz.request;

public class JsBridge {
    public String itemIds;
    public String exts;
}
