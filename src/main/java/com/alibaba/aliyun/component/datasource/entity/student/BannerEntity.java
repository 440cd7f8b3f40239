/*
 * Describes one banner item as a name, image URL and target URL, either filled field by field or
 * passed all at once.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import com.taobao.verify.Verifier;

//banner
public class BannerEntity {
    public String imgUrl;
    public String targetUrl;
    public String name;

    public BannerEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

    /**
     * The arguments come in the order name, image URL, target URL, which differs from the order
     * the fields are declared in.
     */
    public BannerEntity(String name, String imgUrl, String targetUrl) {
        this.name = name;
        this.imgUrl = imgUrl;
        this.targetUrl = targetUrl;
    }
}
