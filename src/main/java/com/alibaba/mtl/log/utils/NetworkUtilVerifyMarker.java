/*
 * Holds one static field whose initializer always yields String.class.
 */
package com.alibaba.mtl.log.utils;

import com.taobao.verify.Verifier;

class NetworkUtilVerifyMarker {
    static Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;
}
