/*
 * Holds one static Class field, which always evaluates to String.class.
 */
package com.alibaba.aliweex.bundle;

import com.taobao.verify.Verifier;

class ConfiguredWeexPageFragmentVerifyMarker {
    static Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;
}
