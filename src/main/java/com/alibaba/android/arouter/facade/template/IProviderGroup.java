package com.alibaba.android.arouter.facade.template;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.taobao.verify.Verifier;

import java.util.Map;

/**
 * Template of provider group.
 */
public interface IProviderGroup {
    /**
     * Always String.class; the Verifier branch never applies because the condition is constant.
     */
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    /**
     * Load providers into the given map.
     *
     * @param providers
     */
    void loadInto(Map<String, RouteMeta> providers);
}
