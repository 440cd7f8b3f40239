/*
 * Always holds String.class; the Verifier branch of the condition is never taken.
 */
package com.alibaba.aliyun.biz.studentcertify;

import com.taobao.verify.Verifier;

class StudentCertificationDetailFragmentVerifyMarker {
    static Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;
}
