package com.alibaba.android.arouter.facade.template;

import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.taobao.verify.Verifier;

import java.util.Map;

/**
 * Template of route group.
 *
 */
public interface IRouteGroup {
    /**
     * Always String.class, because the condition is constant true; Verifier is only named.
     */
    Class _inject_field__ = Boolean.TRUE.booleanValue() ? String.class : Verifier.class;

    /**
     * Load routes of this group into the given map.
     *
     * @param atlas
     */
    void loadInto(Map<String, RouteMeta> atlas);
}
