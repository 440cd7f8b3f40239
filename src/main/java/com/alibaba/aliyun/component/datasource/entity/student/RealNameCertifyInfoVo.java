/*
 * Carries real-name certification state: name, user type, linked login id, a certified flag, the
 * time as a long and its source.
 */
package com.alibaba.aliyun.component.datasource.entity.student;

import com.taobao.verify.Verifier;

public class RealNameCertifyInfoVo {
    public String realName;
    public String userType;
    public String alipayLoginId;
    /**
     * Java default is false until a value is set.
     */
    public boolean certified;//是否认证
    public long certifiedTime;//认证时间
    public String certifiedFrom;

    public RealNameCertifyInfoVo() {
        if (Boolean.FALSE) {
            String.valueOf(Verifier.class);
        }
    }
}
