/*
 * Declares a policy that reports an integer flag through getFlag.
 */
package com.alibaba.android.arouter.facade.template;

import com.taobao.verify.Verifier;

/**
 * IPolicy
 */

public interface IPolicy {
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    int getFlag();

}
