/*
 * Plain holder for a single string value in a public field.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import com.taobao.verify.Verifier;

public class AlipayAuthInfo {
    public String stringValue;

    public AlipayAuthInfo() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
