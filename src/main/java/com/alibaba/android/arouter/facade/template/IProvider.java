package com.alibaba.android.arouter.facade.template;

import android.content.Context;

import com.taobao.verify.Verifier;

/**
 * Base interface for define a service.
 */
public interface IProvider {
    /**
     * Constant-true condition, so this value is always String.class.
     */
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    /**
     * Initializes the provider.
     *
     * @param context
     */
    void init(Context context);
}
