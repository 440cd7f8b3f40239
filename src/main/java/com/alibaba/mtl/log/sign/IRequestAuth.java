/*
 * Declares a supplier of an app key and of signatures for strings.
 */
package com.alibaba.mtl.log.sign;

import com.taobao.verify.Verifier;

public interface IRequestAuth {
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    String getAppkey();

    String getSign(String str);
}
