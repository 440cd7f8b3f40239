/*
 * Reports a certification lookup as either failure or the retrieved certification details.
 */
package com.alibaba.aliyun.module.account.service;

import com.alibaba.aliyun.module.account.service.model.CertificationInfo;

public interface CertificationInfoCallback {
    void fail();

    void success(CertificationInfo certificationInfo);
}
