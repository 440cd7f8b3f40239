/*
 * Static field always holds String.class; its Verifier branch never runs.
 */
package com.alibaba.aliyun.biz.alipaycertify;

import com.taobao.verify.Verifier;

class AlipayCertificationDetailFragmentVerifyMarker {
    static Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;
}
