/*
 * Receives a certification check split by outcome: a check error carries only a message, while
 * every other outcome carries the certification details, two of them with a message too.
 */
package com.alibaba.aliyun.module.account.service;

import com.alibaba.aliyun.module.account.service.model.CertificationInfo;

public interface CertificationResultCallback {
    void auditFail(String message, CertificationInfo certificationInfo);

    void checkFailed(String message);

    void failed(String message, CertificationInfo certificationInfo);

    void success(CertificationInfo certificationInfo);

    void uncertified(CertificationInfo certificationInfo);

    void waiting(CertificationInfo certificationInfo);
}
