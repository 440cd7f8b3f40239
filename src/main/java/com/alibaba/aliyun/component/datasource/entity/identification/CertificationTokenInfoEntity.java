/*
 * A plain holder for a certification token, its URL and an expiry given in seconds.
 */
package com.alibaba.aliyun.component.datasource.entity.identification;

import com.taobao.verify.Verifier;

public class CertificationTokenInfoEntity {
    
    public String certifyToken;
    
    public String certifyUrl;
    
    public int expireSeconds;
    
    public CertificationTokenInfoEntity() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
