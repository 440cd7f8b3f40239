/*
 * A link entry with a title, an icon URL, a target URL and a code; fields only, no behaviour.
 */
package com.alibaba.aliyun.component.datasource.entity.profile;

import com.taobao.verify.Verifier;

public class MyYunqiLinkEntity {

    public String title;
    public String iconUrl;
    public String targetUrl;
    public String code;

    public MyYunqiLinkEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }

}
