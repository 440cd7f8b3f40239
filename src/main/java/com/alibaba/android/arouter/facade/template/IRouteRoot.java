package com.alibaba.android.arouter.facade.template;

import com.taobao.verify.Verifier;

import java.util.Map;

/**
 * Template of root.
 *
 */
public interface IRouteRoot {
    /**
     * Always String.class; the Verifier branch is never taken.
     */
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    /**
     * Load routes to input
     *
     * @param routes input
     */
    void loadInto(Map<String, Class<? extends IRouteGroup>> routes);
}
