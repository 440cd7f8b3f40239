package com.alibaba.android.arouter.facade.template;

import com.taobao.verify.Verifier;

import java.util.Map;

/**
 * Template of interceptor group.
 */
public interface IInterceptorGroup {
    /**
     * Always String.class, because the condition is constant true; Verifier is only named.
     */
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    /**
     * Load interceptors into the given map.
     *
     * @param interceptor
     */
    void loadInto(Map<Integer, Class<? extends IInterceptor>> interceptor);
}
