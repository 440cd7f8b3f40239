// Stand-in for the e-commerce kit's item-collected check request parameters: the id it is for.
package com.alibaba.triver.ebiz.request;

public class JavaXmlHttpBridge {
    public final String id;

    public JavaXmlHttpBridge(String id) {
        this.id = id;
    }
}
