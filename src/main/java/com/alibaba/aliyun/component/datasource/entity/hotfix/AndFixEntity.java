/*
 * Holds one patch description as public fields: a type, a URL, an MD5 string and an integer
 * version.
 */
package com.alibaba.aliyun.component.datasource.entity.hotfix;

import com.taobao.verify.Verifier;

public class AndFixEntity {
    public String patchType;

    public String patchUrl;

    public String patchMd5;

    public int patchVersion;

    public AndFixEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
